package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class TakeOnTaskCallback implements ResultCallback {
    final TaskDetail detail;
    TakeOnTaskCallback(TaskDetail taskdetail) {
        detail = taskdetail;
    }

    public void onResult(ArrayList<?> tasks, String errorMessage, double errorCode) {
        // On 403.8 only finishWithResult runs, and the spinner and window flag are
        // left untouched.
        if(errorCode == 403.8D)
            detail.finishWithResult(true, false);
        else
        {
            if(errorMessage.length() > 0)
                Toast.makeText(detail, errorMessage, Toast.LENGTH_SHORT).show();
            else
            if(tasks.size() != 0)
            {
                // Switches to the second button row and marks the local task as assigned to the user.
                // refreshMe records that the task changed.
                detail.actionButtons1.setVisibility(View.GONE);
                detail.actionButtons2.setVisibility(View.VISIBLE);
                detail.task.assignedToMe = true;
                detail.refreshMe = true;
            }
            // Runs after errors and empty results too.
            detail.unblockTouches();
            detail.spinner.setVisibility(View.GONE);
        }
    }
}
