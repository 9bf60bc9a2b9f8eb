/*
 * Forwards a click on its view to the owning NewTask's schedule picker.
 */
package com.prideto.prideto;

import android.view.View;

class NewTaskScheduleClickListener implements View.OnClickListener {

    final NewTask owner;

    NewTaskScheduleClickListener(NewTask newTask) {
        this.owner = newTask;
    }

    @Override
    public void onClick(View v) {
        this.owner.openSchedulePicker();
    }
}
