// Stand-in for Google Play services' availability check, GooglePlayServicesUtil (not available here): this machine
// has no Play services, and the stand-ins in com.google.android.gms.* do the work themselves, so it always answers
// "available" (0).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/** Availability of the services: SUCCESS = available, which is what this stand-in always reports. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** Whether the user can do something about the given availability result (any result but SUCCESS). */
	public static boolean isUserRecoverableError(int resultCode) {
		return resultCode != ConnectionResult.SUCCESS;
	}

	/** A dialog telling the user that the services are unavailable (result code shown in the message). */
	public static Dialog getErrorDialog(int resultCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (" + resultCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
