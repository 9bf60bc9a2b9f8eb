// Stand-in for Google Play services' add-geofences result listener (obfuscated name g; not available here).
package com.google.android.gms.location;

public interface g {

	/** Result of adding geofences: status 0 = success, and the request ids that were added. */
	void a(int statusCode, String[] geofenceRequestIds);
}
