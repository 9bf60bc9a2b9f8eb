/*
 * Handles the buttons of the task delete confirmation dialog for one task id. Yes locks the list
 * window, shows the fragment's progress bar and sends a TASK_DELETE request signed with the user's
 * session key, keeping it in fragment.request. No closes the swiped row and lets the list take
 * clicks again.
 */
package com.prideto.prideto;

import android.content.DialogInterface;
import android.view.View;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;

class TaskDeleteDialogListener implements android.content.DialogInterface.OnClickListener {
    final TaskListFragment fragment;
    private final String taskId;

    TaskDeleteDialogListener(TaskListFragment taskListFragment, String taskId) {
        fragment = taskListFragment;
        this.taskId = taskId;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Any other button value, such as the neutral button, matches no case and does nothing.
        switch(which) {
        // YES sends the delete and locks the window with the spinner until DeleteResultCallback
        // runs.
        case DialogInterface.BUTTON_POSITIVE:
            fragment.blockTouches(fragment.getActivity());
        	fragment.progressBar.setVisibility(View.VISIBLE);
            String urlString = "https://api.taskapp.example/task/delete/"+taskId+"?session_key="+fragment.user.sessionKey;
            fragment.request = new ApiRequest(fragment.getActivity(), ApiAction.TASK_DELETE, urlString, 30000, 1, null, new DeleteResultCallback(this));
            break;

        case DialogInterface.BUTTON_NEGATIVE:
        	// Closes the currently swiped row, not the position passed to confirmDelete.
        	fragment.listView.closeAnimate(fragment.swipedPosition);
        	fragment.listView.setClickable(true);
            break;
        
        }
	}
}
