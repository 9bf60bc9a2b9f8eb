/*
 * Holds the title text view and arrow image of one settings row, plus the adapter that created it.
 */
package com.prideto.prideto;

import android.widget.ImageView;
import android.widget.TextView;

class SettingViewHolder {
	final SettingsAdapter adapter;
	SettingViewHolder(SettingsAdapter adapter) {
		this.adapter = adapter;
	}
	public TextView title;
    public ImageView arrow;
}
