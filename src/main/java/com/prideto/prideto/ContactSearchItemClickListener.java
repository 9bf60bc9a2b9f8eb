package com.prideto.prideto;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ContactSearchItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment fragment;

    ContactSearchItemClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.hideKeyboard(fragment.getActivity());

        String selection = (String) ((TextView) view).getText();

        // Maps the chosen suggestion back to a contact through names, which mirrors contacts by
        // index. With repeated first names, the first match wins.
        int i = fragment.names.indexOf(selection);

        fragment.selectContact(i);
    }
}
