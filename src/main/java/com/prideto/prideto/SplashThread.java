/*
 * Waits about 1.5 seconds off the main thread, then stores the iamOn and newInstance flags as true
 * in preferences and starts the Landing activity.
 */
package com.prideto.prideto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

class SplashThread extends Thread {
	final Splash splash;
	
	SplashThread(Splash splash) {
		this.splash = splash;
	}

	public void run() {
		try {
			sleep(1500L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} finally {
			SharedPreferences preferences = this.splash.getSharedPreferences(this.splash.getString(com.prideto.prideto.R.string.app_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("iamOn", true);
			editor.putBoolean("newInstance", true);
			// commit writes synchronously, so both values are stored before Landing is started.
			editor.commit();

			Intent intent = new Intent(this.splash, Landing.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			splash.startActivity(intent);
		}
	}
}
