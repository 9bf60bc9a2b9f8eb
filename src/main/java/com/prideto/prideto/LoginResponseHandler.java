package com.prideto.prideto;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.User;

class LoginResponseHandler implements ResultCallback {
	final Login owner;

	LoginResponseHandler(Login owner) {
		this.owner = owner;
	}

	/**
	 * On success the user and the credentials are kept in Prideto and in the app_name preferences
	 * under both key sets: Prideto reads "sessionId", "userId", "userEmail" and "userPassword";
	 * Login and the background location receiver read "session_key". Then the device update runs.
	 * Any other outcome gives the form back.
	 */
	@Override
	public void onResult(ArrayList<?> results, String error, double responseCode) {
		if (error.length() > 0 || results.size() == 0) {
			if (error.length() > 0) {
				Toast.makeText(this.owner, error, Toast.LENGTH_SHORT).show();
			}
			this.owner.emailField.setEnabled(true);
			this.owner.passwordField.setEnabled(true);
			this.owner.spinner.setVisibility(View.GONE);
			this.owner.unblockTouches();
		} else {
			User user = (User) results.get(0);

			// Save the credentials for later use
			user.email = this.owner.emailField.getText().toString().trim();
			user.password = this.owner.passwordField.getText().toString().trim();
			((Prideto) this.owner.getApplication()).user = user;

			SharedPreferences sharedPrefs = this.owner.getSharedPreferences(this.owner.getString(R.string.app_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("sessionId", user.sessionKey);
			editor.putString("session_key", user.sessionKey);
			editor.putString("userId", user.id);
			editor.putString("userEmail", user.email);
			editor.putString("userPassword", user.password);
			// commit() writes synchronously, so sendUserUpdate already finds the session key.
			editor.commit();

			this.owner.sendUserUpdate(user.sessionKey);
		}
	}
}
