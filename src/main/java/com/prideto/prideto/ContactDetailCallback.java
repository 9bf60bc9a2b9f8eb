package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

/**
 * Handles the result of a request started from the ContactDetail screen.
 */
class ContactDetailCallback implements ResultCallback {
    final ContactDetail detail;

    ContactDetailCallback(ContactDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onResult(ArrayList<?> list, String error, double code) {
        // Code 403.8 returns before the reset at the end of this method, so the progress bar and
        // OK button stay as they are.
        if (code == 403.8) {
            detail.finishWithResult(true);
            return;
        }

        if (error.length() > 0) {
            // An error with code 403 is not shown; every other error is toasted.
            if (code != 403) {
                Toast.makeText(detail, error, Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no error but an empty list, the empty error text is toasted.
            if (list.size() == 0) {
                Toast.makeText(detail, error, Toast.LENGTH_SHORT).show();
            } else {
                detail.hideKeyboard();
                detail.finishWithResult(false);
            }
        }

        detail.unblockTouches();
        detail.progressBar.setVisibility(View.GONE);
        detail.okButton.setVisibility(View.VISIBLE);
    }

}
