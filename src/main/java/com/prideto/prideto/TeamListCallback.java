/*
 * Handles the result of a team list request from TeamsFragment.loadTeams. An appended batch gets
 * its distances recomputed. For a user with role 3 outside pick mode, that batch also starts a
 * second, activated-only request whose results are put at the front. Error 403.8 logs out, and
 * other errors are toasted except 403.0, which stays silent.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.User;

import java.util.ArrayList;

class TeamListCallback implements ResultCallback {
    final TeamsFragment fragment;
    /**
     * True for the activated-only request: its rows are inserted before the existing ones and do
     * not trigger updateDistances.
     */
    private final boolean prepend;

    TeamListCallback(TeamsFragment teamsFragment, boolean prepend) {
        this.fragment = teamsFragment;
        this.prepend = prepend;
    }

    @Override
    public void onResult(ArrayList<?> result, String errorMessage, double errorCode) {
        if (errorCode == 403.8) {
            fragment.goToLogin();
        } else {
            boolean chained = false;
            if (errorMessage.length() > 0) {
                if (errorCode != 403.0) {
                    Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else if (result.size() != 0) {
                if (prepend) {
                    fragment.teams.addAll(0, (ArrayList<User>) result);
                } else {
                    fragment.teams.addAll((ArrayList<User>) result);
                    // updateDistances walks the whole teams list, so rows already present are
                    // measured again along with the new ones.
                    fragment.updateDistances();
                    // Chaining happens only after a non-empty appended batch. For example, a
                    // role-3 user gets nearby users appended, then activated users prepended, and
                    // the spinner is hidden only when the second result arrives.
                    if (fragment.currentUser.role == 3 && !fragment.pickMode) {
                        chained = true;
                        fragment.loadTeams(true);
                    }
                }
                // The adapter refresh and the search rebuild run only for a non-empty result; an
                // empty result or an error leaves the list as it was.
                fragment.teamAdapter.notifyDataSetChanged();
                fragment.updateSearchSuggestions();
            }
            // The chained request keeps the progress bar and window flag until its own result.
            if (!chained) {
                fragment.unblockTouches(fragment.getActivity());
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
