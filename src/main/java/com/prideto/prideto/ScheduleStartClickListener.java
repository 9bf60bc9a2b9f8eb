/*
 * Marks the start date as the one being edited by setting whichDate to 1, then opens the calendar
 * on the start date view.
 */
package com.prideto.prideto;

import android.view.View;

class ScheduleStartClickListener implements View.OnClickListener {
	
	final Schedule schedule;
	
	ScheduleStartClickListener(Schedule schedule) {
		this.schedule = schedule;
	}

    @Override
    public void onClick(View v) {
    	this.schedule.whichDate = 1;
    	this.schedule.openCalendar(this.schedule.startDateView);
    }
}
