package com.prideto.prideto;

/**
 * Type of the pending geofence request.
 */
public enum PendingAction {
	/**
	 * ADD sends the stored geofences, and REMOVE sends the stored request ids.
	 */
	ADD, REMOVE
}
