/*
 * Starts the SignUp screen for a result, so Landing's onActivityResult receives its outcome under
 * request code 100.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

class LandingSignUpListener implements View.OnClickListener {
	final Landing owner;
	
	LandingSignUpListener(Landing owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent createIntent = new Intent(owner, SignUp.class);
		// sign-up request code
		owner.startActivityForResult(createIntent, 100);
	}

}
