package com.prideto.prideto;

import android.view.View;

/**
 * On click, sends the sign-up without joining an existing company.
 */
class SignUpPasswordToggleListener implements View.OnClickListener {
	
	final SignUp signUp;

	SignUpPasswordToggleListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public void onClick(View v) {
		this.signUp.submitSignUp(false);
	}
}
