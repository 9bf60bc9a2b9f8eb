package com.prideto.prideto;

import android.view.View;

/**
 * On click, stores the onSight preference as false through SignUp.
 */
class SignUpPasswordToggleListener implements View.OnClickListener {
	
	final SignUp signUp;

	SignUpPasswordToggleListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public void onClick(View v) {
		SignUp.saveOnSightPreference(this.signUp, false);
	}
}
