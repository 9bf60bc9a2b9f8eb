// Stand-in for Google Play services' GooglePlayServicesClient interface and its connection listeners (not
// available here).
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	/** Connect; the connection callbacks report the outcome. */
	void connect();

	/** Disconnect. */
	void disconnect();

	interface ConnectionCallbacks {

		/** The client is connected. */
		void onConnected(Bundle connectionHint);

		/** The client lost its connection. */
		void onDisconnected();
	}

	interface OnConnectionFailedListener {

		/** The client could not connect; the result tells why and may offer a resolution. */
		void onConnectionFailed(ConnectionResult connectionResult);
	}
}
