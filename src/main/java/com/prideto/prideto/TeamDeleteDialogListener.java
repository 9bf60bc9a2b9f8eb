/*
 * Reacts to the confirmation dialog shown by TeamsFragment.confirmDelete. Yes sends membership
 * action 2, the delete request, for the user. Cancel closes any swiped-open row and makes the list
 * clickable again.
 */
package com.prideto.prideto;

import android.content.DialogInterface;

import com.prideto.prideto.response.User;

class TeamDeleteDialogListener implements DialogInterface.OnClickListener {
    final TeamsFragment fragment;
    private final User user;

    TeamDeleteDialogListener(TeamsFragment teamsFragment, User user) {
        this.fragment = teamsFragment;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                fragment.sendMembershipAction(2, user.id);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                if (fragment.openedPosition > -1) {
                    fragment.listView.closeAnimate(fragment.openedPosition);
                }
                fragment.listView.setClickable(true);
            // Falling from the negative case into default only reaches a break, so no other button
            // triggers any work.
            default:
                break;
        }
    }
}
