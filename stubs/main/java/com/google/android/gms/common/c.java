// Stand-in for Google Play services' connection callbacks (obfuscated name c; not available here).
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {

	/** The client is connected. */
	void a(Bundle connectionHint);

	/** The client lost its connection. */
	void m_();
}
