/*
 * Hides the soft keyboard, then toggles the sliding menu of the hosting activity; the cast expects
 * that activity to be MainDeck.
 */
package com.prideto.prideto;

import android.view.View;

class TeamsMenuClickListener implements View.OnClickListener {
    final TeamsFragment fragment;

    TeamsMenuClickListener(TeamsFragment teamsFragment) {
        this.fragment = teamsFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideKeyboard(fragment.getActivity());
        MainDeck mainDeck = (MainDeck) fragment.getActivity();
        mainDeck.toggleSlidingMenu();
    }
}
