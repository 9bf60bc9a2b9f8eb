package com.prideto.prideto;

import android.view.View;

import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the tapped day as CaldroidView's selectedDate (in the formatter's yyyyMMdd form) and marks
 * it as the only selected day.
 */
class CalendarDateListener extends CaldroidListener {

	final CaldroidView owner;
	private final SimpleDateFormat formatter;

	CalendarDateListener(CaldroidView owner, SimpleDateFormat formatter) {
		this.owner = owner;
		this.formatter = formatter;
	}

	@Override
	public void onSelectDate(Date date, View view) {
		this.owner.selectedDate = this.formatter.format(date);
		this.owner.caldroidFragment.setSelectedDates(date, date);
		this.owner.caldroidFragment.refreshView();
	}
}
