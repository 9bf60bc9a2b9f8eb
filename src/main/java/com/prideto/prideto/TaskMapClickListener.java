/*
 * Opens MapActivity for the task shown in TaskDetail, passing the task object and a mapType of 1
 * as extras.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

class TaskMapClickListener implements View.OnClickListener {
	
	final TaskDetail detail;
	
	TaskMapClickListener(TaskDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		Intent mapIntent = new Intent(this.detail, MapActivity.class);
		mapIntent.putExtra("task", this.detail.task);
		mapIntent.putExtra("mapType", 1);
		this.detail.startActivity(mapIntent);		
	}
}
