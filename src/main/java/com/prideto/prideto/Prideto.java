/*
 * Holds process-wide state: the signed-in user, the settings ids, the stealth flag and the current
 * activity. onCreate rebuilds the user and settings from shared preferences, picks a distance unit
 * on first run and writes every value back, so later reads find them stored.
 * restartLocationTracking turns intervalId into an update period and restarts LocationLibrary with
 * it. Other screens reach the user by casting getApplication() to this class.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prideto.prideto.response.User;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

public class Prideto extends Application {
	public User user;
	/**
	 * Selects the update period in restartLocationTracking; stored as "selectedIntervalId".
	 */
	public int intervalId;
	public int defaultViewId;
	public int mapViewId;
	/**
	 * A stored -1 means no unit has been chosen yet; onCreate then replaces it with 0 or 1.
	 */
	public int unitId;
	public boolean stealth;
	/**
	 * Null until setCurrentActivity is called.
	 */
	private Activity currentActivity = null;

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(final Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void restartLocationTracking() {
		LocationLibrary.showDebugOutput(true);
		try {
			int updateInterval = 30;
			// 0 gives 30 seconds, 1 gives 60, 2 gives 120 and 3 gives 15; any other value keeps
			// 30. For example, intervalId 2 gives 120 * 1000 = 120000 ms.
			switch (this.intervalId) {
				case 0:
					updateInterval = 30;
					break;

				case 1:
					updateInterval = 60;
					break;

				case 2:
					updateInterval = 120;
					break;

				case 3:
					updateInterval = 15;
					break;
			}
			// The old alarm is stopped before the library is set up again with the new period,
			// then started again; 600000 and the package prefix are passed unchanged.
			LocationLibrary.stopAlarmAndListener(getBaseContext());
			LocationLibrary.initialiseLibrary(getBaseContext(), updateInterval * 1000, 600000, "com.prideto.prideto");
			LocationLibrary.startAlarmAndListener(getBaseContext());
		} catch (final UnsupportedOperationException e) {
			Log.d("TestApplication",
					"UnsupportedOperationException thrown - the device doesn't have any location providers");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		SharedPreferences settings = this.getSharedPreferences(this.getString(R.string.app_name), MODE_PRIVATE);
		// Missing keys give empty strings, so a user object exists even before sign-in, with an
		// empty session key and id.
		String sessionKey = settings.getString("sessionId", "");
		String userId = settings.getString("userId", "");
		String email = settings.getString("userEmail", "");
		String password = settings.getString("userPassword", "");

		User user = new User();
		user.sessionKey = sessionKey;
		user.id = userId;
		user.email = email;
		user.password = password;
		this.user = user;

		this.intervalId = settings.getInt("selectedIntervalId", 0);
		this.defaultViewId = settings.getInt("selectedDefaultViewId", 0);
		this.mapViewId = settings.getInt("selectedMapViewId", 0);
		this.unitId = settings.getInt("selectedUnitId", -1);
		this.stealth = settings.getBoolean("stealth", false);
		String startTime = settings.getString("startTime", "00:00");
		String endTime = settings.getString("endTime", "23:59");
		String workingDays = settings.getString("workingDays", "1,1,1,1,1,1,1");

		Editor prefsPrivateEditor = settings.edit();
		// Only on first run, while the unit is still -1. A ready SIM's country wins over the
		// locale's, and the comparison ignores case, so "us" and "US" both match. US gives unitId
		// 0 with distanceFactor 0.621371; anything else gives 1 with 1.0.
		if (this.unitId == -1) {
			boolean isFromUS = false;

			Configuration config = getResources().getConfiguration();
			String countryCode = config.locale.getCountry();

			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telephonyManager.getSimState();
			switch (simState) {
				case TelephonyManager.SIM_STATE_ABSENT:
					break;
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					break;
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					break;
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					break;
				case TelephonyManager.SIM_STATE_READY:
					// prefer the SIM's country over the locale
					countryCode = telephonyManager.getSimCountryIso();
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
					break;
			}

			if (countryCode.equalsIgnoreCase("us")) {
				isFromUS = true;
			}
			if (isFromUS) {
				this.unitId = 0;
				prefsPrivateEditor.putFloat("distanceFactor", 0.621371f);
			} else {
				this.unitId = 1;
				prefsPrivateEditor.putFloat("distanceFactor", 1.0f);
			}
		}

		// Every value is written back, defaults included, so a first run stores 0, "00:00",
		// "23:59" and seven 1s.
		prefsPrivateEditor.putInt("selectedIntervalId", this.intervalId);
		prefsPrivateEditor.putInt("selectedDefaultViewId", this.defaultViewId);
		prefsPrivateEditor.putInt("selectedMapViewId", this.mapViewId);
		prefsPrivateEditor.putInt("selectedUnitId", this.unitId);
		prefsPrivateEditor.putBoolean("stealth", this.stealth);
		prefsPrivateEditor.putString("startTime", startTime);
		prefsPrivateEditor.putString("endTime", endTime);
		prefsPrivateEditor.putString("workingDays", workingDays);
		// The current time is stored under this key on each start.
		prefsPrivateEditor.putLong("youMustRefreshGeofenceData", System.currentTimeMillis());
		// commit writes the preferences synchronously, so they are saved before onCreate returns.
		prefsPrivateEditor.commit();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
