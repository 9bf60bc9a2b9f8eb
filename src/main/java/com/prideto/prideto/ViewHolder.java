/*
 * Holds one menu row's label, icon and checkbox; MenuAdapter fills a fresh one per inflated row.
 */
package com.prideto.prideto;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	final MenuAdapter adapter;
	
	public TextView label;
	
	public ImageView icon;
	
	public CheckBox checkBox;
	
	ViewHolder(MenuAdapter adapter) {
		this.adapter = adapter;
	}
}
