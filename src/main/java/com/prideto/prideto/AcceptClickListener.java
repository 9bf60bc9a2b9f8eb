/*
 * Handles a tap on a pending member's accept button. It asks the owning fragment to send
 * membership action 1, the approve request, for the user bound to this row.
 */
package com.prideto.prideto;

import android.view.View;

import com.prideto.prideto.response.User;

class AcceptClickListener implements View.OnClickListener {
    final TeamAdapter adapter;
    private final User user;

    AcceptClickListener(TeamAdapter teamAdapter, User user) {
        adapter = teamAdapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.sendMembershipAction(1, user.id);
    }
}
