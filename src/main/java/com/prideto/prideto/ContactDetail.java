/*
 * Lets the user create or edit a contact and send it to the server as vCard text. onCreate sets
 * the layout and then calls initViews, which reads the "contact" and "updateMe" extras, binds
 * every field, applies the custom font and fills in the form when a contact was passed. Tapping OK
 * runs saveContact, which checks the names and copies the trimmed form text into the shared
 * contact object, creating one if needed. buildVCard and escape then turn that object into text,
 * which is posted with the session key through an ApiRequest whose ContactDetailCallback is given
 * this activity.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.Contact;
import com.google.analytics.tracking.android.EasyTracker;

public class ContactDetail extends BaseFragmentActivity {
	/**
	 * The contact passed in by the caller, or a new one created in saveContact when none was
	 * passed; saveContact overwrites its fields from the form before each send.
	 */
	private com.prideto.prideto.response.Contact contact;
	private ApiRequest request;
	/**
	 * Read from the "updateMe" extra, default false. Only this flag chooses the update URL over
	 * the add URL; it does not depend on whether a contact was passed.
	 */
	private boolean updateMode;
	private EditText firstName;
	private EditText lastName;
	private EditText title;
	private EditText company;
	private EditText mobilePhone;
	private EditText workPhone1;
	private EditText workPhone2;
	private EditText otherPhone;
	private EditText email1;
	private EditText email2;
	private EditText street;
	private EditText city;
	private EditText state;
	private EditText zip;
	private EditText country;
	private EditText type;
	private EditText street2;
	private EditText city2;
	private EditText state2;
	private EditText zip2;
	private EditText country2;
	private EditText type2;
	private EditText notes;
	/**
	 * Hidden by initViews at start and shown, with okButton hidden, once saveContact sends a
	 * request.
	 */
	ProgressBar progressBar;
	ImageButton okButton;

	/**
	 * Ends the screen with RESULT_OK and carries the "finishMeAndOpenLogin" flag in the result
	 * intent for the caller.
	 */
	void finishWithResult(boolean openLogin) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("finishMeAndOpenLogin", openLogin);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks in the contact_detail
	 * layout; an id missing from it leaves that field null and the later setTypeface call throws a
	 * NullPointerException.
	 */
	private void initViews() {
		Intent intent = getIntent();
		// Both extras are optional: without "contact" the form starts empty for a new entry, and
		// without "updateMe" the save goes to the add URL.
		this.contact = (Contact) intent.getSerializableExtra("contact");
		this.updateMode = intent.getBooleanExtra("updateMe", false);

		progressBar = (ProgressBar) findViewById(R.id.spinner);
		progressBar.setVisibility(View.GONE);

		this.firstName = (EditText) findViewById(R.id.first_name);
		this.lastName = (EditText) findViewById(R.id.last_name);
		this.title = (EditText) findViewById(R.id.title);
		this.company = (EditText) findViewById(R.id.company);
		this.mobilePhone = (EditText) findViewById(R.id.mobile_phone);
		this.workPhone1 = (EditText) findViewById(R.id.work_phone1);
		this.workPhone2 = (EditText) findViewById(R.id.work_phone2);
		this.otherPhone = (EditText) findViewById(R.id.other_phone);
		this.email1 = (EditText) findViewById(R.id.email1);
		this.email2 = (EditText) findViewById(R.id.email2);
		this.street = (EditText) findViewById(R.id.street);
		this.city = (EditText) findViewById(R.id.city);
		this.state = (EditText) findViewById(R.id.state);
		this.zip = (EditText) findViewById(R.id.zip);
		this.country = (EditText) findViewById(R.id.country);
		this.type = (EditText) findViewById(R.id.type);
		this.street2 = (EditText) findViewById(R.id.street2);
		this.city2 = (EditText) findViewById(R.id.city2);
		this.state2 = (EditText) findViewById(R.id.state2);
		this.zip2 = (EditText) findViewById(R.id.zip2);
		this.country2 = (EditText) findViewById(R.id.country2);
		this.type2 = (EditText) findViewById(R.id.type2);
		this.notes = (EditText) findViewById(R.id.notes);

		TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
		Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");
		navigationTitle.setTypeface(customTypeface);
		// Only the title depends on the contact extra; new contacts keep the layout's default
		// title.
		if (this.contact != null) {
			navigationTitle.setText(R.string.Edit_Contact);
		}

		TextView addressTitle = (TextView) findViewById(R.id.address1);
		addressTitle.setTypeface(customTypeface);
		addressTitle = (TextView) findViewById(R.id.address2);
		addressTitle.setTypeface(customTypeface);

		this.firstName.setTypeface(customTypeface);
		this.lastName.setTypeface(customTypeface);
		this.title.setTypeface(customTypeface);
		this.company.setTypeface(customTypeface);
		this.mobilePhone.setTypeface(customTypeface);
		this.workPhone1.setTypeface(customTypeface);
		this.workPhone2.setTypeface(customTypeface);
		this.otherPhone.setTypeface(customTypeface);
		this.email1.setTypeface(customTypeface);
		this.email2.setTypeface(customTypeface);
		this.street.setTypeface(customTypeface);
		this.city.setTypeface(customTypeface);
		this.state.setTypeface(customTypeface);
		this.zip.setTypeface(customTypeface);
		this.country.setTypeface(customTypeface);
		this.type.setTypeface(customTypeface);
		this.street2.setTypeface(customTypeface);
		this.city2.setTypeface(customTypeface);
		this.state2.setTypeface(customTypeface);
		this.zip2.setTypeface(customTypeface);
		this.country2.setTypeface(customTypeface);
		this.type2.setTypeface(customTypeface);
		this.notes.setTypeface(customTypeface);

		// A null value in the contact shows as an empty field, since setText treats null as empty
		// text.
		if (this.contact != null) {
			this.firstName.setText(this.contact.firstName);
			this.lastName.setText(this.contact.lastName);
			this.title.setText(this.contact.title);
			this.company.setText(this.contact.company);
			this.mobilePhone.setText(this.contact.mobilePhone);
			this.workPhone1.setText(this.contact.workPhone1);
			this.workPhone2.setText(this.contact.workPhone2);
			this.otherPhone.setText(this.contact.otherPhone);
			this.email1.setText(this.contact.email1);
			this.email2.setText(this.contact.email2);
			this.street.setText(this.contact.street);
			this.city.setText(this.contact.city);
			this.state.setText(this.contact.state);
			this.zip.setText(this.contact.zip);
			this.country.setText(this.contact.country);
			this.type.setText(this.contact.type);
			this.street2.setText(this.contact.street2);
			this.city2.setText(this.contact.city2);
			this.state2.setText(this.contact.state2);
			this.zip2.setText(this.contact.zip2);
			this.country2.setText(this.contact.country2);
			this.type2.setText(this.contact.type2);
			this.notes.setText(this.contact.notes);
		}

		okButton = (ImageButton) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveContact();
			}
		});
	}

	/**
	 * Validation stops at the first empty name, and it checks after trimming, so "   " counts as
	 * empty. A blank first name shows only the first-name toast and sends nothing, even when the
	 * last name is also blank.
	 */
	final void saveContact() {
		String firstName = this.firstName.getText().toString().trim();
		String lastName = this.lastName.getText().toString().trim();
		if (firstName.length() == 0) {
			Toast.makeText(this, R.string.Please_enter_First_Name, Toast.LENGTH_SHORT).show();
		} else if (lastName.length() == 0) {
			Toast.makeText(this, R.string.Please_enter_Last_Name, Toast.LENGTH_SHORT).show();
		} else {
			// OK is hidden and touches are blocked before any field is copied, which keeps a
			// second tap from starting another request while this one runs.
			blockTouches();
			progressBar.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.GONE);

			// Creating the object here lets add mode reuse the same copy and vCard steps as edit
			// mode.
			if (this.contact == null) {
				this.contact = new com.prideto.prideto.response.Contact();
			}
			// Each form field is trimmed and stored as a non-null string, which buildVCard and
			// escape depend on.
			this.contact.firstName = this.firstName.getText().toString().trim();
			this.contact.lastName = this.lastName.getText().toString().trim();
			this.contact.title = this.title.getText().toString().trim();
			this.contact.company = this.company.getText().toString().trim();
			this.contact.mobilePhone = this.mobilePhone.getText().toString().trim();
			this.contact.workPhone1 = this.workPhone1.getText().toString().trim();
			this.contact.workPhone2 = this.workPhone2.getText().toString().trim();
			this.contact.otherPhone = this.otherPhone.getText().toString().trim();
			this.contact.email1 = this.email1.getText().toString().trim();
			this.contact.email2 = this.email2.getText().toString().trim();
			this.contact.street = this.street.getText().toString().trim();
			this.contact.city = this.city.getText().toString().trim();
			this.contact.state = this.state.getText().toString().trim();
			this.contact.zip = this.zip.getText().toString().trim();
			this.contact.country = this.country.getText().toString().trim();
			this.contact.type = this.type.getText().toString().trim();
			this.contact.street2 = this.street2.getText().toString().trim();
			this.contact.city2 = this.city2.getText().toString().trim();
			this.contact.state2 = this.state2.getText().toString().trim();
			this.contact.zip2 = this.zip2.getText().toString().trim();
			this.contact.country2 = this.country2.getText().toString().trim();
			this.contact.type2 = this.type2.getText().toString().trim();
			this.contact.notes = this.notes.getText().toString().trim();

			RequestParams params = new RequestParams();
			// The session key comes from the user object held by the Prideto application.
			params.put("session_key", ((Prideto) getApplication()).user.sessionKey);
			params.put("vcard", buildVCard());

			String url;
			// In update mode the contact's id is appended to the path; for example, id "42" gives
			// ".../contact/update/42".
			if (this.updateMode) {
				url = "https://api.taskapp.example/contact/update/" + this.contact.id;
			} else {
				url = "https://api.taskapp.example/contact/add";
			}
			// The request is kept in a field, and ContactDetailCallback, which is given this
			// activity, handles the reply.
			this.request = new ApiRequest(this, ApiAction.CONTACT_ADD, url, 30000,
					2, params, new ContactDetailCallback(this));
		}
	}

	/** Escapes a vCard text value: backslash, comma, semicolon and line breaks. */
	private static String escape(String value) {
		// Backslash is replaced first so the backslashes added for commas and semicolons are not
		// doubled again, and "\r\n" is replaced before "\n" so a Windows line break becomes one
		// "\n" escape, not two. Example: "a,b;c" becomes "a\,b\;c".
		return value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\r\n", "\\n").replace("\n", "\\n");
	}

	/**
	 * Builds a vCard 3.0 body with one property per line, each ended by "\n". Empty fields still
	 * produce their line, so an empty second email gives "EMAIL:". Every contact field must be
	 * non-null, as saveContact leaves them, because escape calls replace on each one.
	 */
	private String buildVCard() {
		String vCard = "BEGIN:VCARD\n";
		vCard += "VERSION:3.0\n";
		// First and last name are joined with one space; for example, "Ann" and "Lee" give "FN:Ann
		// Lee".
		vCard += "FN:" + escape(this.contact.firstName) + " " + escape(this.contact.lastName) + "\n";
		vCard += "ORG:" + escape(this.contact.company) + "\n";
		vCard += "TITLE:" + escape(this.contact.title) + "\n";

		// The ADR value has seven semicolon-separated parts: ";;" leaves post office box and
		// extended address empty, then street, city, state, zip and country follow. The contact's
		// type text becomes the TYPE parameter.
		vCard += "ADR;TYPE=" + this.contact.type + ":;;";
		vCard += escape(this.contact.street) + ";";
		vCard += escape(this.contact.city) + ";";
		vCard += escape(this.contact.state) + ";";
		vCard += escape(this.contact.zip) + ";";
		vCard += escape(this.contact.country) + "\n";

		// Second address, built the same way from the fields ending in 2.
		vCard += "ADR;TYPE=" + this.contact.type2 + ":;;";
		vCard += escape(this.contact.street2) + ";";
		vCard += escape(this.contact.city2) + ";";
		vCard += escape(this.contact.state2) + ";";
		vCard += escape(this.contact.zip2) + ";";
		vCard += escape(this.contact.country2) + "\n";

		// Each phone field gets its own TEL line, so the two work numbers appear as two separate
		// work lines in form order.
		vCard += "TEL;TYPE=mobile:" + escape(this.contact.mobilePhone) + "\n";
		vCard += "TEL;TYPE=work:" + escape(this.contact.workPhone1) + "\n";
		vCard += "TEL;TYPE=work:" + escape(this.contact.workPhone2) + "\n";
		vCard += "TEL;TYPE=other:" + escape(this.contact.otherPhone) + "\n";

		vCard += "EMAIL:" + escape(this.contact.email1) + "\n";
		vCard += "EMAIL:" + escape(this.contact.email2) + "\n";

		vCard += "Note:" + escape(this.contact.notes) + "\n";

		vCard += "END:VCARD\n";

		return vCard;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, since Android rejects window
		// features once content is added; initViews then needs the layout in place.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact_detail);

		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Get an Analytics tracker to report activity starts
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
		// Stop the analytics tracking
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}

}
