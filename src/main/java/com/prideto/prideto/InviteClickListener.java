/*
 * Opens the InviteUsers screen from the teams fragment with request code 100.
 * TeamsFragment.onActivityResult checks that code for a logout flag.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

class InviteClickListener implements View.OnClickListener {
    final TeamsFragment fragment;

    InviteClickListener(TeamsFragment teamsFragment) {
        this.fragment = teamsFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), InviteUsers.class);
        // The activity is started through the fragment, not the activity, so the result comes back
        // to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 100);
    }
}
