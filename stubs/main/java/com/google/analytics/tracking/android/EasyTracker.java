// Stand-in for Google Analytics' EasyTracker (not available here): the analytics service cannot be reached from
// this machine, so the tracker only counts the screens started and stopped and writes a log line.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static EasyTracker instance;

	private int activeScreens;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		activeScreens++;
		Log.v("EasyTracker", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		activeScreens--;
		Log.v("EasyTracker", "stop " + activity.getClass().getSimpleName());
	}
}
