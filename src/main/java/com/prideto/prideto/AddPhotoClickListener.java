/*
 * Forwards a click on the view it is attached to into the owning Messages screen's photo chooser.
 */
package com.prideto.prideto;

import android.view.View;

class AddPhotoClickListener implements View.OnClickListener {

    final Messages owner;

    AddPhotoClickListener(Messages owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.showPhotoChooser();
    }
}
