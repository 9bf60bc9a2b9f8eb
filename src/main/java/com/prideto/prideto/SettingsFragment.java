/*
 * Shows the settings screen, building its list from the settings.json asset and routing taps
 * through SettingsItemClickListener. It also carries out the actions that this listener and the
 * dialog listeners call back into. Feedback opens an email app with device and version details.
 * Logout first asks for confirmation, then calls the logout API, whose response returns to the
 * login screen through openLogin. Results from the edit-profile and change-password screens, with
 * request codes 100 and 101, can also force that return to login.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.IdNamePair;

public class SettingsFragment extends BaseFragment {
	private View rootView;
	/**
	 * Holds the parsed settings entries, which the adapter uses as the same list; the item click
	 * listener reads each tapped row's id from here.
	 */
	ArrayList<IdNamePair> items = new ArrayList<IdNamePair>();
	private SettingsAdapter adapter;
	/**
	 * Package-visible so the click and dialog listeners can turn its clickability off and on
	 * around the logout dialog.
	 */
	ListView settingsList;
	
	final void sendFeedbackEmail() {
		
		PackageManager manager = getActivity().getPackageManager();
		// Stays empty if the package lookup fails, so the subject and body then carry no version.
		String versionName = "";
		try {
			versionName = manager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String to = "support@taskapp.example";
		String subject = "TaskApp for Android " + versionName + " support";
		// The body leaves blank lines for the user's text above a divider, then lists the
		// manufacturer, device, model, SDK level, codename and app version.
		String message = getActivity().getString(com.prideto.prideto.R.string.Please_describe_your_issue) + "\n\n\n\n" +
		"\n----------\nDiagnostic Information\n" + 
		"Device: " + android.os.Build.MANUFACTURER + " " + android.os.Build.DEVICE + " " + android.os.Build.MODEL + "\nAndroid Version: " + 
				android.os.Build.VERSION.SDK_INT + " " + android.os.Build.VERSION.CODENAME + "\nApplication Version: " + versionName;

		Intent email = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, while the
		// address goes in EXTRA_EMAIL.
		email.setData(Uri.parse("mailto:"));
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, message);
		// Only start if an email app can handle the intent
		if (email.resolveActivity(manager) != null) {
		    startActivity(email);
		}
	}
	
	final void confirmLogout() {

		LogoutDialogClickListener logoutDialogClickListener = new LogoutDialogClickListener(this);

		AlertDialog.Builder logoutDialogBuilder = new AlertDialog.Builder(getActivity());
		// One listener handles both buttons and tells them apart by the which argument.
		logoutDialogBuilder.setMessage(com.prideto.prideto.R.string.are_you_sure).setPositiveButton(com.prideto.prideto.R.string.Log_Out, logoutDialogClickListener).
			setNegativeButton(com.prideto.prideto.R.string.Cancel, logoutDialogClickListener).show();
	}
	
	final void openLogin() {
		// getActivity returns null once the fragment is detached, and then nothing happens;
		// otherwise the host is cast to MainDeck.
		MainDeck mainDeck = (MainDeck) getActivity();
		if (mainDeck != null) { mainDeck.logout(); }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without attaching, because the framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(com.prideto.prideto.R.layout.settings, container, false);
		setupViews();
		
		return rootView;
	}
	
	protected void setupViews(){
		TextView titleView = ((TextView)rootView.findViewById(com.prideto.prideto.R.id.navigation_title));
		titleView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans.ttf"));

		ImageButton menuButton = (ImageButton)rootView.findViewById(com.prideto.prideto.R.id.menu);
		menuButton.setOnClickListener(new SettingsMenuClickListener(this));
		
		settingsList = (ListView) rootView.findViewById(com.prideto.prideto.R.id.listView);
		
		String jsonString = readAssetText(getActivity(), "settings.json");
		// Each entry needs an integer "id" and a string "title". Any parse failure is only logged,
		// and the list is then left without an adapter.
		try {
			JSONArray categoryJsonArray = new JSONArray(jsonString);
			items.clear();
			for (int i = 0; i < categoryJsonArray.length(); i++) {
				JSONObject jsonObject = categoryJsonArray.getJSONObject(i);
				IdNamePair idNamePair = new IdNamePair();
				idNamePair.id = jsonObject.getInt("id");
				idNamePair.name = jsonObject.getString("title");
				items.add(idNamePair);
			}

			adapter = new SettingsAdapter(getActivity(), items);
			settingsList.setAdapter(adapter);
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// Set even when parsing failed, because it sits outside the try.
		settingsList.setOnItemClickListener(new SettingsItemClickListener(this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			// These request codes match the ones SettingsItemClickListener uses when it starts
			// EditProfile and ChangePassword.
			case 100:  // EditProfile
			case 101:   // ChangePassword
				if (resultCode == Activity.RESULT_OK) {
					// Expects extras with RESULT_OK; if the finishMeAndOpenLogin flag is missing,
					// it reads as false and nothing happens.
					boolean finishAndLogout = data.getExtras().getBoolean("finishMeAndOpenLogin");
					if(finishAndLogout){
						openLogin();
					}
				}
				break;
		}
	}

	// Use the network capabilities of API to logout the user
	protected void logout() {

		// Sends as a query parameter the session key of the user stored on the Prideto application
		// object.
		String logoutUrl = "https://api.taskapp.example/logout?session_key=" + ((Prideto)getActivity().getApplication()).user.sessionKey;

		// The result goes to LogoutResponseListener, which opens login whatever the outcome.
		new ApiRequest(getActivity(), ApiAction.LOGOUT, logoutUrl, 
				30000, 1, null, 
				new LogoutResponseListener(this));
	}
}
