package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class DeleteResponseCallback implements ResultCallback {
    final DeleteConfirmListener confirmListener;

    DeleteResponseCallback(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(ArrayList<?> list, String error, double code) {
        // Code 403.8 goes to login without hiding the spinner or clearing the window flag.
        if (code == 403.8) {
            confirmListener.fragment.goToLogin();

            return;
        }

        if (error.length() > 0) {
            if (code != 403) {
                Toast.makeText(confirmListener.fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
            }

            // After an error the spinner is hidden and the window flag cleared, whether or not the
            // error was toasted.
            confirmListener.fragment.unblockTouches(confirmListener.fragment.getActivity());
            confirmListener.fragment.spinner.setVisibility(View.GONE);
        } else {
            if (list.size() == 0) {
                confirmListener.fragment.unblockTouches(confirmListener.fragment.getActivity());
                confirmListener.fragment.spinner.setVisibility(View.GONE);
            } else {
                // A non-empty result reloads the list. That load's callback hides the spinner.
                confirmListener.fragment.loadRemoteContacts();
            }
        }
    }

}
