/*
 * Same action as the confirm listener: any click on its view calls owner.sendInvites.
 */
package com.prideto.prideto;

import android.view.View;

class InviteUsersSubmitListener implements View.OnClickListener {
	final InviteUsers owner;
	
	InviteUsersSubmitListener(InviteUsers owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.sendInvites();
	}
}
