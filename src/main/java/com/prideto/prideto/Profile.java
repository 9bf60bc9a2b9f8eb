/*
 * Fills a profile screen from the User in the "user" extra, applies a bundled font, and loads the
 * photo through Universal Image Loader. The logged-in user's role in Prideto decides which actions
 * appear. onClick routes taps on the add, address and change-role views by their id. A role choice
 * comes back through ProfileDialogClickListener to updateUserType, which posts the update.
 */
package com.prideto.prideto;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.User;

/**
 * Shows the team member passed in the "user" extra (TeamsFragment). The add button creates a task
 * for this member; a manager can also change the member's role.
 */
public class Profile extends BaseFragmentActivity implements View.OnClickListener {

	View addNewButton;
	ProgressBar spinner;
	private User member;
	private User currentUser;

	private void setupViews() {
		spinner = (ProgressBar) findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);

		currentUser = ((Prideto) getApplication()).user;
		// The extra must hold a serialized User, because every field read below depends on it.
		member = (User) getIntent().getSerializableExtra("user");

		Typeface t = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");
		TextView title = (TextView) findViewById(R.id.navigation_title);
		TextView name = (TextView) findViewById(R.id.username);
		TextView company = (TextView) findViewById(R.id.company_name);
		TextView openCount = (TextView) findViewById(R.id.open_count);
		TextView doneCount = (TextView) findViewById(R.id.done_count);
		TextView address = (TextView) findViewById(R.id.address);
		title.setTypeface(t);
		name.setTypeface(t);
		company.setTypeface(t);
		openCount.setTypeface(t);
		doneCount.setTypeface(t);
		address.setTypeface(t);

		title.setText(member.name);
		name.setText(member.name);
		// "<company> | <role>", as in the side menu's user row.
		String role = "";
		// Any role value other than 1, 2 or 3 leaves role empty, so the company text ends in " | "
		// with nothing after it.
		switch (member.role) {
		case 1:
			role = getString(R.string.Agent);
			break;
		case 2:
			role = getString(R.string.Team_Leader);
			break;
		case 3:
			role = getString(R.string.Manager);
			break;
		}
		company.setText(member.companyName + " | " + role);
		// The count and its label sit on two lines; a waitingCount of 4 shows "4" above the Open
		// string.
		openCount.setText(member.waitingCount + "\n" + getString(R.string.Open));
		doneCount.setText(member.completedCount + "\n" + getString(R.string.Done));
		address.setText(member.address);
		address.setOnClickListener(this);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// user_icon is shown while the image loads and when it fails, and empty is shown for an
		// empty URL; images are cached in memory and on disk.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.empty)
				.showImageOnFail(R.drawable.user_icon)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		imageLoader.displayImage(member.imageUrl, (ImageView) findViewById(R.id.user_icon), displayOptions);

		// Agents create tasks only for themselves (NewTask), so they get no add button, as in
		// TeamsFragment.
		addNewButton = findViewById(R.id.add_new);
		if (currentUser.role == 1) {
			addNewButton.setVisibility(View.GONE);
		} else {
			addNewButton.setOnClickListener(this);
		}

		View changeRole = findViewById(R.id.change_role);
		// Only role 3 gets the listener, and other roles have the view hidden, so the change_role
		// case in onClick runs only for that role.
		if (currentUser.role == 3) {
			changeRole.setOnClickListener(this);
		} else {
			changeRole.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new:
			Intent newTask = new Intent(this, NewTask.class);
			newTask.putExtra("user", member);
			startActivity(newTask);
			break;
		case R.id.address:
			Intent map = new Intent(this, MapActivity.class);
			map.putExtra("user", member);
			// mapType 2 is not 1, so DirectionsClickListener on the map routes to the member's
			// coordinates rather than a task's.
			map.putExtra("mapType", 2);
			startActivity(map);
			break;
		case R.id.change_role:
			// Item order Manager, Team Leader, Agent, as ProfileDialogClickListener expects.
			String[] roles = {getString(R.string.Manager), getString(R.string.Team_Leader), getString(R.string.Agent)};
			new AlertDialog.Builder(this)
					.setItems(roles, new ProfileDialogClickListener(this))
					.show();
			break;
		}
	}

	/**
	 * Sends the member's new type (3 manager, 2 team leader, 1 agent). ProfileResponseListener
	 * undoes the busy state.
	 */
	void updateUserType(int type) {
		// Touches are blocked and the add button is hidden before the request, so no second action
		// can start while the update is pending.
		blockTouches();
		addNewButton.setVisibility(View.GONE);
		spinner.setVisibility(View.VISIBLE);

		RequestParams params = new RequestParams();
		params.put("session_key", currentUser.sessionKey);
		// type is the value chosen in the dialog; member.id in the path picks whose role changes,
		// and session_key identifies the caller.
		params.put("type", type);
		new ApiRequest(this, ApiAction.USER_UPDATE, "https://api.teamapp.example/user/update/" + member.id, 30000, 2, params, new ProfileResponseListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile);

		setupViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics start here is paired with the stop in onStop, so each visible period of
		// the screen is reported.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
}
