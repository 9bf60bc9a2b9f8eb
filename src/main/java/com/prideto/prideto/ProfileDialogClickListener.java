package com.prideto.prideto;

import android.content.DialogInterface;

class ProfileDialogClickListener implements DialogInterface.OnClickListener {
	
	final Profile profile;
	
	ProfileDialogClickListener(Profile profile) {
		this.profile = profile;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item order is the reverse of the user-type code: item 0 sends 3 and item 2 sends 1.
        // Other indexes do nothing.
        switch (which){
        case 0:
            Profile.updateUserType(this.profile, 3);
            break;
        case 1:
        	Profile.updateUserType(this.profile, 2);
            break;
        case 2:
        	Profile.updateUserType(this.profile, 1);
            break;
        }
    }
}
