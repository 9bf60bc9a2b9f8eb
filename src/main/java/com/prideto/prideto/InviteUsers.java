/*
 * Collects up to three colleague email addresses, checks their format, and sends them as one
 * comma-separated list to the invite endpoint. setupViews picks one of two layouts from the
 * "showSkip" extra. In skip mode the third field and the OK button are hidden and the Skip and Add
 * buttons are wired; otherwise only the OK button is wired. The listener classes call sendInvites,
 * InviteUsersResultCallback receives the reply, and finishWithResult hands a
 * "finishMeAndOpenLogin" flag back to the caller.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.User;
import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.http.RequestParams;

public class InviteUsers extends BaseFragmentActivity {

    private TextView email1;
    private TextView email2;
    private TextView email3;
    ImageView okButton;
    ProgressBar spinner;
    boolean showSkip;

    /**
     * Returns RESULT_OK in every case. The boolean tells the calling activity whether to open
     * login once this screen closes.
     */
    void finishWithResult(boolean openLogin) {
        Intent intent = new Intent();
        intent.putExtra("finishMeAndOpenLogin",openLogin);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setupViews() {
        spinner = (ProgressBar)findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);

        TextView tv = (TextView)findViewById(R.id.navigation_title);
        Typeface t = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans.ttf");
        tv.setTypeface(t);

        // app.user must be set before this screen opens, since its name becomes the title.
        final Prideto app = (Prideto)this.getApplication();
        final User user = app.user;

        tv.setText(user.name);

        Intent intent = getIntent();

        showSkip = intent.getBooleanExtra("showSkip",false);

        email1 = (TextView)findViewById(R.id.email1);
        email2 = (TextView)findViewById(R.id.email2);
        email3 = (TextView)findViewById(R.id.email3);

        okButton = (ImageButton)findViewById(R.id.ok_button);

        email1.setTypeface(t);
        email2.setTypeface(t);
        email3.setTypeface(t);

        final LinearLayout llSkip = (LinearLayout) findViewById(R.id.llSkip);
        if(showSkip)
        {
            final TextView skipText = (TextView) findViewById(R.id.skip_text);
            skipText.setTypeface(t);
            skipText.setVisibility(View.VISIBLE);

            llSkip.setVisibility(View.VISIBLE);

            // The third field is hidden in skip mode, so sendInvites skips validating it then. Its
            // text is still read and appended if non-empty.
            email3.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);

            final Button skip = (Button) findViewById(R.id.skip);
            final Button inviteButton = (Button) findViewById(R.id.add);

            skip.setOnClickListener(new InviteUsersCloseListener(this));
            inviteButton.setOnClickListener(new InviteUsersSubmitListener(this));
        }else{
            okButton.setOnClickListener(new InviteUsersConfirmListener(this));
        }

    }

    final void sendInvites() {

        String mail1 = email1.getText().toString().trim();
        String mail2 = email2.getText().toString().trim();
        String mail3 = email3.getText().toString().trim();

        // Empty fields are allowed and skipped. Only a non-empty field that fails
        // Patterns.EMAIL_ADDRESS stops the send, with one toast for the first bad field in order.
        if(mail1.length()>0 && !Patterns.EMAIL_ADDRESS.matcher(mail1).matches())
        {
            Toast.makeText(this,R.string.invalid_email,Toast.LENGTH_SHORT).show();
        }
        else if(mail2.length()>0 && !Patterns.EMAIL_ADDRESS.matcher(mail2).matches())
        {
            Toast.makeText(this,R.string.invalid_email,Toast.LENGTH_SHORT).show();
        }
        else if(!showSkip && mail3.length()>0 && !Patterns.EMAIL_ADDRESS.matcher(mail3).matches())
        {
            Toast.makeText(this,R.string.invalid_email,Toast.LENGTH_SHORT).show();
        } else {

            // Each non-empty field is appended. With fields A, empty, C the list becomes "A,C".
            // With A, B and an empty third field it becomes "A,B,", and the trailing comma is cut
            // below.
            StringBuilder sb = new StringBuilder();

            if (mail1.length() > 0) sb.append(mail1).append(",");
            if (mail2.length() > 0) sb.append(mail2).append(",");
            if (mail3.length() > 0) sb.append(mail3);

            String invites = sb.toString();

            // All three fields empty means nothing is sent and no feedback is shown.
            if (invites.length()==0) return;

            if (invites.substring(invites.length()-1).equals(",")) {
               invites = invites.substring(0,invites.length()-1);
            }

            // Touches are blocked and the keyboard hidden before the request is built, so input
            // cannot change the fields while it is prepared.
            blockTouches();
            hideKeyboard();

            // The OK button stays hidden and the Add button disabled while the request runs, so
            // neither can send a second request.
            spinner.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            findViewById(R.id.add).setEnabled(false);

            final Prideto app = (Prideto)this.getApplication();

            final String uriAPI = "https://api.fieldtasks.example/invite/send";
            final RequestParams params = new RequestParams();

            params.put("session_key",app.user.sessionKey);
            params.put("colleagues_email",invites);

            // The request carries this activity and a callback bound to it. The blocked,
            // spinner-showing state set above stays until something else resets it.
            new ApiRequest(this, ApiAction.INVITE_USER, uriAPI,30000,2, params, new InviteUsersResultCallback(this));
        }
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.invite_users);

        setupViews();
    }


    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(getApplicationContext()).activityStart(this);
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(getApplicationContext()).activityStop(this);
        super.onStop();
    }
}
