/*
 * Forwards a row's delete-button tap to the fragment's confirmDelete, with the task id and row
 * position captured when the row was bound; confirmDelete uses the position to look up the task's
 * owner.
 */
package com.prideto.prideto;

import android.view.View;

import com.prideto.prideto.response.Task;

class TaskDeleteClickListener implements View.OnClickListener {

	final TaskAdapter adapter;
	private final Task task;
	private final int position;
	TaskDeleteClickListener(TaskAdapter taskAdapter, Task task, int position) {
		adapter = taskAdapter;
		this.task = task;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.confirmDelete(task.id, position);
	}
}
