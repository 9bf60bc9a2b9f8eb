/*
 * Handles the server reply to a task delete for the task list fragment reached through the dialog
 * listener. Code 403.8 logs out. An error message or an empty result restores touches and hides
 * the progress bar. A non-empty result calls loadTasks, which keeps the spinner and touch block up
 * until TaskListCallback answers.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class DeleteResultCallback implements ResultCallback {

    final TaskDeleteDialogListener deleteDialog;

    DeleteResultCallback(TaskDeleteDialogListener deletedialogListener) {
        deleteDialog = deletedialogListener;
    }

	@Override
	public void onResult(ArrayList<?> taskList, String errorMessage, double errorCode) {
		if(errorCode == 403.8){
			deleteDialog.fragment.logout();
		}
		
		else{
			if(errorMessage.length() > 0){
				// With code 403 no toast appears, but touches and the bar are still restored.
				if(errorCode != 403)
					Toast.makeText(deleteDialog.fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
				deleteDialog.fragment.unblockTouches(deleteDialog.fragment.getActivity());
				deleteDialog.fragment.progressBar.setVisibility(View.GONE);
			}
			else{
				if(taskList.size() == 0){
					deleteDialog.fragment.unblockTouches(deleteDialog.fragment.getActivity());
					deleteDialog.fragment.progressBar.setVisibility(View.GONE);
				}
				else {
					deleteDialog.fragment.loadTasks();
				}					
			}				
		}
	}	
}
