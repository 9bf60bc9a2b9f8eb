package com.prideto.prideto;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for one working-hours row, tied to their adapter.
 */
class WorkingHoursHolder {
    public TextView title;
    public ImageView check;
    final WorkingHoursAdapter adapter;

    WorkingHoursHolder(WorkingHoursAdapter adapter) {
        this.adapter = adapter;
    }
}
