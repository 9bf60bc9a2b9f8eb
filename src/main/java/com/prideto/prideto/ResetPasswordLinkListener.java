package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

/**
 * Opens ResetPassword when the "forgot password" view is clicked, the same screen as
 * ResetPasswordClickListener.
 */
class ResetPasswordLinkListener implements View.OnClickListener {

	final Login owner;

	ResetPasswordLinkListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner, ResetPassword.class);
		owner.startActivity(intent);
	}
}
