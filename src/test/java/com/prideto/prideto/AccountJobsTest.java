/*
 * Drives the sign-up, login, password-reset, invite and log-out screens end to end against the
 * recording server that ServerTest exposes as server, then checks both which screen each step
 * starts and which requests reached that server. Small static helpers type into and click views,
 * read the next started screen, wait for dialogs and query server.requests by path and field. The
 * tests chain them so that each screen is started from the exact intent the previous one launched.
 * Results between screens are handed over by hand with receiveResult on the shadow of the waiting
 * activity.
 */
package com.prideto.prideto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.prideto.standin.StandInServer.Recorded;
import com.prideto.prideto.response.Task;
import java.util.Locale;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTest {

	static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }
	static void click(Activity a, int id) { a.findViewById(id).performClick(); }
	static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }
	/**
	 * The short class name of a component in the app package starts with a dot, so stripping dots
	 * leaves the simple name, e.g. ".SignUp" becomes "SignUp".
	 */
	static String cls(Intent i) { return i.getComponent().getShortClassName().replace(".", ""); }
	static Prideto app() { return (Prideto) RuntimeEnvironment.getApplication(); }

	/**
	 * Each poll stores its result in r[0] before the null test, so the value that satisfied the
	 * wait is the one returned, not the result of a second supplier call.
	 */
	static <T> T await(Supplier<T> s) throws InterruptedException {
		final Object[] r = new Object[1];
		waitUntil(() -> (r[0] = s.get()) != null);
		@SuppressWarnings("unchecked") T t = (T) r[0];
		return t;
	}

	/** The next screen started (Robolectric logs every start in both lists). */
	static IntentForResult next(Activity a) throws InterruptedException {
		IntentForResult r = await(() -> shadowOf(a).getNextStartedActivityForResult());
		// Removes the same start from the plain started-activity list too, so a later
		// getNextStartedActivity, such as the assertNull checks on Landing, does not see a start
		// this helper already consumed.
		shadowOf(a).getNextStartedActivity();
		return r;
	}

	/**
	 * Discards every pending start in both lists, so a later next call only sees screens the test
	 * itself triggers.
	 */
	static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivityForResult() != null) shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Passing the previous dialog lets a test wait for the next one, because the previous dialog
	 * stays the latest until a new one opens; null accepts any showing dialog.
	 */
	static AlertDialog dialogAfter(AlertDialog old) throws InterruptedException {
		return await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != old && d.isShowing() ? d : null;
		});
	}

	static void press(AlertDialog d, int which) throws InterruptedException {
		d.getButton(which).performClick();
		waitUntil(() -> true);
	}

	static String message(AlertDialog d) { return shadowOf(d).getMessage().toString(); }

	/**
	 * Keeps overwriting r, so the most recent matching request wins, and the result is null when
	 * none matched. The field filter also separates kinds of call on one path, e.g. a /user/update
	 * that carried locale.
	 */
	static Recorded last(String path, String field) {
		Recorded r = null;
		for (Recorded x : server.requests) if (x.path.equals(path) && x.fields.containsKey(field)) r = x;
		return r;
	}

	/**
	 * Exact path match; tests compare counts before and after an action to prove a request was or
	 * was not sent.
	 */
	static long count(String path) {
		return server.requests.stream().filter(r -> r.path.equals(path)).count();
	}

	/**
	 * Marks the intro as seen before starting Landing, so Landing does not open the walk-through
	 * and the first start a test sees comes from its own action.
	 */
	static Landing landing(Intent i) {
		prefs().edit().putBoolean("intro", true).commit();
		return start(Landing.class, i);
	}

	/**
	 * Commits the credentials first and then reruns the application's onCreate, so that start-up
	 * runs with this email and password already stored.
	 */
	static void storeCredentials(String email, String password) {
		prefs().edit().putString("userEmail", email).putString("userPassword", password).commit();
		app().onCreate();
	}

	/**
	 * Fills the four fields and presses sign up without waiting; callers wait for the outcome
	 * themselves.
	 */
	static SignUp signUp(Intent i, String name, String company, String email, String password) {
		SignUp s = start(SignUp.class, i);
		type(s, R.id.name, name);
		type(s, R.id.company, company);
		type(s, R.id.email, email);
		type(s, R.id.password, password);
		click(s, R.id.sign_up);
		return s;
	}

	/**
	 * Request code 100 is the one Landing uses for the sign-up screen; the automatic login checked
	 * below uses 101.
	 */
	static IntentForResult openSignUp(Landing landing) throws InterruptedException {
		click(landing, R.id.create);
		IntentForResult su = next(landing);
		assertEquals("SignUp", cls(su.intent));
		assertEquals(100, su.requestCode);
		return su;
	}

	/**
	 * The window accepts touches while FLAG_NOT_TOUCHABLE is clear; the sign-up and invite tests
	 * expect the flag set while a question or request is pending and cleared afterwards.
	 */
	static boolean touchable(Activity a) {
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
	}

	static Login readyLogin(Intent i) throws InterruptedException {
		Login l = start(Login.class, i);
		// The push registration id arrives after the screen starts, and tests compare it with
		// stored and sent values, so this waits for a non-empty id.
		waitUntil(() -> l.regId != null && !l.regId.isEmpty());
		return l;
	}

	/**
	 * Signs in, opens MainDeck and waits for rows in its task list, then drains whatever screens
	 * that start launched, so a later next(d) only sees starts the test caused.
	 */
	static MainDeck deck(String email) throws Exception {
		signIn(email);
		MainDeck d = start(MainDeck.class, new Intent());
		TaskListFragment tasks = (TaskListFragment) d.currentFragment;
		waitUntil(() -> tasks.listView.getCount() > 0);
		drain(d);
		return d;
	}

	/**
	 * Grants fine location, enables the network provider and gives it a last known fix; the login
	 * test then expects "41.0369,28.985" in /user/update and the latitude in app().user.
	 */
	static void place() {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(41.0369);
		here.setLongitude(28.985);
		shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	static void toast(String expected) {
		assertEquals(expected, lastToast());
	}

	@Test
	public void landingOpensLoginOrSignUpAndLogsInByItselfWithStoredCredentials() throws Exception {
		Landing landing = landing(new Intent());
		assertNull(shadowOf(landing).getNextStartedActivity());
		click(landing, R.id.login);
		IntentForResult login = next(landing);
		assertEquals("Login", cls(login.intent));
		assertFalse(login.intent.getBooleanExtra("autologin", true));
		openSignUp(landing);

		storeCredentials(AGENT, "agent123");
		landing = landing(new Intent());
		IntentForResult auto = next(landing);
		assertEquals(101, auto.requestCode);
		assertTrue(auto.intent.getBooleanExtra("autologin", false));
		Login l = start(Login.class, auto.intent);
		assertEquals("MainDeck", cls(next(l).intent));
		assertEquals(AGENT, last("/login", "username").fields.get("username"));
		shadowOf(landing).receiveResult(auto.intent, Activity.RESULT_CANCELED, null);
		assertTrue(landing.isFinishing());
	}

	@Test
	public void signUpWithANewCompanyInvitesThenLogsIn() throws Exception {
		Landing landing = landing(new Intent());
		IntentForResult su = openSignUp(landing);
		// The address is typed with surrounding spaces; both the server record and app().user keep
		// it trimmed.
		SignUp s = signUp(su.intent, "Deniz Acar", "Anatolia Surveys", " deniz@anatolia.example ", "secret1");
		IntentForResult inv = next(s);
		assertEquals("InviteUsers", cls(inv.intent));
		assertEquals("Anatolia Surveys", server.user("deniz@anatolia.example").getString("company"));
		assertEquals("deniz@anatolia.example", app().user.email);
		assertEquals("secret1", app().user.password);
		InviteUsers iu = start(InviteUsers.class, inv.intent);
		assertEquals(View.GONE, iu.findViewById(R.id.email3).getVisibility());
		click(iu, R.id.skip);
		assertTrue(iu.isFinishing());
		// Returns the canceled invite result to SignUp by hand; SignUp then finishes with
		// showAlert false, and passing that result on to Landing makes Landing start Login with
		// autologin true.
		shadowOf(s).receiveResult(inv.intent, Activity.RESULT_CANCELED, null);
		assertTrue(s.isFinishing());
		assertFalse(shadowOf(s).getResultIntent().getBooleanExtra("showAlert", true));
		shadowOf(landing).receiveResult(su.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		IntentForResult auto = next(landing);
		assertEquals("Login", cls(auto.intent));
		assertTrue(auto.intent.getBooleanExtra("autologin", false));

		// Reuses the finished SignUp to check that the terms link opens the in-app browser on the
		// terms page.
		click(s, R.id.terms);
		WebView view = (WebView) start(InternalWebBrowser.class, next(s).intent).findViewById(R.id.webView);
		assertEquals("https://taskapp.example/help/terms", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void signUpToAnExistingCompanyAsksToJoin() throws Exception {
		Landing landing = landing(new Intent());
		IntentForResult su = openSignUp(landing);
		SignUp s = signUp(su.intent, "Ayse Tan", "bosphorus field services", "ayse@bosphorus-field.example", "secret1");
		AlertDialog ask = dialogAfter(null);
		assertEquals(str(R.string.signup_join_company), message(ask));
		assertFalse(touchable(s));
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(touchable(s));
		assertEquals(View.GONE, s.spinner.getVisibility());
		assertNull(server.user("ayse@bosphorus-field.example"));

		click(s, R.id.sign_up);
		// dialogAfter(ask) waits for a new dialog, because the first one stays the latest until
		// the second appears.
		press(ask = dialogAfter(ask), DialogInterface.BUTTON_POSITIVE);
		waitUntil(s::isFinishing);
		assertEquals("1", last("/signup", "join").fields.get("join"));
		assertEquals(0, server.user("ayse@bosphorus-field.example").getInt("is_activated"));
		shadowOf(landing).receiveResult(su.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(str(R.string.join_request_succesfull_message), message(dialogAfter(ask)));
		assertNull(shadowOf(landing).getNextStartedActivity());
	}

	@Test
	public void signUpRefusesIncompleteFormsAndShowsTheServersRefusal() throws Exception {
		// Each row breaks one rule: empty name, blank company, address without a top-level domain,
		// and a four-digit password with a trailing space. The messages array holds the expected
		// toast for the row with the same index.
		String[][] cases = {{"", "Co", "a@b.example", "secret1"}, {"Ann", " ", "a@b.example", "secret1"},
				{"Ann", "Co", "a@b", "secret1"}, {"Ann", "Co", "a@b.example", "1234 "}};
		long before = count("/signup");
		int[] messages = {R.string.empty_name, R.string.signup_empty_company, R.string.invalid_email, R.string.pass_min_chars};
		for (int i = 0; i < cases.length; i++) {
			SignUp s = signUp(new Intent(), cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
			toast(str(messages[i]));
			assertTrue(touchable(s));
		}
		// No request was sent for any of the four rows; the fifth form passes the local checks, so
		// its refusal toast comes from the server's reply.
		assertEquals(before, count("/signup"));
		SignUp s = signUp(new Intent(), "Elif", "Other Co", AGENT, "secret1");
		waitUntil(() -> count("/signup") == before + 1 && touchable(s));
		toast("This e-mail address is already registered");
		assertEquals(View.GONE, s.spinner.getVisibility());
	}

	@Test
	public void loginRegistersForPushOnceUpdatesTheUserAndOpensThePushedTask() throws Exception {
		place();
		String reg = readyLogin(new Intent()).regId;
		SharedPreferences stored = app().getSharedPreferences("Login", Context.MODE_PRIVATE);
		assertEquals(reg, stored.getString("registration_id", ""));
		assertEquals(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode, stored.getInt("appVersion", -1));

		Login l = start(Login.class, new Intent().putExtra("push_taskId", "1"));
		assertEquals(reg, l.regId);
		type(l, R.id.email, " " + AGENT + " ");
		type(l, R.id.password, " agent123 ");
		click(l, R.id.login);
		Intent toDeck = next(l).intent;
		Recorded sent = last("/login", "password");
		assertEquals(AGENT, sent.fields.get("username"));
		assertEquals("agent123", sent.fields.get("password"));
		assertEquals("1", toDeck.getStringExtra("push_taskId"));
		SharedPreferences p = prefs();
		assertEquals(server.user(AGENT).getString("ID"), p.getString("userId", ""));
		assertEquals(AGENT, p.getString("userEmail", ""));
		assertEquals("agent123", p.getString("userPassword", ""));
		Recorded update = last("/user/update", "locale");
		assertEquals(p.getString("session_key", ""), update.fields.get("session_key"));
		assertEquals(Locale.getDefault().getLanguage(), update.fields.get("locale"));
		assertEquals(reg, update.fields.get("device_id"));
		assertEquals("41.0369,28.985", update.fields.get("location"));
		assertEquals(reg, server.user(AGENT).getString("device_id"));
		assertEquals(41.0369, app().user.latitude, 1e-9);

		MainDeck d = start(MainDeck.class, toDeck);
		IntentForResult detail = next(d);
		assertEquals("TaskDetail", cls(detail.intent));
		assertEquals("1", ((Task) detail.intent.getSerializableExtra("task")).id);
	}

	@Test
	public void loginKeepsTheLocationInStealthAndRegistersAgainAfterAnUpgrade() throws Exception {
		app().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("registration_id", "old-id")
				.putInt("appVersion", -7).commit();
		prefs().edit().putBoolean("stealth", true).commit();
		place();
		Login l = readyLogin(new Intent());
		assertNotEquals("old-id", l.regId);
		type(l, R.id.email, AGENT);
		type(l, R.id.password, "agent123");
		long before = count("/user/update");
		click(l, R.id.login);
		next(l);
		assertTrue(count("/user/update") > before);
		assertFalse(last("/user/update", "locale").fields.containsKey("location"));
	}

	@Test
	public void forgottenPasswordSendsTheResetMailOnlyForAValidAddress() throws Exception {
		Login l = readyLogin(new Intent());
		click(l, R.id.forgot_password);
		ResetPassword r = start(ResetPassword.class, next(l).intent);
		long before = count("/user/resend_password");
		type(r, R.id.email, "selin.kaya@");
		click(r, R.id.ok_button);
		toast(str(R.string.invalid_email));
		assertEquals(before, count("/user/resend_password"));
		int mails = server.mails().size();
		type(r, R.id.email, " " + MANAGER);
		click(r, R.id.ok_button);
		waitUntil(r::isFinishing);
		toast(str(R.string.check_your_email));
		assertEquals(mails + 1, server.mails().size());
		assertEquals(MANAGER, server.mails().get(mails).getString("to"));
	}

	@Test
	public void managerInvitesColleaguesFromTheTeamScreen() throws Exception {
		MainDeck d = deck(MANAGER);
		LeftMenuFragment menu = d.menuFragment;
		// Searches the menu for the item whose id is 3, which opens the team screen, and clicks
		// the row at that position.
		int team = 0;
		while (menu.menuItems.get(team).id != 3) team++;
		((ListView) menu.getView().findViewById(R.id.category_list)).performItemClick(null, team, 3);
		View add = await(() -> d.currentFragment instanceof TeamsFragment ? d.currentFragment.getView() : null).findViewById(R.id.add_new);
		add.performClick();
		IntentForResult inv = next(d);
		assertEquals("InviteUsers", cls(inv.intent));
		InviteUsers iu = start(InviteUsers.class, inv.intent);
		type(iu, R.id.email1, "ali@anka.example");
		type(iu, R.id.email2, " ");
		type(iu, R.id.email3, "veli@anka.example ");
		click(iu, R.id.ok_button);
		waitUntil(iu::isFinishing);
		// The blank second field is left out and the trailing space on the third is trimmed, so
		// colleagues_email holds the two addresses joined by a comma.
		assertEquals("ali@anka.example,veli@anka.example", last("/invite/send", "colleagues_email").fields.get("colleagues_email"));
		assertTrue(server.invites().toString().contains("veli@anka.example"));
	}

	@Test
	public void invitesRefuseMalformedAndBlankFormsAndShowTheRefusedAddresses() throws Exception {
		signIn(MANAGER);
		InviteUsers iu = start(InviteUsers.class, new Intent());
		long before = count("/invite/send");
		type(iu, R.id.email2, "not an address");
		click(iu, R.id.ok_button);
		toast(str(R.string.invalid_email));
		type(iu, R.id.email2, "  ");
		click(iu, R.id.ok_button);
		assertEquals(before, count("/invite/send"));
		assertEquals(View.VISIBLE, iu.okButton.getVisibility());
		type(iu, R.id.email1, "new.one@anka.example");
		type(iu, R.id.email3, AGENT);
		click(iu, R.id.ok_button);
		waitUntil(() -> count("/invite/send") == before + 1 && touchable(iu));
		toast(AGENT + ",");
		assertFalse(iu.isFinishing());
		assertEquals(View.VISIBLE, iu.okButton.getVisibility());
		assertFalse(server.invites().toString().contains("new.one@anka.example"));
	}

	@Test
	public void logOutAsksFirstThenOpensLoginWhoseBackButtonLeadsToLanding() throws Exception {
		MainDeck d = deck(MANAGER);
		String key = app().user.sessionKey;
		app().user.password = "manager123";
		prefs().edit().putBoolean("intro", true).commit();
		d.menuFragment.getView().findViewById(R.id.settings).performClick();
		SettingsFragment sf = await(() -> d.currentFragment instanceof SettingsFragment
				&& ((SettingsFragment) d.currentFragment).settingsList != null ? (SettingsFragment) d.currentFragment : null);
		sf.settingsList.performItemClick(null, 6, 6);
		AlertDialog ask = dialogAfter(null);
		assertEquals(str(R.string.are_you_sure), message(ask));
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(sf.settingsList.isClickable());
		sf.settingsList.performItemClick(null, 1, 1);
		assertEquals("Options", cls(next(d).intent));

		sf.settingsList.performItemClick(null, 6, 6);
		press(dialogAfter(ask), DialogInterface.BUTTON_POSITIVE);
		Intent toLogin = next(d).intent;
		assertEquals("Login", cls(toLogin));
		assertFalse(server.isSession(key));
		assertTrue(d.isFinishing());
		Login l = start(Login.class, toLogin);
		assertEquals(View.VISIBLE, l.findViewById(R.id.back).getVisibility());
		click(l, R.id.back);
		Intent toLanding = next(l).intent;
		assertEquals("Landing", cls(toLanding));
		assertTrue(l.isFinishing());
		Landing back = start(Landing.class, toLanding);
		assertNull(shadowOf(back).getNextStartedActivity());
	}
}
