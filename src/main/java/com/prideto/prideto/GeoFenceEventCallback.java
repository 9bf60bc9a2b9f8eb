/*
 * Result handler for network requests from the geofence transition service. It keeps the service
 * reference but takes no action on an error or on returned rows. The error string must not be
 * null, since its length is read.
 */
package com.prideto.prideto;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class GeoFenceEventCallback implements ResultCallback {

    final GeoFenceReceiveTransitionsIntentService service;

    GeoFenceEventCallback(GeoFenceReceiveTransitionsIntentService context) {
        service = context;
    }

    @Override
    public void onResult(ArrayList<?> rows, String error, double code) {
        // the response is not used
        if (error.length() > 0) {

        } else if (rows.size() != 0) {

        }
    }

}
