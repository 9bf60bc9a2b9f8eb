package com.prideto.prideto;

import android.view.View;

import com.prideto.prideto.response.Contact;

/**
 * Captures the contact when the row is bound and forwards its id to the fragment's deleteContact.
 */
class DeleteButtonClickListener implements View.OnClickListener {
    private final Contact contact;

    final ContactsAdapter adapter;

    DeleteButtonClickListener(ContactsAdapter adapter, Contact value) {
        this.adapter = adapter;
        contact = value;
    }

    public void onClick(View view) {
        adapter.fragment.deleteContact(contact.id);
    }
}
