/*
 * Edits the profile through a form that initViews fills from the application's user, showing the
 * stored photo through the shared ImageLoader. OK runs saveProfile, which sends name, email and
 * phone once the email matches the email pattern and the name is not empty. Tapping the photo
 * opens a two-item dialog whose choices AvatarPickerListener handles. Picked or captured images
 * come back in onActivityResult, go through processPhoto and are sent by uploadPhoto. photoPath is
 * the file those steps share, and storageDirectory, set when the dialog opens, is static and so
 * shared by every instance.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.User;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Edits the signed-in user's name, email, phone and photo on the user object held by Prideto.
 */
public class EditProfile extends BaseFragmentActivity implements OnClickListener {
	/**
	 * The application's own user object, not a copy, so a field set on it is visible wherever the
	 * application's user is read.
	 */
	User user;
	private EditText nameField;
	private EditText phoneField;
	private EditText emailField;
	ImageView userIcon;
	private Button upgradeButton;
	ImageButton okButton;
	ProgressBar progressBar;
	private ApiRequest request;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	static String storageDirectory = "";
	/**
	 * File path shared by the copy, scaling, camera and upload steps; empty until something sets
	 * it.
	 */
	String photoPath = "";
	TextView addPhotoText;

	/**
	 * The form is locked and the spinner shown first. With a bitmap, the bytes are its PNG
	 * encoding; with null, they are the raw contents of the file at photoPath. If reading that
	 * file fails, the lock and spinner are undone and nothing is sent.
	 */
	private void uploadPhoto(Bitmap thumbnail) {
		blockTouches();
		hideKeyboard();
		progressBar.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.GONE);

		RequestParams params = new RequestParams();
		params.put("session_key", this.user.sessionKey);

		byte[] byteArray = null;
		if (thumbnail == null) {
			File photoFile = new File(this.photoPath);
			try {
				byteArray = FileUtil.readFileBytes(photoFile);
			} catch (final IOException e) {
				e.printStackTrace();
				unblockTouches();
				progressBar.setVisibility(View.GONE);
				okButton.setVisibility(View.VISIBLE);
				return;
			}
		} else {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byteArray = stream.toByteArray();
		}

		// The bytes are sent as the multipart "file" part named "upload.jpg", whichever source
		// they came from.
		params.put("file", new ByteArrayInputStream(byteArray), "upload.jpg");

