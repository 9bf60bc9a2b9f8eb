// Stand-in for Google Play services' remove-geofences result listener (obfuscated name h; not available here).
package com.google.android.gms.location;

import android.app.PendingIntent;

public interface h {

	/** Result of removing the geofences of a PendingIntent (status 0 = success). */
	void a(int statusCode, PendingIntent pendingIntent);

	/** Result of removing geofences by request id (status 0 = success). */
	void b(int statusCode, String[] geofenceRequestIds);
}
