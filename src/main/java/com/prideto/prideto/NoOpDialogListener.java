/*
 * Dialog button listener with an empty onClick, for task detail dialog buttons that need no action
 * of their own.
 */
package com.prideto.prideto;

import android.content.DialogInterface;

class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {
    final TaskDetail detail;
    NoOpDialogListener(TaskDetail taskdetail) {
        detail = taskdetail;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
