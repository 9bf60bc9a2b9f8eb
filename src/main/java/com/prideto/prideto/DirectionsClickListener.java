/*
 * Builds a maps directions intent from coordinates read off the owning MapActivity at the moment
 * of the click, and starts it with that activity.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens directions to the point MapActivity shows: the task for mapType 1, the user otherwise.
 */
class DirectionsClickListener implements View.OnClickListener {

	final MapActivity owner;

	DirectionsClickListener(MapActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		double latitude, longitude;
		if (this.owner.mapType == 1) {
			latitude = this.owner.task.latitude;
			longitude = this.owner.task.longitude;
		} else {
			latitude = this.owner.user.latitude;
			longitude = this.owner.user.longitude;
		}
		// Each double is appended in Java's default decimal form, so latitude 41.5 and longitude
		// -2.25 give daddr=41.5,-2.25.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
		this.owner.startActivity(intent);
	}
}
