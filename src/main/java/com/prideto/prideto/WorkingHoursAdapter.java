package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists the day names of the owning WorkingHours screen, one row per entry in days.
 */
class WorkingHoursAdapter extends BaseAdapter {
    final WorkingHours hours;
    private LayoutInflater inflater = null;
    private WorkingHoursHolder holder;

    public WorkingHoursAdapter(WorkingHours parent, Activity activity) {
        this.hours = parent;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return hours.days.length;
    }

    public Object getItem(int position) {
        return hours.days[position];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is not used, so the holder is rebuilt
     * for each row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.working_hours_row, null);

        holder = new WorkingHoursHolder(this);
        holder.title = (TextView) vi.findViewById(R.id.title);
        holder.check = (ImageView) vi.findViewById(R.id.check);

        holder.title.setTypeface(hours.typeface);

        holder.title.setText(hours.days[position]);

        // selectedDays holds numeric strings that line up with days by index. Only the value 1
        // shows the check mark. A non-numeric entry throws NumberFormatException.
        if (Integer.parseInt(hours.selectedDays.get(position)) == 1) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        return vi;
    }

}
