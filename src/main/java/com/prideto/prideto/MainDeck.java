/*
 * Hosts the main content fragment under a left sliding menu and swaps between the task list
 * (position 1) and the map (position 4). onCreate picks the first fragment. A pushed "push_taskId"
 * opens the list on that task. Otherwise, with network available, app.defaultViewId 0 picks the
 * list and any other value picks the map. onCreate also registers a preference listener and writes
 * a new "youMustRefreshGeofenceData" timestamp. onDestroy clears "iamOn" and unregisters the
 * listener.
 */
package com.prideto.prideto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainDeck extends BaseActivity {

	public Fragment currentFragment;
	public int currentPosition;
	/**
	 * When true, onResume replays switchFragment with the saved fragment and position.
	 * switchFragment resets it to false.
	 */
	public boolean pendingSwitch = false;

	// on change of any preference
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new GeofenceRefreshListener(this);

	public void showTask(String taskId) {
		final TaskListFragment taskList = new TaskListFragment();
		// Without a push this is "", so the list opens with no particular task.
		taskList.pendingTaskId = taskId;
		switchFragment(taskList, 1);
	}

	public void showMap() {
		switchFragment(new TaskMapFragment(), 4);
	}

	/**
	 * The positions used here are 1 for the task list and 4 for the map.
	 */
	public void switchFragment(Fragment fragment, int position) {
		currentPosition = position;
		currentFragment = fragment; // kept so onResume can show it again

		this.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commit();

		getSlidingMenu().showContent();
		pendingSwitch = false;

	}

	public void toggleSlidingMenu() {
		toggle();
	}

	public void logout() {
		Intent intent = new Intent(this,Login.class);
		intent.putExtra("showBack",true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		// configure the sliding menu
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE, a swipe does not open the menu; toggleSlidingMenu is the way to
		// open it.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);


		setContentView(R.layout.main_deck);

		final Intent intent = this.getIntent();
		final String taskId = intent.getStringExtra("push_taskId");

		if (taskId == null) {

			if (isNetworkAvailable()) {
				Prideto app = ((Prideto) this.getApplication());
				if (app.defaultViewId == 0) showTask("");
				else showMap();
			} else {
				// Without network no fragment is placed on creation, and the content frame stays
				// empty until a switch.
				Toast.makeText(this, R.string.Check_your_connection, Toast.LENGTH_SHORT).show();
			}

		} else {
			showTask(taskId);
		}

		// listen to shared preference changes
		SharedPreferences sharedPrefs = this.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		// Registered before the timestamp write below, so the listener is notified of that write.
		sharedPrefs.registerOnSharedPreferenceChangeListener( prefsListener );

		long time = System.currentTimeMillis();

		SharedPreferences.Editor editor = sharedPrefs.edit();
		// The current time always differs from the previous entry, so the preference change fires
		// even when the key already exists.
		editor.putLong("youMustRefreshGeofenceData",time);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		SharedPreferences sharedPrefs = this.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// "iamOn" is cleared first, so GCMIntentService stops writing refresh timestamps once this
		// screen is gone.
		editor.putBoolean("iamOn", false);
		editor.commit();
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (this.isNetworkAvailable() == false) {
			Toast.makeText(this, R.string.Check_your_connection, Toast.LENGTH_SHORT).show();
		}

		Prideto app = ((Prideto) this.getApplication());
		// The app is told which activity is current on every resume, not only on creation.
		app.setCurrentActivity(this);

		if(pendingSwitch) {
			switchFragment(currentFragment, currentPosition);
		}
	}

}
