package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.User;

class SignUpResponseListener implements ResultCallback {
	final SignUp signUp;
	private final boolean join;
	
	SignUpResponseListener(SignUp signUp, boolean join) {
		this.signUp = signUp;
		this.join = join;
	}

	@Override
	public void onResult(ArrayList<?> results, String error, double responseCode) {
		// Only the error path unblocks touches and hides the spinner. On 202.0 and on success the
		// spinner stays up while the next step runs.
		if (error.length()>0) {
			Toast.makeText(this.signUp, error, Toast.LENGTH_SHORT).show();
			this.signUp.unblockTouches();
			this.signUp.spinner.setVisibility(View.GONE);
		} else if (responseCode==202.0) {
			this.signUp.showJoinDialog();
		} else {				
			if (join) {
				this.signUp.finishWithResult(true);
			} else {
				// Without join, success needs at least one result, and the first must be a
				// User.
				User user = (User) results.get(0);
				
				// Save the credentials for later use
				user.email = signUp.emailField.getText().toString().trim();
				user.password = signUp.passwordField.getText().toString().trim();
				((Prideto)this.signUp.getApplication()).user = user;
				
				this.signUp.openInviteUsers();
			}
		}
	}
}
