/*
 * Handles the profile save result and holds the name, email and phone that were sent so it can
 * apply them once the server accepts them. A 403.8 code finishes the screen with a true result. An
 * error shows a toast, and a non-empty result copies the values into the user, stores the email in
 * preferences and closes the screen.
 */
package com.prideto.prideto;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class ProfileSaveCallback implements ResultCallback {

    final EditProfile profile;
    private final String name;
    private final String email;
    private final String phone;

    ProfileSaveCallback(EditProfile context, String name, String email, String phone) {
        profile = context;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    @Override
    public void onResult(ArrayList<?> rows, String error, double code) {
        if (code == 403.8) {
            profile.finishWithResult(true);
        } else {
            if (error.length() > 0) {
                Toast.makeText(profile, error, Toast.LENGTH_SHORT).show();
            } else {
                if (rows.size() != 0) {
                    // Values are applied only on a non-empty result, so a failed save leaves the
                    // user object unchanged.
                    profile.user.name = name;
                    profile.user.email = email;
                    // Persists the email under "userEmail" in the app-named preferences, with
                    // commit writing it synchronously.
                    profile.getSharedPreferences(profile.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("userEmail", email).commit();
                    profile.user.phone = phone;
                    profile.finish();
                }
            }
            // Still runs after finish() above, undoing the busy state on the closing screen.
            profile.unblockTouches();
            profile.progressBar.setVisibility(View.GONE);
            profile.okButton.setVisibility(View.VISIBLE);
        }
    }

}
