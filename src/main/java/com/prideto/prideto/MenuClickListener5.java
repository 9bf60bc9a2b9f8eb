package com.prideto.prideto;

import android.view.View;

class MenuClickListener5 implements View.OnClickListener {
    final ContactsFragment fragment;

    MenuClickListener5(ContactsFragment fragment) {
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
