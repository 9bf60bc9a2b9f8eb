/*
 * Handles the password reset result. An error is shown as a toast, and a non-empty result shows
 * the check-your-email message and closes the activity. In every case, touches are unblocked
 * again.
 */
package com.prideto.prideto;

import android.widget.Toast;

import java.util.ArrayList;

import com.prideto.prideto.network.ResultCallback;

class ResetPasswordResponseListener implements ResultCallback {
	
	final ResetPassword activity;
	
	ResetPasswordResponseListener(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ArrayList<?> results, String error, double responseCode) {
		if (error.length()>0) {
			Toast.makeText(this.activity, error, Toast.LENGTH_SHORT).show();
		} else if (results.size() != 0) {
			Toast.makeText(this.activity, com.prideto.prideto.R.string.check_your_email, Toast.LENGTH_SHORT).show();
			this.activity.finish();
		}
		this.activity.unblockTouches();
	}
}
