package com.prideto.prideto;

import android.view.View;

/**
 * Holds a row position, not a user; confirmDelete looks the user up when clicked.
 */
class DeleteClickListener2 implements View.OnClickListener {
    final TeamAdapter adapter;
    private final int position;

    DeleteClickListener2(TeamAdapter teamAdapter, int i) {
        adapter = teamAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.confirmDelete(position);
    }
}
