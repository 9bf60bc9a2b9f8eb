package com.prideto.prideto;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the widgets of one list row; owner is the adapter that created it.
 */
class TeamRowHolder {
    final TaskAdapter owner;
    public TextView time;
    public TextView title;
    public TextView subtitle;
    public TextView email;
    public ImageView icon;
    public TextView status;
    public Button actionButton;

    TeamRowHolder(TaskAdapter outer) {
        owner = outer;
    }
}
