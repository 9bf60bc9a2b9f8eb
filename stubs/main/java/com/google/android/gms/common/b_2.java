// Stand-in for Google Play services' client interface (obfuscated name b_2; not available here).
package com.google.android.gms.common;

public interface b_2 {

	/** Connect; the connection callbacks report the outcome. */
	void a();

	/** Disconnect. */
	void b();
}
