// Stand-in for Google Play services' ConnectionResult (not available here): it carries the PendingIntent that
// starts the fix when the user can fix the problem.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

	public static final int SUCCESS = 0;

	private final PendingIntent resolution;

	public ConnectionResult(PendingIntent resolution) {
		this.resolution = resolution;
	}

	/** Whether there is a resolution to start. */
	public boolean hasResolution() {
		return resolution != null;
	}

	/** Starts the resolution for a result delivered to the activity's onActivityResult. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}
}
