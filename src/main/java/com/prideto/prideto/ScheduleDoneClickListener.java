/*
 * Returns the date range picked on the Schedule screen. When isDateAfterLimit returns true for the
 * start and end texts, it shows an error and the screen stays open. Otherwise it puts both dates
 * into the result intent as millisecond values and as short display strings, then finishes with
 * RESULT_OK.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

class ScheduleDoneClickListener implements View.OnClickListener {
	
	final Schedule schedule;
	
	ScheduleDoneClickListener(Schedule schedule) {
		this.schedule = schedule;
	}

	@Override
	public void onClick(View v) {
		if (this.schedule.formatter.isDateAfterLimit(this.schedule.startDateView.getText().toString(), 
				this.schedule.endDateView.getText().toString(), "dd MMM yyyy HH:mm")) {  // Make sure the end date is after start
			Toast.makeText(this.schedule, com.prideto.prideto.R.string.end_date_error_message, Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle b = new Bundle();

			// Changes the displayed form of day, month name, year and time into
			// month/day-hour:minute for the caller to show.
			String selectedStartDateToShow = this.schedule.formatter.reformatDate(this.schedule.startDateView.getText().toString(), 
					"dd MMM yyyy HH:mm", "MM/dd-HH:mm");
			String selectedEndDateToShow = this.schedule.formatter.reformatDate(this.schedule.endDateView.getText().toString(), 
					"dd MMM yyyy HH:mm", "MM/dd-HH:mm");
			// If parsing throws, the stack trace is printed and the result is still returned. The
			// unparsed value stays 0; for example, only the start is set when the end fails.
			long selectedStartDateLong = 0;
			long selectedEndDateLong = 0;
			try {
				selectedStartDateLong = this.schedule.formatter.parseToMillis(this.schedule.startDateView.getText().toString(), "dd MMM yyyy HH:mm");
				selectedEndDateLong = this.schedule.formatter.parseToMillis(this.schedule.endDateView.getText().toString(), "dd MMM yyyy HH:mm");
			} catch (Exception e) {
				e.printStackTrace();
			}

			b.putLong("selectedStartDate", selectedStartDateLong);
			b.putLong("selectedEndDate", selectedEndDateLong);
			b.putString("startDate", selectedStartDateToShow);
			b.putString("endDate", selectedEndDateToShow);
			resultIntent.putExtras(b);
			this.schedule.setResult(Activity.RESULT_OK, resultIntent);
			this.schedule.finish();
		}
	}
}
