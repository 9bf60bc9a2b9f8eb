/*
 * Completes the indicator move started by TaskListFragment.animateIndicator. A translate animation
 * only draws the button in its new place. So at the end the animation is cleared, and the left
 * margin is set to the left edge of the current segment's button, which moves the button in the
 * layout itself.
 */
package com.prideto.prideto;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class SegmentAnimationListener implements Animation.AnimationListener {
	final TaskListFragment fragment;

    public SegmentAnimationListener(TaskListFragment taskListFragment) {
        fragment = taskListFragment;
    }

    public void onAnimationStart(Animation a) {
    }

    public void onAnimationEnd(Animation a) {
        fragment.indicatorButton.clearAnimation();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)fragment.indicatorButton.getLayoutParams();
        // Segment 1 is open, 2 is done and 3 is assigned. Any other value leaves the margin as it
        // was.
        switch(fragment.segment) {
        case 1:
        	lp.leftMargin = fragment.openButton.getLeft();
            break;

        case 2:
        	lp.leftMargin = fragment.doneButton.getLeft();
            break;

        case 3:
        	lp.leftMargin = fragment.assignedButton.getLeft();
            break;
        }
        fragment.indicatorButton.setLayoutParams(lp);

    }

    public void onAnimationRepeat(Animation a) {
    }
}
