/*
 * Collects name, company, e-mail and password, validates them in submitSignUp, and posts them to
 * the sign-up endpoint, with SignUpResponseListener receiving the answer. A plain tap on the
 * sign-up button sends join as false. showJoinDialog and SignUpDialogClickListener cover a company
 * that already exists. The screen closes through finishWithResult, which hands Landing its
 * showAlert flag. When InviteUsers returns under request code 102, that flag is always false.
 */
package com.prideto.prideto;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Creates an account with a new company, or a request to join an existing one. Opened by Landing
 * under request code 100, which reads the "showAlert" extra of the result.
 */
public class SignUp extends BaseFragmentActivity {

	private EditText nameField;
	private EditText companyField;
	EditText emailField;
	EditText passwordField;
	ProgressBar spinner;

	private SpannableString createClickableSpan(CharSequence text, View.OnClickListener listener) {
		SpannableString link = new SpannableString(text);
		// The span runs from 0 to the text's length, so it covers the whole terms string.
		link.setSpan(new LinkClickableSpan(listener), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return link;
	}

	private void setupViews() {
		Typeface t = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");

		TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
		navigationTitle.setTypeface(t);

		spinner = (ProgressBar) findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);

		nameField = (EditText) findViewById(R.id.name);
		companyField = (EditText) findViewById(R.id.company);
		emailField = (EditText) findViewById(R.id.email);
		passwordField = (EditText) findViewById(R.id.password);
		Button signUpButton = (Button) findViewById(R.id.sign_up);

		nameField.setTypeface(t);
		companyField.setTypeface(t);
		emailField.setTypeface(t);
		passwordField.setTypeface(t);
		signUpButton.setTypeface(t);

		signUpButton.setOnClickListener(new SignUpSubmitListener(this));

		TextView termsLink = (TextView) findViewById(R.id.terms);
		termsLink.setTypeface(t);
		termsLink.setText(createClickableSpan(getString(R.string.signup_terms), new SignUpTermsClickListener(this)));
		termsLink.setOnClickListener(new SignUpTermsLinkClickListener(this));
	}

	/**
	 * Checks name, company, e-mail and password length in that order; only the first failing check
	 * shows a message. join = true asks to join the company that already exists.
	 */
	final void submitSignUp(boolean join) {
		// All four inputs are trimmed, so a name of only spaces counts as empty, and a password's
		// outer spaces neither count toward its length nor get sent.
		String name = nameField.getText().toString().trim();
		String company = companyField.getText().toString().trim();
		String email = emailField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();

		if (name.length() == 0) {
			Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
		} else if (company.length() == 0) {
			Toast.makeText(this, R.string.signup_empty_company, Toast.LENGTH_SHORT).show();
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
		} else if (password.length() < 5) {
			// This branch is reached for a trimmed password under 5 characters: "abcd" lands here,
			// while "abcde" goes on.
			Toast.makeText(this, R.string.pass_min_chars, Toast.LENGTH_SHORT).show();
		} else {
			// Touch blocking and the spinner start only once every check passes, so a failed check
			// leaves the form usable.
			blockTouches();
			hideKeyboard();
			spinner.setVisibility(View.VISIBLE);

			final RequestParams params = new RequestParams();
			params.put("username", email);
			params.put("password", password);
			params.put("fullname", name);
			params.put("company", company);
			// join is sent as "1" only when it is true; a plain sign-up leaves the parameter out
			// rather than sending "0".
			if (join) {
				params.put("join", "1");
			}

			String uriAPI = "https://api.fieldtasks.example/signup";
			// The listener is also given the same join flag that was sent in the request.
			new ApiRequest(this, ApiAction.SIGNUP, uriAPI, 30000, 2, params, new SignUpResponseListener(this, join));
		}
	}

	/**
	 * Shown on code 202, when the company exists already.
	 */
	final void showJoinDialog() {
		SignUpDialogClickListener listener = new SignUpDialogClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Both buttons share one listener instance, and setCancelable(false) stops Back from
		// dismissing the dialog, so the user must choose a button.
		builder.setMessage(R.string.signup_join_company).setPositiveButton(R.string.YES, listener)
				.setNegativeButton(R.string.Cancel, listener).setCancelable(false).show();
	}

	/**
	 * Returns RESULT_OK to Landing. showAlert = true shows the join request message there,
	 * false logs in with the new account.
	 */
	final void finishWithResult(boolean showAlert) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("showAlert", showAlert);
		// RESULT_OK is set even when showAlert is true; Landing reads the flag from the extra.
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	final void openInviteUsers() {
		Intent intent = new Intent(this, InviteUsers.class);
		// The activity is started for a result with request code 102, which onActivityResult
		// matches whatever the resultCode.
		intent.putExtra("showSkip", true);
		startActivityForResult(intent, 102);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// However InviteUsers ends, the new account goes on to the login.
		if (requestCode == 102) {
			finishWithResult(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_up);

		setupViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The EasyTracker start here and the stop in onStop bracket the period this screen is
		// visible.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
}
