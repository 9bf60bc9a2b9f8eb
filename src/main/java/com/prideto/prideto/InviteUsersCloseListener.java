/*
 * Closes the InviteUsers screen when its view is clicked, setting no result here.
 */
package com.prideto.prideto;

import android.view.View;

class InviteUsersCloseListener implements View.OnClickListener {
	final InviteUsers owner;
	
	InviteUsersCloseListener(InviteUsers owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.finish();
	}

}
