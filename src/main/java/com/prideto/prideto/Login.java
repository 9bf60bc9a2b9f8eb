/*
 * Signs the user in, but only after the device has a cloud-messaging registration id stored for
 * the installed app version. setupViews checks Play Services and reads the stored id from this
 * class's own preferences. If there is no id, it starts RegisterDeviceTask. If there is one, it
 * fills the fields from app.user and, given the "autologin" extra, calls login immediately. login
 * posts the credentials to LoginResponseHandler. sendUserUpdate sends the session key, locale,
 * registration id and, when allowed, the last location to LoginLocationHandler. goToMainDeck
 * forwards any pushed task id and closes this screen.
 */
package com.prideto.prideto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.User;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.RequestParams;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Login extends BaseFragmentActivity {

    GoogleCloudMessaging gcm;
    Context context;
    String regId;
    String senderId = "YOUR_GCM_SENDER_ID";
    ApiRequest apiRequest;
    EditText emailField;
    EditText passwordField;
    String pushTaskId;
    private Button loginButton;
    ProgressBar spinner;
    AtomicInteger requestCounter = new AtomicInteger();

    /**
     * The span covers the whole text, from index 0 to its length, so the entire link is clickable
     * through the wrapped listener.
     */
    private SpannableString createClickableSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new LinkClickableSpan(listener), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return link;
    }

    /**
     * Any result but SUCCESS fails the check. If isUserRecoverableError(resultCode) holds, a
     * dialog with request code 9000 is shown; otherwise only a log line is written.
     */
    private boolean checkPlayServices() {
        boolean value = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                Log.i("Prideto", "This device is not supported.");
            }
            value = false;
        }
        return value;
    }

    /**
     * Returns "" when no id is stored or when the saved "appVersion" differs from the installed
     * versionCode. For example, an id saved at version 5 is discarded after an update to 6, which
     * forces a new registration. The Integer.MIN_VALUE default cannot match a normal versionCode.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i("Prideto", "Registration not found.");
            return "";
        }
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("Prideto", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registration data lives in a preferences file named after this class, separate from the
     * app-named preferences that the rest of the app uses.
     */
    private SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(
                Login.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * A NameNotFoundException for the app's own package is rethrown unchecked rather than returned
     * as a value.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {
        new RegisterDeviceTask(this).execute(null, null, null);
    }

    /**
     * Storing the version next to the id is what lets getRegistrationId reject the id after an app
     * upgrade.
     */
    void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("Prideto", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * The session_key parameter comes from userKey, while the stored "session_key" only gates the
     * location. context must already be set by setupViews, or the preference read fails.
     */
    final void sendUserUpdate(String userKey) {

        LastLocationHelper lh = new LastLocationHelper(this);
        Location location = lh.getLastKnownLocation();

        final RequestParams params = new RequestParams();

        if (location!=null) {

            DateUtils du = new DateUtils();
            SharedPreferences sharedPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

            boolean stealth = sharedPrefs.getBoolean("stealth", false);
            boolean availableTime = du.isWorkingNow(context);

            String sessionKey = sharedPrefs.getString("session_key", "");

            Log.v("STEALTH", "" + stealth);
            Log.d("SESSIONKEY", "" + (sessionKey.length() > 0));
            Log.v("DATECHECK", "" + availableTime);

            // The location is sent only during working time, with stealth off and a stored session
            // key, as "lat,lng", for example "52.5,13.4". Otherwise the update goes out without
            // it.
            if (availableTime && !stealth && sessionKey.length()>0) {
                params.put("location", location.getLatitude() + "," + location.getLongitude());
            }
        }

        Locale locale = getResources().getConfiguration().locale;

        params.put("session_key", userKey);
        params.put("locale", locale.getLanguage());
        params.put("device_id", regId);

        String uriAPI = String.format("https://api.fieldtasks.example/user/update");
        apiRequest = new ApiRequest(this, ApiAction.USER_UPDATE, uriAPI, 30000, 2, params, new LoginLocationHandler(this,location));

    }

     private void setupViews() {
        Prideto app = (Prideto)this.getApplication();
        // Location tracking is restarted every time this screen is created, before any views are
        // set up.
        app.restartLocationTracking();

        final Intent intent = getIntent();
        final boolean showBack = intent.getBooleanExtra("showBack", false);
        if (showBack) {
            ImageButton back = (ImageButton) findViewById(R.id.back);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new LoginToLandingListener(this));
        }
        spinner = (ProgressBar)findViewById(R.id.spinner);

        // The application context is kept because sendUserUpdate and getRegistrationId use it
        // after setup.
        context = getApplicationContext();

        //connect external font
        Typeface t = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans.ttf");

        loginButton = (Button) findViewById(R.id.login);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);

        loginButton.setTypeface(t);
        emailField.setTypeface(t);
        passwordField.setTypeface(t);

        emailField.requestFocus();

        TextView forgotPasswordLink = (TextView) findViewById(R.id.forgot_password);
        forgotPasswordLink.setTypeface(t);
        forgotPasswordLink.setText(createClickableSpan(getString(R.string.ForgotPassword), new ResetPasswordClickListener(this)));
        forgotPasswordLink.setOnClickListener(new ResetPasswordLinkListener(this));

        loginButton.setOnClickListener(new LoginSubmitListener(this));

      if (checkPlayServices()) {
          gcm = GoogleCloudMessaging.getInstance(this);
          regId = getRegistrationId(context);
          // With no stored id, registration runs in the background. On this visit the fields are
          // not prefilled, no push id is read and auto-login is skipped.
          if (regId.isEmpty()) {
            registerInBackground();
          } else {
            // Get pushId from incoming intent
            pushTaskId = intent.getStringExtra("push_taskId");
            final User user = app.user;
            emailField.setText(user.email);
            passwordField.setText(user.password);

            boolean autoLogin = this.getIntent().getBooleanExtra("autologin",false);

            if(autoLogin)
            {
               login();
            }

              // Moves the cursor to the end of the prefilled email.
              int cursorPos = emailField.getText().length();
              emailField.setSelection(cursorPos);
          }
        } else {
          // If Play Services is unavailable, regId stays unset, so a later login shows this same
          // toast and returns.
          Toast.makeText(this, R.string.you_cant_use_this, Toast.LENGTH_SHORT).show();
        }

        emailField.setOnFocusChangeListener(new LoginEmailFocusListener(this));
        passwordField.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
    }

    final void login() {
        // login refuses to run without a registration id, because sendUserUpdate later sends regId
        // as the device id.
        if (regId == null || regId.isEmpty()) {
          Toast.makeText(this, R.string.you_cant_use_this, Toast.LENGTH_SHORT).show();
          return;
        }
        blockTouches();
        hideKeyboard();
        // The spinner and disabled fields stay in place until the response handler acts; touches
        // are blocked as well.
        spinner.setVisibility(View.VISIBLE);
        emailField.setEnabled(false);
        passwordField.setEnabled(false);

        final RequestParams params = new RequestParams();
        params.put("username", emailField.getText().toString().trim());
        params.put("password", passwordField.getText().toString().trim());

        String uriAPI = String.format("https://api.fieldtasks.example/login");
        apiRequest = new ApiRequest(this, ApiAction.LOGIN, uriAPI, 30000, 2, params, new LoginResponseHandler(this));
    }

    final void goToMainDeck() {
        Intent intent = new Intent(this, MainDeck.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // pushTaskId is only read from the intent when a registration id was found. Otherwise null
        // is forwarded, and MainDeck then chooses its default view.
        intent.putExtra("push_taskId", pushTaskId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check is repeated on each resume, so the recovery dialog can reappear. Its result is
        // ignored here.
        checkPlayServices();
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
