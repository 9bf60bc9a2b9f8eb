package com.prideto.prideto;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class PasswordChangeCallback implements ResultCallback {
    final ChangePassword changePassword;
    private final String newPassword;
    PasswordChangeCallback(ChangePassword changePassword, String newPassword) {
        this.changePassword = changePassword;
        this.newPassword = newPassword;
    }

    public void onResult(ArrayList<?> objects, String errorMessage, double errorCode) {
        // Code 403.8 goes only to finishWithResult, and the window flag, spinner and OK button are
        // not restored.
        if(errorCode == 403.8)
            changePassword.finishWithResult(true);
        else
        {
            if(errorMessage.length() > 0)
                Toast.makeText(changePassword, errorMessage, Toast.LENGTH_SHORT).show();
            else
            if(objects.size() != 0)
            {
                ((Prideto)changePassword.getApplication()).user.password = newPassword;
                changePassword.getSharedPreferences(changePassword.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("userPassword", newPassword).commit();
                // The stored password changes only after a non-empty success result, and then the
                // screen closes.
                changePassword.finish();
            }
            // The flag, spinner and OK button are also restored after errors and empty results, so
            // the user can retry.
            changePassword.unblockTouches();
            changePassword.spinner.setVisibility(View.GONE);
            changePassword.okButton.setVisibility(View.VISIBLE);
        }
    }
}
