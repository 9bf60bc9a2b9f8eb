/*
 * Applies the server's profile reply to ProfileFragment. An invalid session logs the user out
 * through the hosting MainDeck, and an error is shown as a toast. A non-empty list has its first
 * User written into the name, role-tagged company, open and done counts, last login date and time,
 * map pin and avatar. The spinner is hidden unless logout happened.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.User;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

class ProfileResponseCallback implements ResultCallback {

    final ProfileFragment owner;

    ProfileResponseCallback(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ArrayList<?> users, String errorMessage, double errorCode) {
        // 403.8 marks an invalid session
        if (errorCode == 403.8d) {
            MainDeck parent = (MainDeck) this.owner.getActivity();
            // With no activity attached, the invalid-session case falls through to the error
            // handling below.
            if (parent != null) {
                parent.logout();
                return;
            }
        }
        if (errorMessage.length() > 0) {
            Toast.makeText(this.owner.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        } else if (users.size() != 0) {
            User userData = (User) users.get(0);
            this.owner.usernameView.setText(userData.name);
            // Roles 1, 2 and 3 append the Agent, Team Leader or Manager string after the company
            // name, so company C with role 2 reads "C | " plus the Team Leader text. Any other
            // role shows the company name alone.
            switch (userData.role) {
                case 1:
                    this.owner.companyView.setText(new StringBuilder(String.valueOf(userData.companyName)).append(" | ").append(this.owner.getString(R.string.Agent)).toString());
                    break;
                case 2:
                    this.owner.companyView.setText(new StringBuilder(String.valueOf(userData.companyName)).append(" | ").append(this.owner.getString(R.string.Team_Leader)).toString());
                    break;
                case 3:
                    this.owner.companyView.setText(new StringBuilder(String.valueOf(userData.companyName)).append(" | ").append(this.owner.getString(R.string.Manager)).toString());
                    break;
                default:
                    this.owner.companyView.setText(userData.companyName);
                    break;
            }
            // Each count sits on the line above its label; for example, waitingCount 5 shows 5, a
            // line break, then the Open text.
            this.owner.openCountView.setText(new StringBuilder(String.valueOf(userData.waitingCount)).append("\n").append(this.owner.getString(R.string.Open)).toString());
            this.owner.doneCountView.setText(new StringBuilder(String.valueOf(userData.completedCount)).append("\n").append(this.owner.getString(R.string.Done)).toString());
            // lastLogin must be in yyyy-MM-dd HH:mm:ss form. It is split into a dd.MM.yyyy date
            // and an HH:mm time.
            this.owner.dateView.setText(this.owner.dateUtils.reformatDate(userData.lastLogin, "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy"));
            this.owner.timeView.setText(this.owner.dateUtils.reformatDate(userData.lastLogin, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            this.owner.addMarker(new LatLng(userData.latitude, userData.longitude), userData.name);
            // Called without userIconOptions, so the loader's default display options apply to
            // this image.
            this.owner.imageLoader.displayImage(userData.imageUrl, this.owner.userIconView);
        }
        this.owner.progressBar.setVisibility(View.GONE);
    }
}
