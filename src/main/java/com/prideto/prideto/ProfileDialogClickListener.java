/*
 * Maps the item picked in the profile dialog to a user type in reverse order: item 0 gives type 3,
 * item 1 gives type 2 and item 2 gives type 1. Any other index is ignored.
 */
package com.prideto.prideto;

import android.content.DialogInterface;

class ProfileDialogClickListener implements DialogInterface.OnClickListener {
	
	final Profile profile;
	
	ProfileDialogClickListener(Profile profile) {
		this.profile = profile;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
        case 0:
            this.profile.updateUserType(3);
            break;
        case 1:
        	this.profile.updateUserType(2);
            break;
        case 2:
        	this.profile.updateUserType(1);
            break;
        }
    }
}
