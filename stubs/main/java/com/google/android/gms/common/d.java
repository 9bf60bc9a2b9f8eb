// Stand-in for Google Play services' connection-failed listener (obfuscated name d; not available here).
package com.google.android.gms.common;

public interface d {

	/** The client could not connect; the result tells why and may offer a resolution. */
	void a(a_2 connectionResult);
}
