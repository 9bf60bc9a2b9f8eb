/*
 * A clickable text span that hands each tap on its text to the View.OnClickListener given at
 * construction.
 */
package com.prideto.prideto;

import android.text.style.ClickableSpan;
import android.view.View;

class LinkClickableSpan extends ClickableSpan {
	
	private View.OnClickListener listener;

	public LinkClickableSpan(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View widget) { this.listener.onClick(widget); }
}
