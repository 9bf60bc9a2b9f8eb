/*
 * Robolectric tests of the side menu, the profile screen and each Settings row, run against the
 * server started by ServerTest. Each test logs a seeded user in through the real Login screen with
 * deck, then drives views and checks the app's SharedPreferences, the server's users and request
 * log, and the GPS requests recorded by the shadow LocationManager. Geo replaces the platform
 * geocoder, so an address can be predicted from its coordinates. The server lives for the whole
 * class, so its request log and user data carry over between tests, and counts are compared before
 * and after an action.
 */
package com.prideto.prideto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Config applies the Geo shadow to every test here, so each Geocoder call the app makes goes to
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsJobsTest.Geo.class)
public class SettingsJobsTest extends ServerTest {

	/** Stands in for the platform geocoder (a Google service): names the place by its coordinates. */
	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Ignores max and answers with one address whose first line is the latitude and longitude
		 * joined by a space; 41.0082, 28.9784 gives "41.0082 28.9784", which the profile test then
		 * expects in its address text.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, lat + " " + lng);
			return Collections.singletonList(a);
		}
	}

	/**
	 * Runs only what is already queued on the main looper, without the waiting and request checks
	 * that settle and waitUntil add.
	 */
	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Logs in through Login, starts MainDeck with the intent Login sent, and settles so its first
	 * requests are answered before the test looks at it. The password must match the server's
	 * seed, or waitForStarted times out.
	 */
	static MainDeck deck(String email, String password) throws Exception {
		Login login = LoginJobTest.readyLogin();
		LoginJobTest.type(login, email, password);
		MainDeck deck = start(MainDeck.class, waitForStarted(login));
		settle();
		return deck;
	}

	static void click(AdapterView<?> list, int pos) {
		// The row view is built from the adapter rather than taken from the list's children, so
		// rows that are not laid out can still be clicked; the position doubles as the id, and
		// idle runs the work the click posts.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	/** Opens Settings from the side menu, taps a row and gives what it started. */
	static Intent setting(MainDeck deck, int row) {
		// The tests use these rows: 0 working hours, 1 options, 2 edit profile, 3 change password,
		// 4 help and 5 feedback. getNextStartedActivity consumes the intent it returns and gives
		// null when the tap started nothing.
		deck.findViewById(R.id.settings).performClick();
		idle();
		click(((SettingsFragment) deck.currentFragment).settingsList, row);
		return shadowOf(deck).getNextStartedActivity();
	}

	static ShadowLocationManager location() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/** Interval of the running location tracking, 0 when stopped. */
	static long tracking() {
		List<ShadowLocationManager.RoboLocationRequest> r = location().getLegacyLocationRequests(LocationManager.GPS_PROVIDER);
		// The last GPS request is the newest one, so after tracking restarts this reads the new
		// interval.
		return r.isEmpty() ? 0 : r.get(r.size() - 1).getIntervalMillis();
	}

	/** Requests that change the user on the server. */
	static long updates() {
		// The log covers the whole class, so tests take a count before an action and compare it
		// afterwards.
		return server.requests.stream().filter(r -> r.path.equals("/user/update")).count();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits until the view shows a loaded photo of that width (the placeholder is 48 wide). */
	static void shows(View icon, int width) throws InterruptedException {
		waitUntil(() -> ((ImageView) icon).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) icon).getDrawable()).getBitmap().getWidth() == width);
	}

	static void png(java.io.File f, int size) throws java.io.IOException {
		// Writes a size-by-size RGB image as a real PNG, so the app decodes an image of known
		// width; parent folders are created first because the target path need not exist.
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
	}

	@Test
	public void sideMenuShowsTheUserAndSwitchesScreens() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
		JSONObject me = server.user(AGENT);
		ListView menu = deck.findViewById(R.id.category_list);
		View user = menu.getAdapter().getView(0, null, menu);
		// Row 0 is the user header: the server's full name, the company followed by the role
		// label, and the 64-pixel photo rather than the 48-pixel placeholder.
		assertEquals(me.getString("fullname"), text(user, R.id.category_title));
		assertEquals(me.getString("company") + " | Agent", text(user, R.id.company_name));
		shows(user.findViewById(R.id.category_icon), 64);
		String[] titles = {null, "Tasks", "Team", "Map", "Contacts", "Stealth Mode"};
		int[] icons = {0, R.drawable.menu_tasks, R.drawable.menu_team, R.drawable.menu_map, R.drawable.menu_contacts, R.drawable.menu_stealth};
		// Rows 1 to 5 are checked by title, by the drawable resource their icon came from, and by
		// whether the stealth checkbox shows, which only row 5 does.
		for (int i = 1; i < 6; i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			assertEquals(titles[i], text(row, R.id.category_title));
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.category_icon)).getDrawable()).getCreatedFromResId());
			assertEquals(i == 5 ? View.VISIBLE : View.GONE, row.findViewById(R.id.stealth).getVisibility());
		}
		Class<?>[] screens = {ProfileFragment.class, TaskListFragment.class, TeamsFragment.class, TaskMapFragment.class,
				ContactsFragment.class, SettingsFragment.class};
		// Runs one pass more than there are screens. Passes 0 to 4 tap menu rows 0 to 4, pass 5
		// taps the settings button, and the last pass taps the menu button again to close the menu
		// without switching, so no fragment is checked then.
		for (int i = 0; i <= screens.length; i++) {
			// The menu button is looked up in the current fragment on each pass, because each
			// screen brings its own.
			View button = deck.currentFragment.getView().findViewById(R.id.menu);
			assertFalse(menu.isShown());
			button.performClick();
			assertTrue(menu.isShown());
			if (i == screens.length) button.performClick();
			else if (i < 5) click(menu, i);
			else deck.findViewById(R.id.settings).performClick();
			settle();
			assertFalse(menu.isShown());
			if (i < screens.length) assertEquals(screens[i], deck.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
		}
	}

	@Test
	public void stealthIsStoredRestartsTrackingAndSendsTheStatus() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
		Prideto app = (Prideto) deck.getApplication();
		ListView menu = deck.findViewById(R.id.category_list);
		// Each step gives the working days, then the status expected after stealth is turned on
		// and after it is turned off: with every day on, turning stealth off brings the user back
		// online; with no day on, the user stays offline.
		for (String[] step : new String[][] {{"1,1,1,1,1,1,1", "offline", "online"}, {"0,0,0,0,0,0,0", "offline", "offline"}}) {
			prefs().edit().putString("workingDays", step[0]).commit();
			CheckBox stealth = menu.getAdapter().getView(5, null, menu).findViewById(R.id.stealth);
			// The interval is set before each tap, so the tracking check shows that tracking
			// restarted with the current value: 2 gives 120000 ms and 1 gives 60000 ms.
			app.intervalId = 2;
			stealth.performClick();
			assertTrue(prefs().getBoolean("stealth", false));
			assertEquals(120000, tracking());
			waitUntil(() -> server.user(AGENT).optString("status").equals(step[1]));
			long sent = updates();
			app.intervalId = 1;
			stealth.performClick();
			assertFalse(prefs().getBoolean("stealth", true));
			assertEquals(60000, tracking());
			waitUntil(() -> server.user(AGENT).optString("status").equals(step[2]));
			settle();
			// When the status does not change, as in the second step, turning stealth off sends no
			// update; otherwise it sends exactly one more.
			assertEquals(step[1].equals(step[2]) ? sent : sent + 1, updates());
		}
	}

	@Test
	public void myProfileShowsTheServersDataTheLastPlaceAndThePin() throws Exception {
		// The location is simulated before logging in, so a last known place exists when the
		// profile asks for one; Geo turns it into the address checked below.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(41.0082);
		here.setLongitude(28.9784);
		here.setTime(System.currentTimeMillis());
		location().setProviderEnabled(here.getProvider(), true);
		location().simulateLocation(here);
		MainDeck deck = deck(MANAGER, "manager123");
		click((ListView) deck.findViewById(R.id.category_list), 0);
		ProfileFragment profile = (ProfileFragment) deck.currentFragment;
		View v = profile.getView();
		waitUntil(() -> profile.progressBar.getVisibility() == View.GONE);
		// reduce keeps the last element, so the data checked is the newest /user/get/ answer.
		JSONObject me = new JSONObject(server.requests.stream().filter(r -> r.path.startsWith("/user/get/")).reduce((a, b) -> b)
				.get().response).getJSONObject("data");
		assertEquals(me.getString("fullname"), text(v, R.id.username));
		assertEquals(me.getString("company") + " | Manager", text(v, R.id.company_name));
		assertEquals(me.getJSONObject("stat").getInt("waiting") + "\nOpen", text(v, R.id.open_count));
		assertEquals(me.getJSONObject("stat").getInt("completed") + "\nDone", text(v, R.id.done_count));
		// last_login is stored in seconds, hence the multiplication by 1000 before formatting the
		// date and time.
		java.util.Date login = new java.util.Date(me.getLong("last_login") * 1000);
		assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy").format(login), text(v, R.id.date));
		assertEquals(new java.text.SimpleDateFormat("HH:mm").format(login), text(v, R.id.time));
		assertEquals("41.0082 28.9784, ", text(v, R.id.address));
		assertEquals(View.GONE, v.findViewById(R.id.out_of_working_hours).getVisibility());
		shows(profile.userIconView, 64);
		// The embedded map must carry a marker at the server's stored coordinates, titled with the
		// user's full name.
		GoogleMap map = ((SupportMapFragment) profile.getChildFragmentManager().getFragments().get(0)).getMap();
		assertEquals(me.getJSONArray("location").getDouble(0), map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(me.getJSONArray("location").getDouble(1), map.getMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals(me.getString("fullname"), map.getMarkers().get(0).getTitle());

		// Tapping the address opens MapActivity, where the camera's longitude and the marker title
		// are compared.
		v.findViewById(R.id.address).performClick();
		Intent toMap = shadowOf(deck).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
		MapActivity onMap = start(MapActivity.class, toMap);
		GoogleMap userMap = ((SupportMapFragment) onMap.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(me.getJSONArray("location").getDouble(1), userMap.getCameraTarget().longitude, 1e-9);
		assertEquals(me.getString("fullname"), userMap.getMarkers().get(0).getTitle());
		// The sales page opens in InternalWebBrowser, with the stored session key appended to its
		// URL.
		v.findViewById(R.id.upgrade).performClick();
		Intent sales = shadowOf(deck).getNextStartedActivity();
		assertEquals(InternalWebBrowser.class.getName(), sales.getComponent().getClassName());
		assertEquals("https://app.example/mobile_sales?session_key=" + prefs().getString("session_key", ""), sales.getStringExtra("url"));
	}

	@Test
	public void profileHidesUpgradeFromAgentsAndTellsWhenOutOfHours() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
		// The working days are cleared after log-in but before the profile opens, so the profile
		// reads them and shows the out-of-hours notice; agents get no upgrade button.
		prefs().edit().putString("workingDays", "0,0,0,0,0,0,0").commit();
		click((ListView) deck.findViewById(R.id.category_list), 0);
		View v = deck.currentFragment.getView();
		assertEquals(View.GONE, v.findViewById(R.id.upgrade).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.out_of_working_hours).getVisibility());
	}

	@Test
	public void workingHoursArePickedToggledAndSavedAsIsWorkingNowReadsThem() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
		WorkingHours hours = start(WorkingHours.class, setting(deck, 0));
		// Each time view opens a TimePickerDialog; choosing 0:01 and 23:58 and pressing OK must
		// show zero-padded 24-hour text.
		int[][] picks = {{0, 1}, {23, 58}};
		int[] views = {R.id.start_time, R.id.end_time};
		for (int i = 0; i < 2; i++) {
			hours.findViewById(views[i]).performClick();
			android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			picker.updateTime(picks[i][0], picks[i][1]);
			picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertEquals("00:01", hours.startTimeView.getText().toString());
		assertEquals("23:58", hours.endTimeView.getText().toString());
		// Calendar numbers Sunday 1 through Saturday 7, and adding 5 modulo 7 makes Monday 0 and
		// Sunday 6: Monday (2) gives 7 % 7 = 0, and Sunday (1) gives 6.
		int today = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		ListView days = hours.findViewById(R.id.listView);
		// Tapping today's row unchecks it and hides its check mark.
		click(days, today);
		assertEquals(View.GONE, days.getAdapter().getView(today, null, days).findViewById(R.id.check).getVisibility());
		((Prideto) hours.getApplication()).intervalId = 3;
		hours.findViewById(R.id.save).performClick();
		assertTrue(hours.isFinishing());
		assertEquals("00:01", prefs().getString("startTime", ""));
		assertEquals("23:58", prefs().getString("endTime", ""));
		// workingDays holds one digit per day, separated by commas, so today's digit sits at 2 *
		// today; today = 2 expects 1,1,0,1,1,1,1. With today off, isWorkingNow must be false.
		assertEquals("1,1,1,1,1,1,1".substring(0, 2 * today) + "0" + "1,1,1,1,1,1,1".substring(2 * today + 1), prefs().getString("workingDays", ""));
		assertFalse(new DateUtils().isWorkingNow(hours));
		assertEquals(15000, tracking());
	}

	@Test
	public void optionsCycleAreStoredAndApplied() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
		Prideto app = (Prideto) deck.getApplication();
		long before = tracking();
		Options options = start(Options.class, setting(deck, 1));
		// Leaving Options without changing anything must not restart tracking, even though
		// Prideto's interval now differs from the running one.
		app.intervalId = 2;
		options.onBackPressed();
		assertEquals(before, tracking());
		app.intervalId = 0;
		options = start(Options.class, setting(deck, 1));
		ListView rows = options.findViewById(R.id.listView);
		String[] intervals = {"30 seconds", "1 minute", "2 minutes", "Real time"};
		// Starting from 0, each tap on row 0 moves to the next of the four intervals, so tap i
		// shows intervals[i % 4]; after seven taps it rests on index 3, the only one that shows
		// the real-time warning.
		for (int i = 1; i <= 7; i++) {
			click(rows, 0);
			assertEquals(intervals[i % 4], text(rows.getAdapter().getView(0, null, rows), R.id.option_value));
			assertEquals(i % 4 == 3 ? View.VISIBLE : View.GONE, options.findViewById(R.id.realtime_warning).getVisibility());
		}
		click(rows, 1);
		click(rows, 2);
		// Row 3 is tapped 2 minus unitId times (twice from 0) and must end on Miles, which is
		// stored as 0.
		for (int i = app.unitId; i < 2; i++) click(rows, 3);
		assertEquals("Map", text(rows.getAdapter().getView(1, null, rows), R.id.option_value));
		assertEquals("Satellite", text(rows.getAdapter().getView(2, null, rows), R.id.option_value));
		assertEquals("Miles", text(rows.getAdapter().getView(3, null, rows), R.id.option_value));
		assertEquals(3, prefs().getInt("selectedIntervalId", 0));
		assertEquals(1, prefs().getInt("selectedDefaultViewId", 0));
		assertEquals(1, prefs().getInt("selectedMapViewId", 0));
		assertEquals(0, prefs().getInt("selectedUnitId", 1));
		options.onBackPressed();
		// Going back with changed choices restarts tracking at interval 3, which gives 15000 ms.
		assertEquals(15000, tracking());

		// A new MainDeck reads the stored choices: default view 1 opens the map screen, and map
		// type 2 is GoogleMap's satellite type.
		MainDeck again = start(MainDeck.class, new Intent());
		settle();
		assertEquals(TaskMapFragment.class, again.currentFragment.getClass());
		assertEquals(2, ((SupportMapFragment) again.currentFragment.getChildFragmentManager().getFragments().get(0)).getMap().getMapType());
		click((ListView) again.findViewById(R.id.category_list), 1);
		settle();
		ListView tasks = ((TaskListFragment) again.currentFragment).listView;
		waitUntil(() -> tasks.getCount() > 0);
		com.prideto.prideto.response.Task task = (com.prideto.prideto.response.Task) tasks.getItemAtPosition(0);
		// With miles chosen, each task row shows the distance times 0.621371 to two decimals,
		// followed by mi.
		assertEquals(String.format("%.2f", task.distance * 0.621371f) + " mi", text(tasks.getAdapter().getView(0, null, tasks), R.id.mesafe));
	}

	/** Taps the photo, picks the dialog item and gives the started request. */
	static org.robolectric.shadows.ShadowActivity.IntentForResult photo(EditProfile edit, int item) {
		// The tests use item 1 for the gallery pick (request 1776) and item 0 for the camera
		// (request 1777).
		edit.findViewById(R.id.user_icon).performClick();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(edit).getNextStartedActivityForResult();
	}

	/** The photo the server now holds is the one taken, and the screen and the app's user show it. */
	static void uploaded(EditProfile edit, int size) throws Exception {
		// The server is queried under LEADER2 because the edit-profile test changes the email to
		// it first; the stored image is decoded so its width can be compared.
		shows(edit.userIcon, size);
		String image = server.user(LEADER2).getString("image");
		assertEquals(size, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(server.image(image))).getWidth());
		assertTrue(((Prideto) edit.getApplication()).user.imageUrl.endsWith(image));
		assertEquals(View.GONE, edit.addPhotoText.getVisibility());
	}

	/**
	 * LEADER2 is the address the edit-profile test moves LEADER to, and the server then keys the
	 * user by it.
	 */
	static final String LEADER = "murat.demir@bosphorus-field.example", LEADER2 = "murat.d@bosphorus-field.example";

	@Test
	public void editProfileRefusesBadInputSavesAndUploadsPhotos() throws Exception {
		MainDeck deck = deck(LEADER, "leader123");
		Prideto app = (Prideto) deck.getApplication();
		EditProfile edit = start(EditProfile.class, setting(deck, 2));
		JSONObject me = server.user(LEADER);
		android.widget.EditText name = edit.findViewById(R.id.name), email = edit.findViewById(R.id.email), phone = edit.findViewById(R.id.phone);
		assertEquals(me.getString("fullname"), name.getText().toString());
		assertEquals(LEADER, email.getText().toString());
		assertEquals(me.getString("phone"), phone.getText().toString());
		assertEquals(View.GONE, edit.findViewById(R.id.upgrade).getVisibility());
		long sent = updates();
		// Two saves are refused first, an email with nothing after the at sign and then a name of
		// only spaces, and neither may reach the server.
		email.setText("murat.d@");
		edit.findViewById(R.id.ok_button).performClick();
		assertEquals(edit.getString(R.string.invalid_email), lastToast());
		// The leading space must be trimmed, because the saved user is later looked up under
		// LEADER2 exactly.
		email.setText(" " + LEADER2);
		name.setText(" ");
		edit.findViewById(R.id.ok_button).performClick();
		assertEquals(edit.getString(R.string.empty_name), lastToast());
		assertEquals(sent, updates());
		name.setText("Murat Demirci");
		phone.setText("+90 533 555 0199");
		edit.findViewById(R.id.ok_button).performClick();
		waitUntil(edit::isFinishing);
		JSONObject saved = server.user(LEADER2);
		assertEquals("Murat Demirci", saved.getString("fullname"));
		assertEquals("+90 533 555 0199", saved.getString("phone"));
		assertEquals("Murat Demirci", app.user.name);
		assertEquals(LEADER2, app.user.email);
		assertEquals("+90 533 555 0199", app.user.phone);
		// After Prideto's onCreate runs again, Login must still lead to MainDeck after the email
		// change.
		app.onCreate();
		Login again = start(Login.class, AccountJobsTest.next(AccountJobsTest.landing(new Intent())).intent);
		assertEquals(MainDeck.class.getName(), waitForStarted(again).getComponent().getClassName());

		edit = start(EditProfile.class, new Intent());
		android.content.ContentValues media = new android.content.ContentValues();
		media.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		media.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
		// A MediaStore row is inserted and the file behind its _data column is written as a
		// 40-pixel PNG, so the picked URI resolves to a real image.
		android.net.Uri item = edit.getContentResolver().insert(android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI, media);
		android.database.Cursor row = edit.getContentResolver().query(item, new String[] {"_data"}, null, null, null);
		row.moveToFirst();
		png(new java.io.File(row.getString(0)), 40);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = photo(edit, 1);
		assertEquals(1776, pick.requestCode);
		assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(edit).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
				new Intent().setData(item));
		uploaded(edit, 40);

		shadowOf(edit.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		org.robolectric.shadows.ShadowActivity.IntentForResult shot = photo(edit, 0);
		assertEquals(1777, shot.requestCode);
		android.net.Uri out = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The photo is written where the app asked the camera to save it, and the result carries
		// no data, so the app has to read that file.
		png(new java.io.File(out.getPath()), 400);
		shadowOf(edit).receiveResult(shot.intent, android.app.Activity.RESULT_OK, null);
		uploaded(edit, 100); // BitmapUtil.decodeRotatedBitmap samples by 4
	}

	@Test
	public void editProfileOffersTheUpgradeToManagers() throws Exception {
		MainDeck deck = deck(MANAGER, "manager123");
		EditProfile edit = start(EditProfile.class, setting(deck, 2));
		// Managers do see the upgrade button, and it opens the sales page with the session key.
		edit.findViewById(R.id.upgrade).performClick();
		Intent sales = shadowOf(edit).getNextStartedActivity();
		assertEquals(InternalWebBrowser.class.getName(), sales.getComponent().getClassName());
		assertEquals("https://taskapp.example/mobile_sales?session_key=" + prefs().getString("session_key", ""), sales.getStringExtra("url"));
	}

	@Test
	public void changePasswordRefusesBadInputAndTheNewOneLogsIn() throws Exception {
		String can = "can.aydin@bosphorus-field.example";
		MainDeck deck = deck(can, "agent456");
		ChangePassword change = start(ChangePassword.class, setting(deck, 3));
		// Each try gives the current password, the new one, its repeat and the expected toast: a
		// wrong current password, a four-letter new one, a mismatch, and finally a valid set with
		// spaces that must be trimmed; 0 marks the try that succeeds.
		Object[][] tries = {{"agent45", "newpass9", "newpass9", R.string.wrong_old_pass}, {"agent456", "abcd", "abcd", R.string.pass_min_chars},
				{"agent456", "newpass9", "newpass8", R.string.passes_not_match}, {" agent456", "newpass9 ", "newpass9", 0}};
		long sent = updates();
		for (Object[] t : tries) {
			int[] ids = {R.id.current_pass, R.id.pass1, R.id.pass2};
			for (int i = 0; i < 3; i++) ((TextView) change.findViewById(ids[i])).setText((String) t[i]);
			change.findViewById(R.id.ok_button).performClick();
			if ((int) t[3] != 0) assertEquals(change.getString((int) t[3]), lastToast());
		}
		waitUntil(change::isFinishing);
		// Only the last try sends an update, and the new password is kept on the server, in
		// Prideto's user and in prefs.
		assertEquals(sent + 1, updates());
		assertEquals("newpass9", server.user(can).getString("password"));
		assertEquals("newpass9", ((Prideto) change.getApplication()).user.password);
		assertEquals("newpass9", prefs().getString("userPassword", ""));
		// A fresh log-in with the new password must reach MainDeck.
		Login login = LoginJobTest.readyLogin();
		LoginJobTest.type(login, can, "newpass9");
		assertEquals(MainDeck.class.getName(), waitForStarted(login).getComponent().getClassName());
	}

	@Test
	public void helpOpensTheSupportPageAndFeedbackMailsSupport() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
		Intent help = setting(deck, 4);
		InternalWebBrowser browser = start(InternalWebBrowser.class, help);
		android.webkit.WebView web = browser.findViewById(R.id.webView);
		assertEquals("http://support.taskapp.example", shadowOf(web).getLastLoadedUrl());
		// The spinner shows while the page loads and hides once the WebViewClient reports that it
		// has finished.
		assertEquals(View.VISIBLE, browser.spinner.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://support.taskapp.example");
		assertEquals(View.GONE, browser.spinner.getVisibility());

		// While no app can handle a mailto SENDTO, the feedback row starts nothing; once one is
		// registered, it starts the email intent.
		assertNull(setting(deck, 5));
		android.content.ComponentName mail = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
		android.content.IntentFilter sendTo = new android.content.IntentFilter(Intent.ACTION_SENDTO);
		sendTo.addDataScheme("mailto");
		sendTo.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(deck.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(deck.getPackageManager()).addIntentFilterForActivity(mail, sendTo);
		Intent email = setting(deck, 5);
		assertEquals("support@taskapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("TaskApp for Android 1.0 support", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		// The body must name the device's manufacturer and model and end with the app version
		// line.
		assertTrue(body, body.contains("Device: " + android.os.Build.MANUFACTURER) && body.contains(android.os.Build.MODEL)
				&& body.endsWith("Application Version: 1.0"));
	}
}
