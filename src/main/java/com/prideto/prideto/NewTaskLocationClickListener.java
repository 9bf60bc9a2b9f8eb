/*
 * Click listener that forwards each tap to its NewTask's location chooser; the tapped view itself
 * is never read.
 */
package com.prideto.prideto;

import android.view.View;

class NewTaskLocationClickListener implements View.OnClickListener {

    final NewTask owner;

    NewTaskLocationClickListener(NewTask newTask) {
        this.owner = newTask;
    }

    @Override
    public void onClick(View v) {
        // Opens the location chooser.
        this.owner.showLocationChooser();
    }
}
