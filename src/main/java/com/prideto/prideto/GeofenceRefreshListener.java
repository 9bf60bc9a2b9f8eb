package com.prideto.prideto;

import android.content.SharedPreferences;

/**
 * Registered by MainDeck on the app_name preferences. Each new "youMustRefreshGeofenceData" value
 * (written by Prideto, MainDeck and GCMIntentService) rebuilds the geofences; creating a
 * GeoFenceManager is the whole refresh, as in UpdateReceiver.
 */
class GeofenceRefreshListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final MainDeck mainDeck;

	GeofenceRefreshListener(MainDeck mainDeck) {
		this.mainDeck = mainDeck;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("youMustRefreshGeofenceData".equals(key)) {
			new GeoFenceManager(mainDeck);
		}
	}
}
