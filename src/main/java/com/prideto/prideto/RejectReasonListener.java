package com.prideto.prideto;

import android.content.DialogInterface;
import android.widget.EditText;

class RejectReasonListener implements android.content.DialogInterface.OnClickListener {
    final TaskDetail detail;
    private final EditText reasonInput;

    RejectReasonListener(TaskDetail taskdetail, EditText edittext) {
        detail = taskdetail;
        reasonInput = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        String s = reasonInput.getText().toString().trim();
        // Blank or whitespace-only reasons send nothing. Text is trimmed before sending.
        if(s.length() != 0)
            detail.updateTask("", "rejected", s);
    }
}
