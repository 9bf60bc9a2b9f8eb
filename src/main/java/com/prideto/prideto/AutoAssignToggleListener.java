/*
 * Flips the owning NewTask's autoAssign flag on each click and updates the switch image, the agent
 * label text and colour, and whether the agent row takes clicks, to match the new value.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class AutoAssignToggleListener implements View.OnClickListener {

    final NewTask owner;
    private final RelativeLayout agentLayout;
    private final ImageView switchView;

    AutoAssignToggleListener(NewTask newTask, ImageView imageView, RelativeLayout relativeLayout) {
        this.owner = newTask;
        this.switchView = imageView;
        this.agentLayout = relativeLayout;
    }

    @Override
    public void onClick(View v) {
        this.owner.autoAssign = !this.owner.autoAssign;
        if (this.owner.autoAssign) {
            this.switchView.setImageResource(R.drawable.autoswitchon);
            this.owner.agentText.setText(R.string.Auto_Assign);
            this.owner.agentText.setTextColor(this.owner.getResources().getColor(R.color.location_color));
            // Turning auto assign on discards any agents already chosen, and the agent row stops
            // taking clicks, so none can be picked while the flag is on.
            this.owner.selectedEmployees.clear();
            this.agentLayout.setClickable(false);
            return;
        }
        this.switchView.setImageResource(R.drawable.autoswitchoff);
        this.owner.agentText.setText(R.string.Agent);
        this.owner.agentText.setTextColor(this.owner.getResources().getColor(R.color.black));
        this.agentLayout.setClickable(true);
    }
}
