/*
 * Entry screen with login and sign-up buttons that decides on launch whether to show the
 * walkthrough, log in automatically, or wait. setupViews reads "intro" from the app-named
 * preferences. While "intro" is false, WalkThrough is started on top. Once it is true, Login opens
 * with autologin when the stored user has a non-empty email and password and the "auto" extra is
 * not false. Results return through onActivityResult: code 100 handles a sign-up result, and code
 * 101 closes this screen.
 */
package com.prideto.prideto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prideto.prideto.response.User;
import com.google.analytics.tracking.android.EasyTracker;

public class Landing extends BaseFragmentActivity {

    /**
     * Started with request code 101, so when Login finishes with any result, onActivityResult
     * finishes Landing as well.
     */
    void openLogin(boolean autoLogin) {

        Intent intent = new Intent(this,Login.class);

        intent.putExtra("autologin",autoLogin);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(intent, 101);
    }

    private void setupViews() {


        Typeface t = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans.ttf");

        final Button login = (Button) findViewById(R.id.login);
        final Button create = (Button) findViewById(R.id.create);

        TextView slogan = (TextView) findViewById(R.id.slogan);
        login.setTypeface(t);
        create.setTypeface(t);

        slogan.setTypeface(t);

        login.setOnClickListener(new LandingLoginListener(this));
        create.setOnClickListener(new LandingSignUpListener(this));

        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        boolean noslides = sharedPrefs.getBoolean("intro",false);

        if (noslides)
        {
            // "auto" defaults to true, so only an explicit false suppresses auto-login. user.email
            // and user.password must be non-null for the length checks.
            boolean autoLogin = this.getIntent().getBooleanExtra("auto",true);

            final Prideto app = (Prideto)this.getApplication();
            final User user = app.user;

           if(user.email.length()>0 && user.password.length()>0  && autoLogin)
           {
               openLogin(true);
           }

        }else{
            Intent introIntent = new Intent(this,WalkThrough.class);
            startActivity(introIntent);
        }

    }

    protected void showAlert(int title, int message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(Landing.this);
        adb.setTitle("")
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("OK", new LandingDismissListener(this));
        adb.create().show();
    }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch(requestCode) {
        case 100:
            if(resultCode==RESULT_OK) {
                // For code 100 with RESULT_OK, data must carry extras. A true "showAlert" shows
                // the join-request message; false opens Login with autologin instead.
                boolean showAlert = data.getExtras().getBoolean("showAlert");

                if (showAlert)
                    showAlert(0, R.string.join_request_succesfull_message);
                else
                    openLogin(true);
            }
            break;
        // Landing closes here regardless of resultCode.
        case 101:
            finish();
            break;
    }
  }

  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.landing);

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
