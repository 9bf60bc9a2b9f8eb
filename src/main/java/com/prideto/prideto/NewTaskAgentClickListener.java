/*
 * Click listener bound to one NewTask; it keeps no state beyond that owner and ignores the tapped
 * view.
 */
package com.prideto.prideto;

import android.view.View;

class NewTaskAgentClickListener implements View.OnClickListener {

    final NewTask owner;

    NewTaskAgentClickListener(NewTask newTask) {
        this.owner = newTask;
    }

    @Override
    public void onClick(View v) {
        // Opens the agent picker.
        this.owner.openAgentPicker();
    }
}
