/*
 * Supplies the Options screen's list with one row per entry of options.optionRows, showing each
 * row's title and its selected value. Rows 0 to 3 read the interval, default view, map view and
 * unit value arrays, each indexed by the matching selected id on Options. Those ids must therefore
 * stay within the bounds of their arrays.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class OptionsAdapter extends BaseAdapter {
	
	/**
	 * Refers only to the last row built, because each getView call overwrites it.
	 */
	private OptionViewHolder holder;
    private LayoutInflater inflater=null;
    final Options options;
    
	public OptionsAdapter(Options options, Activity activity) {
		super();
		this.options = options;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	

	@Override
    public int getCount() { return this.options.optionRows.length; }

    @Override
    public Object getItem(int individualPosition) { return this.options.optionRows[individualPosition]; }

    @Override
    public long getItemId(int individualPosition) { return individualPosition; }

	public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and never reuses convertView, so each refresh builds
        // fresh views.
        View vi = inflater.inflate(com.prideto.prideto.R.layout.options_row, null);
		holder = new OptionViewHolder(this);
        holder.title = (TextView) vi.findViewById(com.prideto.prideto.R.id.option_title);
        holder.value = (TextView) vi.findViewById(com.prideto.prideto.R.id.option_value);

        holder.title.setTypeface(this.options.typeface);
        holder.value.setTypeface(this.options.typeface);
                        
        holder.title.setText(this.options.optionRows[position]);
		
        // Positions past 3 get only a title, and their value view keeps whatever the layout sets.
        switch (position) {
		case 0:
			holder.value.setText(this.options.intervalValues[this.options.selectedIntervalId]);
			break;
		case 1:
			holder.value.setText(this.options.defaultViewValues[this.options.selectedDefaultViewId]);
			break;
		case 2:
			holder.value.setText(this.options.mapViewValues[this.options.selectedMapViewId]);
			break;
		case 3:
			holder.value.setText(this.options.unitValues[this.options.selectedUnitId]);
			break;
        }
		return vi;
	}
}
