/*
 * Holds the looked-up views of one team row. TeamAdapter creates it when a row is inflated, stores
 * it as the row tag and refills its views on every bind.
 */
package com.prideto.prideto;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class TeamViewHolder {
    final TeamAdapter adapter;
    public TextView subtitle;
    public TextView title;
    public TextView email;
    public ImageView icon;
    public ImageView arrow;
    public ImageView online;
    public ImageButton declineButton;
    public ImageButton acceptButton;
    public Button deleteButton;

    TeamViewHolder(TeamAdapter outer) {
        adapter = outer;
    }
}
