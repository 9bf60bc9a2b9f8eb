/*
 * Holds the title and value text views of one options row, plus the adapter that created it.
 */
package com.prideto.prideto;

import android.widget.TextView;

class OptionViewHolder {
	final OptionsAdapter adapter;
	OptionViewHolder(OptionsAdapter adapter) {
		this.adapter = adapter;
	}
	public TextView title;
    public TextView value;
}
