package com.prideto.prideto;

import android.location.Location;
import android.view.View;

import java.util.ArrayList;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.User;

class LoginLocationHandler implements ResultCallback {
	final Login owner;
	private final Location location;

	LoginLocationHandler(Login owner, Location location) {
		this.owner = owner;
		this.location = location;
	}

	/**
	 * Result of the device update that follows the login. The login itself has succeeded, so the
	 * main screen opens whatever the outcome. A known location becomes the user's position.
	 */
	@Override
	public void onResult(ArrayList<?> results, String error, double responseCode) {
		if (location != null) {
			User user = ((Prideto) this.owner.getApplication()).user;
			user.latitude = location.getLatitude();
			user.longitude = location.getLongitude();
		}
		this.owner.unblockTouches();
		this.owner.spinner.setVisibility(View.GONE);
		this.owner.goToMainDeck();
	}
}
