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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsJobsTest.Geo.class)
public class SettingsJobsTest extends ServerTest {

	/** Stands in for the platform geocoder (a Google service): names the place by its coordinates. */
	@Implements(Geocoder.class)
	public static class Geo {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, lat + " " + lng);
			return Collections.singletonList(a);
		}
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Lets the screen's requests come back before the user moves on. */
	static void settle() throws InterruptedException {
		int n;
		do {
			n = server.requests.size();
			Thread.sleep(300);
			idle();
		} while (n != server.requests.size());
	}

	static MainDeck deck(String email, String password) throws Exception {
		Login login = LoginJobTest.readyLogin();
		LoginJobTest.type(login, email, password);
		MainDeck deck = start(MainDeck.class, waitForStarted(login));
		settle();
		return deck;
	}

	static void click(AdapterView<?> list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	/** Opens Settings from the side menu, taps a row and gives what it started. */
	static Intent setting(MainDeck deck, int row) {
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
		return r.isEmpty() ? 0 : r.get(r.size() - 1).getIntervalMillis();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean fetched(String path) {
		return server.requests.stream().anyMatch(r -> "GET".equals(r.method) && r.path.equals("/" + path));
	}

	@Test
	public void sideMenuShowsTheUserAndSwitchesScreens() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
		JSONObject me = server.user(AGENT);
		ListView menu = deck.findViewById(R.id.category_list);
		View user = menu.getAdapter().getView(0, null, menu);
		assertEquals(me.getString("fullname"), text(user, R.id.category_title));
		assertEquals(me.getString("company") + " | Agent", text(user, R.id.company_name));
		waitUntil(() -> fetched(me.optString("image")));
		String[] titles = {null, "Tasks", "Team", "Map", "Contacts", "Stealth Mode"};
		String[] icons = {null, "menu_tasks", "menu_team", "menu_map", "menu_contacts", "menu_stealth"};
		for (int i = 1; i < 6; i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			assertEquals(titles[i], text(row, R.id.category_title));
			assertEquals(deck.getResources().getIdentifier(icons[i], "drawable", deck.getPackageName()),
					shadowOf(((ImageView) row.findViewById(R.id.category_icon)).getDrawable()).getCreatedFromResId());
			assertEquals(i == 5 ? View.VISIBLE : View.GONE, row.findViewById(R.id.stealth).getVisibility());
		}
		Class<?>[] screens = {ProfileFragment.class, TaskListFragment.class, TeamsFragment.class, TaskMapFragment.class,
				ContactsFragment.class, SettingsFragment.class};
		for (int i = 0; i < screens.length; i++) {
			deck.toggleSlidingMenu();
			assertTrue(deck.j().isMenuShowing());
			if (i < 5) click(menu, i);
			else deck.findViewById(R.id.settings).performClick();
			settle();
			assertFalse(deck.j().isMenuShowing());
			assertEquals(screens[i], deck.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			View button = deck.currentFragment.getView().findViewById(R.id.menu);
			button.performClick();
			assertTrue(screens[i].getSimpleName(), deck.j().isMenuShowing());
			button.performClick();
			assertFalse(deck.j().isMenuShowing());
		}
	}

	@Test
	public void stealthIsStoredRestartsTrackingAndSendsTheStatus() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
		Prideto app = (Prideto) deck.getApplication();
		ListView menu = deck.findViewById(R.id.category_list);
		for (String[] step : new String[][] {{"1,1,1,1,1,1,1", "offline", "online"}, {"0,0,0,0,0,0,0", "offline", "offline"}}) {
			prefs().edit().putString("workingDays", step[0]).commit();
			CheckBox stealth = menu.getAdapter().getView(5, null, menu).findViewById(R.id.stealth);
			app.intervalId = 2;
			stealth.performClick();
			assertTrue(prefs().getBoolean("stealth", false));
			assertEquals(120000, tracking());
			waitUntil(() -> server.user(AGENT).optString("status").equals(step[1]));
			int sent = server.requests.size();
			app.intervalId = 1;
			stealth.performClick();
			assertFalse(prefs().getBoolean("stealth", true));
			assertEquals(60000, tracking());
			waitUntil(() -> server.user(AGENT).optString("status").equals(step[2]));
			settle();
			assertEquals(step[1].equals(step[2]) ? sent : sent + 1, server.requests.size());
		}
	}

	@Test
	public void myProfileShowsTheServersDataTheLastPlaceAndThePin() throws Exception {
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
		JSONObject me = new JSONObject(server.requests.stream().filter(r -> r.path.startsWith("/user/get/")).reduce((a, b) -> b)
				.get().response).getJSONObject("data");
		assertEquals(me.getString("fullname"), text(v, R.id.username));
		assertEquals(me.getString("company") + " | Manager", text(v, R.id.company_name));
		assertEquals(me.getJSONObject("stat").getInt("waiting") + "\nOpen", text(v, R.id.open_count));
		assertEquals(me.getJSONObject("stat").getInt("completed") + "\nDone", text(v, R.id.done_count));
		java.util.Date login = new java.util.Date(me.getLong("last_login") * 1000);
		assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy").format(login), text(v, R.id.date));
		assertEquals(new java.text.SimpleDateFormat("HH:mm").format(login), text(v, R.id.time));
		assertEquals("41.0082 28.9784, ", text(v, R.id.address));
		assertEquals(View.GONE, v.findViewById(R.id.out_of_working_hours).getVisibility());
		waitUntil(() -> fetched(me.optString("image")));
		GoogleMap map = ((SupportMapFragment) profile.getChildFragmentManager().getFragments().get(0)).b();
		assertEquals(me.getJSONArray("location").getDouble(0), map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(me.getString("fullname"), map.getMarkers().get(0).getTitle());

		v.findViewById(R.id.address).performClick();
		Intent toMap = shadowOf(deck).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
		assertEquals(me.getString("ID"), ((com.prideto.prideto.response.User) toMap.getSerializableExtra("user")).id);
		v.findViewById(R.id.upgrade).performClick();
		Intent sales = shadowOf(deck).getNextStartedActivity();
		assertEquals(InternalWebBrowser.class.getName(), sales.getComponent().getClassName());
		assertEquals("https://app.example/mobile_sales?session_key=" + prefs().getString("session_key", ""), sales.getStringExtra("url"));
	}

	@Test
	public void profileHidesUpgradeFromAgentsAndTellsWhenOutOfHours() throws Exception {
		MainDeck deck = deck(AGENT, "agent123");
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
		int today = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		ListView days = hours.findViewById(R.id.listView);
		click(days, today);
		assertEquals(View.GONE, days.getAdapter().getView(today, null, days).findViewById(R.id.check).getVisibility());
		((Prideto) hours.getApplication()).intervalId = 3;
		hours.findViewById(R.id.save).performClick();
		assertTrue(hours.isFinishing());
		assertEquals("00:01", prefs().getString("startTime", ""));
		assertEquals("23:58", prefs().getString("endTime", ""));
		assertEquals("1,1,1,1,1,1,1".substring(0, 2 * today) + "0" + "1,1,1,1,1,1,1".substring(2 * today + 1), prefs().getString("workingDays", ""));
		assertFalse(new DateUtils().isWorkingNow(hours));
		assertEquals(15000, tracking());
	}
}
