/*
 * Handles the profile update result. A 403.8 code finishes the screen with a false result. An
 * error shows a toast and undoes the busy state, and an empty result only undoes the busy state.
 * Returned rows trigger loadProfile instead, and the busy state is left in place for that call.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class ProfileUpdateCallback implements ResultCallback {

    final EditProfile profile;

    ProfileUpdateCallback(EditProfile context) {
        profile = context;
    }

    @Override
    public void onResult(ArrayList<?> rows, String error, double code) {
        if (code == 403.8) {
            profile.finishWithResult(false);
        } else if (error.length() > 0) {
            Toast.makeText(profile, error, Toast.LENGTH_SHORT).show();
            profile.unblockTouches();
            profile.progressBar.setVisibility(View.GONE);
            profile.okButton.setVisibility(View.VISIBLE);
        } else if (rows.size() == 0) {
            profile.unblockTouches();
            profile.progressBar.setVisibility(View.GONE);
            profile.okButton.setVisibility(View.VISIBLE);
        } else {
            profile.loadProfile();
        }
    }

}
