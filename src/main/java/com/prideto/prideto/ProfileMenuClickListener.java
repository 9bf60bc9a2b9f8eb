/*
 * Toggles MainDeck's sliding menu from ProfileFragment, so the fragment must be attached to a
 * MainDeck activity for the cast to hold.
 */
package com.prideto.prideto;

import android.view.View;

class ProfileMenuClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    ProfileMenuClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((MainDeck) this.owner.getActivity()).toggleSlidingMenu();
    }
}
