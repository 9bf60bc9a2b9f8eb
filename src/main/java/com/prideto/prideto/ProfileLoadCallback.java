/*
 * Handles the profile fetch result for EditProfile. A 403.8 code ends the screen with a false
 * result and leaves the rest of the screen untouched. Otherwise an error shows a toast, or the
 * first returned User supplies the avatar URL, which is stored, displayed, and hides the add-photo
 * text. In every non-403.8 case the busy state is undone.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.User;

import java.util.ArrayList;

class ProfileLoadCallback implements ResultCallback {

    final EditProfile profile;

    ProfileLoadCallback(EditProfile context) {
        profile = context;
    }

    @Override
    public void onResult(ArrayList<?> rows, String error, double code) {
        if (code == 403.8) {
            profile.finishWithResult(false);
        } else {
            if (error.length() > 0) {
                Toast.makeText(profile, error, Toast.LENGTH_SHORT).show();
            } else {
                // An empty result changes nothing but the busy state below.
                if (rows.size() != 0) {
                    User u = (User) rows.get(0);
                    profile.user.imageUrl = u.imageUrl;
                    profile.imageLoader.displayImage(u.imageUrl, profile.userIcon, profile.displayOptions);
                    profile.addPhotoText.setVisibility(View.GONE);
                }
            }
            profile.unblockTouches();
            profile.progressBar.setVisibility(View.GONE);
            profile.okButton.setVisibility(View.VISIBLE);
        }
    }
}
