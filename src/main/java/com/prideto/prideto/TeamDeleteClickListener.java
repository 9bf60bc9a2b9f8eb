/*
 * Handles the swipe-revealed delete button. It passes the row position to
 * TeamsFragment.confirmDelete, which decides whether to refuse the delete or show the confirmation
 * dialog.
 */
package com.prideto.prideto;

import android.view.View;

class TeamDeleteClickListener implements View.OnClickListener {
    final TeamAdapter adapter;
    private final int position;

    TeamDeleteClickListener(TeamAdapter teamAdapter, int position) {
        adapter = teamAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.confirmDelete(position);
    }
}
