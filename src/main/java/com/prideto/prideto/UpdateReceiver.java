/*
 * On each broadcast it receives, reloads the task list and creates a GeoFenceManager for the
 * fragment's activity; TaskListFragment registers it for "updateUI" between onResume and onPause.
 */
package com.prideto.prideto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver {
	final TaskListFragment fragment;

	UpdateReceiver(TaskListFragment tasklistfragment) {
		super();
		fragment = tasklistfragment;
	}

	public void onReceive(Context context, Intent intent) {
		fragment.loadTasks();
		new GeoFenceManager(fragment.getActivity());
	}
}
