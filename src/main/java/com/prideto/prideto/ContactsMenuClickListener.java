package com.prideto.prideto;

import android.view.View;

class ContactsMenuClickListener implements View.OnClickListener {
    final ContactsFragment fragment;

    ContactsMenuClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The keyboard is hidden before the menu toggles. The hosting activity must be a MainDeck.
     */
    public void onClick(View v) {
        fragment.hideKeyboard(fragment.getActivity());

        MainDeck mainDeck = (MainDeck) fragment.getActivity();
        mainDeck.toggleSlidingMenu();
    }
}
