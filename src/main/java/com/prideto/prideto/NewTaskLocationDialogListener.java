/*
 * Routes the item chosen in the NewTask location dialog by its index: 0 uses the current location,
 * 1 opens the location picker and 2 the contact picker. Other indexes do nothing, except 22222,
 * which also opens the location picker.
 */
package com.prideto.prideto;

import android.content.DialogInterface;

class NewTaskLocationDialogListener implements DialogInterface.OnClickListener {

    final NewTask owner;

    NewTaskLocationDialogListener(NewTask newTask) {
        this.owner = newTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                this.owner.useCurrentLocation();
                break;
            case 1:
                this.owner.openLocationPicker();
                break;
            case 2:
                this.owner.openContactPicker();
                break;
            case 22222:
                this.owner.openLocationPicker();
                break;
            default:
                break;
        }
    }
}
