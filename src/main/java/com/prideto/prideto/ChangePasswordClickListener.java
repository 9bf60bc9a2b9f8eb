/*
 * Forwards a view click to the changePassword method of the ChangePassword activity given at
 * construction.
 */
package com.prideto.prideto;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {
	
	final ChangePassword activity;
	
	ChangePasswordClickListener(ChangePassword activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
    	this.activity.changePassword();
    }
}
