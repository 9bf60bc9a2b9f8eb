/*
 * Marks the end date as the one being edited by setting whichDate to 2, then opens the calendar on
 * the end date view.
 */
package com.prideto.prideto;

import android.view.View;

class ScheduleEndClickListener implements View.OnClickListener {
	
	final Schedule schedule;
	
	ScheduleEndClickListener(Schedule schedule) {
		this.schedule = schedule;
	}

    @Override
    public void onClick(View v) {
    	this.schedule.whichDate = 2;
    	this.schedule.openCalendar(this.schedule.endDateView);
    }
}
