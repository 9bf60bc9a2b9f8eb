/*
 * Forwards a click on its view to the owning NewTask's submitTask.
 */
package com.prideto.prideto;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final NewTask owner;

    SubmitClickListener(NewTask newTask) {
        this.owner = newTask;
    }

    @Override
    public void onClick(View v) {
        this.owner.submitTask();
    }
}
