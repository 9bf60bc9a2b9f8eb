package com.prideto.prideto;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.prideto.prideto.response.User;

import java.io.IOException;

/**
 * Registers the device for push messages off the main thread and stores the registration id. On
 * success Login continues as it does with a stored id: the saved credentials fill the form, and
 * the "autologin" extra logs in.
 */
class RegisterDeviceTask extends AsyncTask<Void, Void, String> {
	final Login login;

	RegisterDeviceTask(Login login) {
		this.login = login;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			if (login.gcm == null) {
				login.gcm = GoogleCloudMessaging.getInstance(login.context);
			}
			String regId = login.gcm.register(login.senderId);
			Log.i("Prideto", "Device registered.");
			login.storeRegistrationId(login.context, regId);
			return regId;
		} catch (IOException ex) {
			Log.i("Prideto", "Registration failed: " + ex.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String regId) {
		if (regId == null || regId.isEmpty()) {
			return;
		}
		login.regId = regId;
		login.pushTaskId = login.getIntent().getStringExtra("push_taskId");
		final User user = ((Prideto) login.getApplication()).user;
		login.emailField.setText(user.email);
		login.passwordField.setText(user.password);

		if (login.getIntent().getBooleanExtra("autologin", false)) {
			login.login();
		}

		login.emailField.setSelection(login.emailField.getText().length());
	}
}
