package com.prideto.prideto;

import android.widget.Button;
import android.widget.TextView;

/**
 * Cached views for one contacts row, stored as that row's tag.
 */
class ContactViewHolder {
    public TextView title;
    public TextView companyName;
    public TextView address;
    public Button deleteButton;
    final ContactsAdapter adapter;

    ContactViewHolder(ContactsAdapter adapter) {
        this.adapter = adapter;
    }
}
