/*
 * Forwards a click on its view to ContactDetail.saveContact on the activity given at construction.
 */
package com.prideto.prideto;

import android.view.View;

class ContactDetailClickListener implements View.OnClickListener {
    final ContactDetail activity;

    ContactDetailClickListener(ContactDetail contactDetail) {
        activity = contactDetail;
    }

    @Override
    public void onClick(View view) {
        this.activity.saveContact();
    }
}
