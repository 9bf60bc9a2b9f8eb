/*
 * Plain holder for one task row's text views, icon and action button, plus the TaskAdapter it was
 * created for; it has no behavior of its own.
 */
package com.prideto.prideto;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class TaskRowHolder {
    final TaskAdapter owner;
    public TextView distance;
    public TextView background;
    public TextView title;
    public TextView date;
    public ImageView icon;
    public TextView address;
    public Button actionButton;

    TaskRowHolder(TaskAdapter outer) {
        owner = outer;
    }
}
