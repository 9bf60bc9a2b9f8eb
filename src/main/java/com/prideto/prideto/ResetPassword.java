/*
 * Checks the e-mail typed on the reset screen against Android's address pattern and, if it
 * matches, posts it as the username to the password resend endpoint. The OK button reaches
 * sendResetEmail through SendResetEmailClickListener. ResetPasswordResponseListener receives the
 * server's answer.
 */
package com.prideto.prideto;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;

/**
 * Asks the server to send a new password to the given e-mail address.
 */
public class ResetPassword extends BaseFragmentActivity {

	private EditText emailField;

	private void initViews() {
		Typeface t = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");

		TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
		navigationTitle.setTypeface(t);

		emailField = (EditText) findViewById(R.id.email);
		emailField.setTypeface(t);

		ImageButton okButton = (ImageButton) findViewById(R.id.ok_button);
		// The listener holds this activity and calls sendResetEmail on each tap.
		okButton.setOnClickListener(new SendResetEmailClickListener(this));
	}

	/**
	 * An invalid address only shows a toast. Otherwise touch is blocked until
	 * ResetPasswordResponseListener gets the result.
	 */
	final void sendResetEmail() {
		// The address is trimmed first, so leading or trailing spaces neither fail the pattern
		// check nor get sent.
		String email = emailField.getText().toString().trim();
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
			return;
		}
		// Touch is blocked only after validation passes, so a rejected address leaves the form
		// usable.
		blockTouches();
		hideKeyboard();

		RequestParams params = new RequestParams();
		params.put("username", email);

		String uriAPI = "https://api.fieldtasks.example/user/resend_password";
		new ApiRequest(this, ApiAction.USER_RESEND_PWD, uriAPI, 30000, 2, params, new ResetPasswordResponseListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_password);

		initViews();
	}
}
