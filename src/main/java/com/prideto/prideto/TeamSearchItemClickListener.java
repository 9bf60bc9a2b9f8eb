/*
 * Maps a picked search suggestion back to its team row and handles it like a row tap, after hiding
 * the keyboard.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TeamSearchItemClickListener implements AdapterView.OnItemClickListener {
    final TeamsFragment fragment;

    TeamSearchItemClickListener(TeamsFragment teamsFragment) {
        fragment = teamsFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int suggestionPosition, long id) {
        fragment.hideKeyboard(fragment.getActivity());
        TextView teamName = (TextView) view;
        // Relies on teamNames matching teams index for index. When names are duplicated, the first
        // row with that name is the one opened.
        int position = fragment.teamNames.indexOf((String) teamName.getText());
        fragment.onRowTapped(position);
    }
}
