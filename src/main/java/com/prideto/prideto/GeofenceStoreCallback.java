package com.prideto.prideto;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.Task;

import java.util.ArrayList;

/**
 * Replaces the store's registered geofences with the tasks a request returns: an error changes
 * nothing, an empty result only removes the old ones, and otherwise the old ones are removed
 * before each Task is appended to store.tasks and registered.
 */
class GeofenceStoreCallback implements ResultCallback {
	final GeoFenceManager store;
	
	GeofenceStoreCallback(GeoFenceManager store) {
		this.store = store;		
	}

	@Override
	public void onResult(ArrayList<?> data, String error, double code) {
		if (error.length() > 0) {
			return;
		}
		if (data.size() == 0) {
			store.removeGeofences();
			return;
		}
		// remove the old geofences first
		store.removeGeofences();
		// now add the new ones
		ArrayList<Task> tasks = new ArrayList<Task>();
		for (int i = 0; i < data.size(); i++) {
			Task task = (Task) data.get(i);
			store.tasks.add(task);
			tasks.add(task);
		}
		if (tasks.size() > 0) {
			store.addGeofences(tasks);
		}
	}

}
