// Stand-in for Google Play services' geofence (obfuscated name d; not available here). Instances come from the
// builder e and from f.c(Intent).
package com.google.android.gms.location;

public interface d {

	/** The id given to the fence by the app. */
	String f();
}
