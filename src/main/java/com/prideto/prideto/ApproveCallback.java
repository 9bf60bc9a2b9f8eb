/*
 * Receives the result of an approve or delete request started by
 * TeamsFragment.sendMembershipAction. Error code 403.8 finishes the hosting activity. Otherwise a
 * non-empty error message is toasted, or a non-empty result clears the team list and reloads it.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class ApproveCallback implements ResultCallback {
    final TeamsFragment fragment;

    ApproveCallback(TeamsFragment teamsFragment) {
        this.fragment = teamsFragment;
    }

    @Override
    public void onResult(ArrayList<?> result, String errorMessage, double errorCode) {
        if (errorCode == 403.8) {
            fragment.getActivity().finish();
        } else {
            if (errorMessage.length() > 0) {
                Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            } else if (result.size() != 0) {
                fragment.teams.clear();
                fragment.loadTeams(false);
            }
            // This runs on both the error path and the success path, so the touch block and
            // spinner set by sendMembershipAction are lifted in either case.
            fragment.unblockTouches(fragment.getActivity());
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
