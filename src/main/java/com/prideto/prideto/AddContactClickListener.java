package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

class AddContactClickListener implements View.OnClickListener {
    final ContactsFragment fragment;

    AddContactClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens an empty ContactDetail to create a contact. Its request code 100 reloads the list in
     * onActivityResult.
     */
    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), ContactDetail.class);
        fragment.startActivityForResult(i, 100);
    }
}
