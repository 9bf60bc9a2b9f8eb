/*
 * Returns from Login to the Landing screen and closes Login; CLEAR_TOP drops any activities above
 * an existing Landing, and the auto extra is set false.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

class LoginToLandingListener implements View.OnClickListener {
	
	final Login owner;
	
	LoginToLandingListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner, Landing.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		// do not auto repeat the login
		intent.putExtra("auto", false);
		owner.startActivity(intent);
		owner.finish();
	}

}
