package com.prideto.prideto;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final NewTask owner;

    SaveClickListener(NewTask newTask) {
        this.owner = newTask;
    }

    @Override
    public void onClick(View v) {
        // Opens the agent picker; nothing is saved here.
        this.owner.openAgentPicker();
    }
}
