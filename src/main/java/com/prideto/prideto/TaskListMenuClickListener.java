/*
 * Toggles the sliding menu of the hosting MainDeck when the task list's menu button is tapped; the
 * fragment's activity must be a MainDeck.
 */
package com.prideto.prideto;

import android.view.View;

class TaskListMenuClickListener implements android.view.View.OnClickListener {
    final TaskListFragment fragment;
    TaskListMenuClickListener(TaskListFragment taskListFragment) {
        fragment = taskListFragment;
    }

    public void onClick(View view) {
    	MainDeck md =((MainDeck)fragment.getActivity());
    	md.toggleSlidingMenu();
    }
}
