/*
 * A click listener whose onClick does nothing; it keeps a reference to its TaskDetail activity.
 */
package com.prideto.prideto;

import android.view.View;

class TaskDetailEmptyClickListener implements View.OnClickListener {
	
	final TaskDetail detail;
	
	TaskDetailEmptyClickListener(TaskDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) { }
}