		// This request is not kept in the request field; ProfileUpdateCallback handles the reply.
		new ApiRequest(this, ApiAction.UPLOAD_PHOTO, "https://api.taskapp.example/user/update?",
				30000, 2, params, new ProfileUpdateCallback(this));
	}

	/**
	 * Ends the screen with RESULT_OK and carries the finishMeAndOpenLogin flag in the result
	 * intent for the caller.
	 */
	void finishWithResult(boolean finishMeAndOpenLogin) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("finishMeAndOpenLogin", finishMeAndOpenLogin);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private void initViews() {
		this.user = ((Prideto) getApplication()).user;

		this.progressBar = (ProgressBar) findViewById(R.id.spinner);

		TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
		Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");
		navigationTitle.setTypeface(customTypeface);

		nameField = (EditText) findViewById(R.id.name);
		phoneField = (EditText) findViewById(R.id.phone);
		emailField = (EditText) findViewById(R.id.email);
		userIcon = (ImageView) findViewById(R.id.user_icon);
		okButton = (ImageButton) findViewById(R.id.ok_button);
		upgradeButton = (Button) findViewById(R.id.upgrade);
		// The upgrade button is offered only when role is 3.
		if (user.role != 3) {
			upgradeButton.setVisibility(View.GONE);
		}

		nameField.setTypeface(customTypeface);
		phoneField.setTypeface(customTypeface);
		emailField.setTypeface(customTypeface);
		upgradeButton.setTypeface(customTypeface);

		userIcon.setOnClickListener(this);
		okButton.setOnClickListener(this);
		upgradeButton.setOnClickListener(this);

		nameField.setText(this.user.name);
		phoneField.setText(this.user.phone);
		emailField.setText(this.user.email);
		// Puts the cursor after the last character of the name.
		nameField.setSelection(nameField.length());

		// The shared loader is set up with the default configuration. While the photo loads, and
		// when loading fails, it shows user_icon; an empty URL shows the empty drawable. Loaded
		// images are cached in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.empty).showImageOnFail(R.drawable.user_icon)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(this.user.imageUrl, userIcon, this.displayOptions);

		addPhotoText = (TextView) findViewById(R.id.add_your_photo);
		addPhotoText.setTypeface(customTypeface);
		// An imageUrl equal to the bare image base means no photo is set, so the add-photo hint
		// shows. imageUrl must not be null here.
		if (this.user.imageUrl.equals("https://api.service.example/")) {
			addPhotoText.setVisibility(View.VISIBLE);
		} else {
			addPhotoText.setVisibility(View.GONE);
		}

		userIcon.setOnClickListener(this);
	}

	/**
	 * Item order matters: the dialog listener receives the tapped index, 0 for New Photo and 1 for
	 * Choose From Library.
	 */
	private void showPhotoDialog() {
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.New_Photo));
		items.add(getString(R.string.Choose_From_Library));

		String[] actions = items.toArray(new String[items.size()]);
		// A folder named after the app under external storage; it is created before the dialog
		// appears, so it exists whichever choice is made.
		storageDirectory = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name);
		createDirectory(storageDirectory);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.Add_a_Photo).setItems(actions, new AvatarPickerListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void saveProfile() {
		String emailText = emailField.getText().toString().trim();
		String nameText = nameField.getText().toString().trim();
		String phoneText = phoneField.getText().toString().trim();
		if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
			if (nameText.length() == 0) {
				Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
			} else {
				blockTouches();
				hideKeyboard();
				progressBar.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.GONE);

				RequestParams params = new RequestParams();
				params.put("session_key", this.user.sessionKey);
				params.put("username", emailText);
				params.put("fullname", nameText);
				params.put("phone", phoneText);

				this.request = new ApiRequest(this, ApiAction.USER_UPDATE, "https://api.taskapp.example/user/update",
						30000, 2, params, new ProfileSaveCallback(
								this, nameText, emailText, phoneText));
			}
		} else {
			Toast.makeText(this, R.string.invalid_email,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for the profile by user id with the session key in the query string, sends no params,
	 * and hands the reply to ProfileLoadCallback.
	 */
	final void loadProfile() {
		String url = "https://api.taskapp.example/user/get/" + this.user.id + "?session_key=" + this.user.sessionKey;
		this.request = new ApiRequest(this, ApiAction.USER_PROFILE, url, 30000,
				1, null, new ProfileLoadCallback(this));
	}

	/**
	 * Reads the MediaStore DATA column for the URI and returns the first row's value; managedQuery
	 * ties the cursor to this activity's lifecycle. At least one row is expected.
	 */
	public String getPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		startManagingCursor(cursor);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Camera branch: decodes the file at photoPath rotated to fit 400x400 and uploads that bitmap,
	 * or shows a toast if decoding returns null. Library branch: decodes a sample to fit 320x480
	 * and passes its size to scaleImageFile for photoPath, but does not upload; onActivityResult
	 * does that next. Any exception in either branch shows the same "Camera Error" toast.
	 */
	public void processPhoto(boolean camera) {
		try {
			Bitmap bitmap;
			if (camera) {
				bitmap = BitmapUtil.decodeRotatedBitmap(this.photoPath, 400, 400);
				if (bitmap == null) {
					Toast.makeText(this, "Camera Error", Toast.LENGTH_SHORT).show();
				} else {
					uploadPhoto(bitmap);
				}
			} else {
				bitmap = BitmapUtil.decodeSampledBitmap(new File(this.photoPath).getAbsolutePath(), 320, 480);
				BitmapUtil.scaleImageFile(this.photoPath, bitmap.getWidth(), bitmap.getHeight());
			}
		} catch (final Exception e) {
			Toast.makeText(this, "Camera Error", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled pick, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// For 1776 the result carries an image URI. It is resolved to a file path, copied
				// to photoPath, processed and then uploaded from that file; the upload still runs
				// after processPhoto has shown its error toast.
				case 1776:
					Uri currImageURI = data.getData();
					String imagePath = getPathFromUri(currImageURI);
					copyFile(imagePath, this.photoPath);
					processPhoto(false);
					uploadPhoto(null);
					break;

				// For 1777 the image is expected to be at photoPath already, and
				// processPhoto(true) also uploads it.
				case 1777:
					processPhoto(true);
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ok_button:
				saveProfile();
				break;

			case R.id.user_icon:
				showPhotoDialog();
				break;

			case R.id.upgrade:
				// The opened page gets the session key in its query string.
				openWebBrowser("https://taskapp.example/mobile_sales?session_key=" + this.user.sessionKey);
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and initViews needs the layout
		// in place.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.edit_profile);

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
