// Stand-in for Google Play services' connection result (obfuscated name a_2; not available here): it carries the
// PendingIntent that starts the fix when the user can fix the problem.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class a_2 {

	private final PendingIntent resolution;

	public a_2(PendingIntent resolution) {
		this.resolution = resolution;
	}

	/** Whether there is a resolution to start. */
	public boolean a() {
		return resolution != null;
	}

	/** Starts the resolution for a result delivered to the activity's onActivityResult. */
	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (a()) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}
}
