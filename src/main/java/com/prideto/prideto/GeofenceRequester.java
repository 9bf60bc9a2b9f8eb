package com.prideto.prideto;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles one geofence request at a time. The action is recorded, a() is called on the client, and
 * the recorded action runs when a(Bundle) is called back.
 */
public class GeofenceRequester implements com.google.android.gms.common.c, com.google.android.gms.common.d,
		com.google.android.gms.location.g, com.google.android.gms.location.h {
	private final Activity activity;
	private PendingIntent pendingIntent;
	private List<String> removeIds;
	private com.google.android.gms.location.f locationClient;
	private PendingAction pendingAction;
	private boolean busy;
	private ArrayList<com.google.android.gms.location.d> geofences;
	
	public GeofenceRequester(Activity activity) {
		this.activity = activity;
		this.pendingIntent = null;
		this.removeIds = null;
		this.locationClient = null;
		this.pendingAction = null;
		this.busy = false;
	}

	private com.google.android.gms.common.b_2 getLocationClient() {
		if (locationClient == null) {
			locationClient = new com.google.android.gms.location.f(this.activity, this, this);
		}
		return locationClient;
	}
	
	/**
	 * Creates a service intent for GeoFenceReceiveTransitionsIntentService with request code 0. It
	 * is reused only after a(Bundle) stores it.
	 */
	private PendingIntent getGeofencePendingIntent() {
		if (pendingIntent != null) {
			return pendingIntent;
		}
		Intent intent = new Intent(this.activity, GeoFenceReceiveTransitionsIntentService.class);
		PendingIntent pending = PendingIntent.getService(activity, 0, intent, 0);
		return pending;
	}
	
	/**
	 * Request code passed with the activity when the failure result offers a resolution.
	 */
	private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	@Override
	public void a(int arg0, PendingIntent arg1) {
		// not interested in callbacks
		
	}

	@Override
	public void a(int arg0, String[] arg1) {
		// Clears busy so the next add or remove can start. pendingAction keeps its value.
		busy = false;
		// keep the pending action, disconnect the client
		getLocationClient().b();
	}

	@Override
	public void b(int arg0, String[] arg1) {
		busy = false;
		// keep the pending action, disconnect the client
		getLocationClient().b();
	}

	@Override
	public void a(Bundle arg0) {
		// Runs only after addGeofences or removeGeofences set pendingAction, because a null value
		// throws in this switch.
		switch (pendingAction) {
			case ADD: 
				pendingIntent = getGeofencePendingIntent();
				locationClient.a(geofences, pendingIntent, this);
				break;
			case REMOVE:
				locationClient.a(removeIds, this);
				break;
			default:
				break;
		}
	}

	@Override
	public void m_() {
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
	public void a(com.google.android.gms.common.a_2 connectionResult) {
		
		// Cleared even when there is no resolution, so later requests are not refused.
		busy = false;
		
		/*
		 * Google Play services can resolve some errors it detects.
		 * If the error has a resolution, try sending an Intent to
		 * start a Google Play services activity that can resolve
		 * error.
		 */
		if (connectionResult.a()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.a(this.activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
				
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
				
			}
		}
	}

	/**
	 * The list must be an ArrayList or the cast throws. Throws UnsupportedOperationException while
	 * busy is still set.
	 */
	public void addGeofences(List<com.google.android.gms.location.d> geofences) {
        if (busy) {
        	throw new UnsupportedOperationException();
        }
		this.geofences = (ArrayList<com.google.android.gms.location.d>)geofences;		
        busy = true;
        pendingAction = PendingAction.ADD;
        getLocationClient().a();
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
        getLocationClient().a();
	}
}
