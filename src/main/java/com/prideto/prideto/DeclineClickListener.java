/*
 * Handles a tap on a pending member's decline button. It asks the fragment to send membership
 * action 2, which sendMembershipAction turns into the delete request for that user.
 */
package com.prideto.prideto;

import android.view.View;

import com.prideto.prideto.response.User;

class DeclineClickListener implements View.OnClickListener {
    final TeamAdapter adapter;
    private final User user;

    DeclineClickListener(TeamAdapter teamAdapter, User user) {
        adapter = teamAdapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.sendMembershipAction(2, user.id);
    }
}
