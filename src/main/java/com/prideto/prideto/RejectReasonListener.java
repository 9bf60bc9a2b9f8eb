/*
 * Reads the text typed into the reject dialog and trims it. A non-blank reason asks TaskDetail to
 * update the task with status "rejected" and that reason. A blank or whitespace-only reason does
 * nothing, and the task keeps its status.
 */
package com.prideto.prideto;

import android.content.DialogInterface;
import android.widget.EditText;

class RejectReasonListener implements android.content.DialogInterface.OnClickListener {
    final TaskDetail detail;
    private final EditText reasonInput;

    RejectReasonListener(TaskDetail taskdetail, EditText reasonInput) {
        detail = taskdetail;
        this.reasonInput = reasonInput;
    }

    public void onClick(DialogInterface dialog, int which) {
        String reason = reasonInput.getText().toString().trim();
        if(reason.length() != 0)
            detail.updateTask("", "rejected", reason);
    }
}
