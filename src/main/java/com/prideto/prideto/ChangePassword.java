/*
 * Change-password form: the current password is checked against the one cached on the app's user,
 * then the new password must be at least 5 characters and typed the same twice. If all pass, input
 * is blocked, a spinner replaces the OK button and an update request carries the session key and
 * new password. PasswordChangeCallback gets the new password and this activity, and
 * finishWithResult returns the "finishMeAndOpenLogin" flag to the caller.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.google.analytics.tracking.android.EasyTracker;

public class ChangePassword extends BaseFragmentActivity {

	private EditText currentPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	ProgressBar spinner;
	ImageButton okButton;
	
	private ApiRequest changeRequest;
	
	/**
	 * Always finishes with RESULT_OK; the caller tells the outcomes apart by the boolean extra.
	 */
	void finishWithResult(boolean finishMeAndOpenLogin) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("finishMeAndOpenLogin",finishMeAndOpenLogin);
		setResult(RESULT_OK , returnIntent);
		finish();		
	}
	
	private void initViews(){
		spinner = (ProgressBar) findViewById(R.id.spinner);
		TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
		// Loaded from assets once and shared by the title and all three fields.
		Typeface openSansFace = Typeface.createFromAsset(getAssets(),"fonts/OpenSans.ttf");
		navigationTitle.setTypeface(openSansFace);
		currentPassword =(EditText) findViewById(R.id.current_pass);

		newPassword =(EditText) findViewById(R.id.pass1);
		confirmPassword =(EditText) findViewById(R.id.pass2);
		okButton =(ImageButton) findViewById(R.id.ok_button);
		currentPassword.setTypeface(openSansFace);
		newPassword.setTypeface(openSansFace);
		confirmPassword.setTypeface(openSansFace);
		okButton.setOnClickListener(new ChangePasswordClickListener(this));
		
	}
	
	final void changePassword(){
		// All three inputs are trimmed, so leading and trailing spaces neither count toward the
		// length nor make a match.
		String current = currentPassword.getText().toString().trim();
		String npass = newPassword.getText().toString().trim();
		String cpass = confirmPassword.getText().toString().trim();
			if (!((Prideto)getApplication()).user.password.equals(current)){
				Toast.makeText(this,R.string.wrong_old_pass , Toast.LENGTH_SHORT).show();			
			}
			else {
			
				// Each entry needs 5 or more characters after trimming; "abcd" is rejected before
				// the two are compared.
				if (npass.length() < 5 || cpass.length() < 5){
					Toast.makeText(this,R.string.pass_min_chars , Toast.LENGTH_SHORT).show();
				}
				else
					if (!npass.equals(cpass)){
						Toast.makeText(this,R.string.passes_not_match , Toast.LENGTH_SHORT).show();
					}
					else{
							// Touches stay blocked and the OK button hidden until something calls
							// unblockTouches and shows the button again.
							blockTouches();
							hideKeyboard();
							spinner.setVisibility(View.VISIBLE);
							okButton.setVisibility(View.GONE);
							RequestParams params = new RequestParams();
							params.put("session_key", ((Prideto) this.getApplication()).user.sessionKey);
							params.put("password", npass);
							String url = String.format("https://api.service.example/user/update");
							// Kept in a field; the callback gets npass along with this activity.
							changeRequest = new ApiRequest(this,ApiAction.USER_UPDATE, url, 30000,2,params, new PasswordChangeCallback(this,npass));
					}
			}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as in the other screens.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);
		
		initViews();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for analytics.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
	
}
