package com.prideto.prideto;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles one geofence request at a time. The action is recorded, connect() is called on the client,
 * and the recorded action runs when onConnected(Bundle) is called back.
 */
public class GeofenceRequester implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationClient.OnAddGeofencesResultListener,
		LocationClient.OnRemoveGeofencesResultListener {
	private final Activity activity;
	private PendingIntent pendingIntent;
	private List<String> removeIds;
	private LocationClient locationClient;
	private PendingAction pendingAction;
	private boolean busy;
	private ArrayList<Geofence> geofences;
	
	public GeofenceRequester(Activity activity) {
		this.activity = activity;
		this.pendingIntent = null;
		this.removeIds = null;
		this.locationClient = null;
		this.pendingAction = null;
		this.busy = false;
	}

	private GooglePlayServicesClient getLocationClient() {
		if (locationClient == null) {
			locationClient = new LocationClient(this.activity, this, this);
		}
		return locationClient;
	}
	
	/**
	 * Creates a service intent for GeoFenceReceiveTransitionsIntentService with request code 0. It
	 * is reused only after onConnected(Bundle) stores it.
	 */
	private PendingIntent getGeofencePendingIntent() {
		if (pendingIntent != null) {
			return pendingIntent;
		}
		Intent intent = new Intent(this.activity, GeoFenceReceiveTransitionsIntentService.class);
		return PendingIntent.getService(activity, 0, intent, 0);
	}
	
	/**
	 * Request code passed with the activity when the failure result offers a resolution.
	 */
	private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
		// not interested in callbacks
		
	}

	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		// Clears busy so the next add or remove can start. pendingAction keeps its value.
		busy = false;
		// keep the pending action, disconnect the client
		getLocationClient().disconnect();
	}

	@Override
	public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
		busy = false;
		// keep the pending action, disconnect the client
		getLocationClient().disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Runs only after addGeofences or removeGeofences set pendingAction, because a null value
		// throws in this switch.
		switch (pendingAction) {
			case ADD: 
				pendingIntent = getGeofencePendingIntent();
				locationClient.addGeofences(geofences, pendingIntent, this);
				break;
			case REMOVE:
				locationClient.removeGeofences(removeIds, this);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDisconnected() {
		// Dropping the client makes getLocationClient build a new one next time.
		busy = false;
		// delete locationClient
		locationClient = null;
		
	}
	
	/*
	 * Called by Location Services if the attempt to
	 * Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
		// Cleared even when there is no resolution, so later requests are not refused.
		busy = false;
		
		/*
		 * Google Play services can resolve some errors it detects.
		 * If the error has a resolution, try sending an Intent to
		 * start a Google Play services activity that can resolve
		 * error.
		 */
		if (connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this.activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
				
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
				
			}
		}
	}

	/**
	 * The list must be an ArrayList or the cast throws. Throws UnsupportedOperationException while
	 * busy is still set.
	 */
	public void addGeofences(List<Geofence> geofences) {
        if (busy) {
        	throw new UnsupportedOperationException();
        }
		this.geofences = (ArrayList<Geofence>)geofences;		
        busy = true;
        pendingAction = PendingAction.ADD;
        getLocationClient().connect();
	}
	
	/**
	 * A null or empty id list throws IllegalArgumentException, and so does any call while busy.
	 */
	public void removeGeofences(List<String> geofenceRequestIds) {
        if (geofenceRequestIds == null || geofenceRequestIds.size() == 0) {
        	throw new IllegalArgumentException();
        }
        if (busy) {
        	throw new UnsupportedOperationException();
        }
        removeIds = geofenceRequestIds;
        pendingAction = PendingAction.REMOVE;
        getLocationClient().connect();
	}
}
