package com.prideto.prideto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

	// this is how the text should appear when the user has selected
	// an item from the auto complete list
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		// Adapter items must be HashMap<String, CharSequence>; anything else throws
		// ClassCastException. A map without "description" yields null.
		@SuppressWarnings("unchecked")
		final HashMap<String, CharSequence> rezult = (HashMap<String, CharSequence>) selectedItem;
		return rezult.get("description");
	}

	public CustomAutoCompleteTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

}
