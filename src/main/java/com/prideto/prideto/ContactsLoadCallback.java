package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fills the fragment's list from a CONTACT_LIST response.
 */
class ContactsLoadCallback implements ResultCallback {
    final ContactsFragment fragment;

    ContactsLoadCallback(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList<?> list, String error, double code) {
        // Code 403.8 logs out and returns, so the spinner and window flag are left as they were.
        if (code == 403.8) {
            MainDeck mainDeck = (MainDeck) fragment.getActivity();

            if (mainDeck != null) {
                mainDeck.logout();
            }

            return;
        }

        if (error.length() > 0) {
            // Errors with code 403 are not toasted.
            if (code != 403) {
                Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (list.size() == 0) {
                //nothing found
                fragment.updateSearchSuggestions();
            } else {
                //found items, add them in the 'contacts' list
                fragment.contacts.addAll((List<? extends Contact>) list);

                //sort contacts by name
                Collections.sort(fragment.contacts, new ContactNameComparator(fragment));

                fragment.contactsAdapter.notifyDataSetChanged();
                fragment.updateSearchSuggestions();
            }
        }

        fragment.unblockTouches(fragment.getActivity());
        fragment.spinner.setVisibility(View.GONE);
    }
}
