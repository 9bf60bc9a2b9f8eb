/*
 * A click calls the owning InviteUsers screen's sendInvites; this listener keeps no state of its
 * own.
 */
package com.prideto.prideto;

import android.view.View;

class InviteUsersConfirmListener implements View.OnClickListener {
	final InviteUsers owner;
	
	InviteUsersConfirmListener(InviteUsers owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.sendInvites();			
	}

}
