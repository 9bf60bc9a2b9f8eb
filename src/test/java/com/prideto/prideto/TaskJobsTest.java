/*
 * Robolectric tests for the task list, task creation, scheduling, contact geocoding and the map
 * panel, together with helpers that TaskDetailJobsTest reuses. at() fixes the device location,
 * list() signs in and opens the main screen on the loaded task list, and pick() connects a caller
 * to the screen it opened for a result, so nested pick calls follow the chain of screens. row(),
 * item(), menu() and swipeLeft() simulate user input, while reloaded() and submitted() wait for
 * the server round trip and return what reached the server.
 */
package com.prideto.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.prideto.prideto.response.Contact;
import com.prideto.prideto.response.Task;
import com.prideto.prideto.response.User;
import com.roomorama.caldroid.DateGridFragment;
import hirondelle.date4j.DateTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends ServerTest {

	/**
	 * Grants both location permissions and sets a last-known network fix, so that a location
	 * request from the app gets these coordinates.
	 */
	static void at(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current time as it is created.
		l.setTime(System.currentTimeMillis());
		org.robolectric.shadows.ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(true);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	/**
	 * Places the device at a fixed point before MainDeck starts, so the distances and the "own
	 * location" tasks depend on known coordinates.
	 */
	static TaskListFragment list(String email) throws Exception {
		signIn(email);
		at(41.0765, 29.0125);
		MainDeck deck = start(MainDeck.class, new Intent());
		TaskListFragment f = (TaskListFragment) deck.currentFragment;
		// Rows can appear before the request completes, so the hidden progress bar is also needed
		// to know the list has settled.
		waitUntil(() -> f.listView.getCount() > 0 && f.progressBar.getVisibility() == View.GONE);
		return f;
	}

	/**
	 * The requests count is read before the action so that only the requests it caused are
	 * returned; callers search that string for the endpoint that was hit.
	 */
	static String reloaded(TaskListFragment f, Runnable action) throws Exception {
		int before = server.requests.size();
		action.run();
		// Waiting for both a new request and a hidden progress bar makes sure the list has been
		// redrawn from the reply.
		waitUntil(() -> server.requests.size() > before && f.progressBar.getVisibility() == View.GONE);
		return server.requests.subList(before, server.requests.size()).toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View row(TaskListFragment f, String id) {
		return row(f.listView, id);
	}

	/**
	 * Items must be Task, User or Contact, and are matched on their id field.
	 */
	static View row(ListView lv, String id) {
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (!id.equals(o instanceof Task ? ((Task) o).id : o instanceof User ? ((User) o).id : ((Contact) o).id)) continue;
			// Selecting the position scrolls it into view, and idling the main looper lets the
			// layout run so that the row has a child view.
			lv.setSelection(i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Only visible rows have child views, so the child index is the position minus the
			// first visible position; for example position 7 with first visible 5 gives child 2.
			return lv.getChildAt(i - lv.getFirstVisiblePosition());
		}
		throw new AssertionError("no row " + id);
	}

	/** Starts what the caller opened for a result, lets the test act on it, and hands its result back. */
	static <T extends Activity> void pick(Activity caller, Class<T> type, Act<T> act) throws Exception {
		// Takes the next activity the caller started for a result and checks that it targets the
		// expected class before starting it with the same intent.
		Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), opened.getComponent().getClassName());
		T picker = start(type, opened);
		act.on(picker);
		waitUntil(picker::isFinishing);
		// Delivers the picker's result code and intent to the caller exactly as it finished, so
		// the caller handles the result as it would after a real return.
		shadowOf(caller).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	interface Act<T> {
		void on(T t) throws Exception;
	}

	/**
	 * Waits until the activity has put a fragment in content_frame; the unchecked cast returns it
	 * as whatever fragment type the caller assigns it to.
	 */
	static <F> F frag(AnyActivity a) throws Exception {
		waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
		return (F) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Clicks a view that opens a list dialog and then selects the option at index `which` in the
	 * newest dialog.
	 */
	static void item(Activity a, int id, int which) {
		a.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/**
	 * Sends a down event 5 px inside the list's right edge on the row's vertical centre, then
	 * moves 15 px and then 200 px to the left and lifts there, so the gesture travels from width−5
	 * to width−205.
	 */
	static void swipeLeft(TaskListFragment f, View row) {
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = f.listView.getWidth() - 5;
		for (int[] s : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 15}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}})
			f.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], x - s[1], y, 0));
	}

	@Test
	public void managerCreatesATaskAtAPlaceForPickedAgents() throws Exception {
		TaskListFragment f = list(MANAGER);
		f.getView().findViewById(R.id.add_new).performClick();
		pick(f.getActivity(), NewTask.class, nt -> {
			((EditText) nt.findViewById(R.id.content)).setText("Fix the lift");
			// Option 1 of the location choice opens the place picker in AnyActivity.
			item(nt, R.id.tab1, 1);
			pick(nt, AnyActivity.class, a -> {
				TaskMapFragment m = frag(a);
				m.placesSearch.setText("Galata");
				waitUntil(() -> m.placesSearch.getAdapter() != null && m.placesSearch.getAdapter().getCount() > 0);
				// The suggestion popup is not shown under the test, so a throwaway ListView with
				// the same adapter acts as the dropdown for the click on the first place.
				ListView drop = new ListView(a);
				drop.setAdapter(m.placesSearch.getAdapter());
				m.placesSearch.getOnItemClickListener().onItemClick(drop, null, 0, 0);
				// The coordinates arrive after the place lookup, so OK is pressed only once a
				// latitude has been set.
				waitUntil(() -> m.selectedLatitude != 0);
				a.findViewById(R.id.ok_button).performClick();
			});
			nt.findViewById(R.id.tab3).performClick();
			pick(nt, AnyActivity.class, a -> {
				TeamsFragment t = frag(a);
				waitUntil(() -> t.listView.getCount() > 2);
				row(t.listView, "3").findViewById(R.id.front).performClick();
				row(t.listView, "4").findViewById(R.id.front).performClick();
				a.findViewById(R.id.add_new).performClick();
			});
			// With two agents picked the label reads "Agent +2".
			assertEquals("Agent +2", nt.agentText.getText().toString());
			nt.findViewById(R.id.ok_button).performClick();
		});
		JSONObject made = server.tasks().stream().filter(t -> t.optString("data").equals("Fix the lift")).findFirst().get();
		assertEquals(41.0256, made.getJSONArray("location").getDouble(0), 1e-6);
		assertTrue(made.getJSONObject("employees").has("3") && made.getJSONObject("employees").has("4"));
		waitUntil(() -> f.listView.getCount() > 0 && f.progressBar.getVisibility() == View.GONE);
		// row throws an AssertionError if the new task is not in the reloaded list.
		row(f, made.getString("ID"));
	}

	/**
	 * Returns the server's task whose data equals the trimmed text, or null if none was created.
	 */
	static JSONObject submitted(NewTask nt, String text) throws Exception {
		((EditText) nt.findViewById(R.id.content)).setText(text);
		nt.findViewById(R.id.ok_button).performClick();
		// Either outcome ends the wait: the screen finishing means the task was accepted, and the
		// save button showing again means it was refused.
		waitUntil(() -> nt.isFinishing() || nt.saveButton.getVisibility() == View.VISIBLE);
		return server.tasks().stream().filter(t -> t.optString("data").equals(text.trim())).findFirst().orElse(null);
	}

	@Test
	public void newTaskRefusesShortTextAgentTakesItManagerAutoAssigns() throws Exception {
		signIn(AGENT);
		at(41.0765, 29.0125);
		NewTask nt = start(NewTask.class, new Intent());
		// Agents are not offered auto-assignment.
		assertEquals(View.GONE, nt.findViewById(R.id.auto_agent).getVisibility());
		// " ab " trims to two characters, which is refused, so the server has no such task and a
		// toast explains why.
		assertNull(submitted(nt, " ab "));
		assertEquals(nt.getString(R.string.Please_enter_task_data), lastToast());
		// Location option 0 uses the device position set by at(), which is why the task is stored
		// at 41.0765.
		item(nt, R.id.tab1, 0);
		JSONObject mine = submitted(nt, "Agent errand");
		// A task created by an agent is assigned to that agent only, user id 3.
		assertEquals("[\"3\"]", mine.getJSONObject("employees").names().toString());
		assertEquals(41.0765, mine.getJSONArray("location").getDouble(0), 1e-6);

		signIn(MANAGER);
		NewTask m = start(NewTask.class, new Intent());
		m.findViewById(R.id.auto_agent).performClick();
		assertEquals(m.getString(R.string.Auto_Assign), m.agentText.getText().toString());
		// Auto-assign chooses the agent itself; in this data it picks user 4.
		assertEquals("[\"4\"]", submitted(m, "Nearest agent").getJSONObject("employees").names().toString());
	}

	static void day(CaldroidView c, int offset, int hour) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		// The target day is formatted as yyyyMMdd so it can be compared with the date4j cells,
		// which are formatted with date4j's own "YYYYMMDD" pattern.
		String want = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
		waitUntil(() -> c.caldroidFragment.getFragments() != null);
		// The calendar keeps four month grids in a pager, and the visible one sits at the current
		// virtual position modulo 4.
		DateGridFragment g = c.caldroidFragment.getFragments().get(c.caldroidFragment.getCurrentVirtualPosition() % 4);
		ArrayList<DateTime> days = g.getGridAdapter().getDatetimeList();
		for (int i = 0; i < days.size(); i++)
			if (days.get(i).format("YYYYMMDD").equals(want)) g.getGridView().performItemClick(g.getGridView().getChildAt(i), i, i);
		assertEquals(want, c.selectedDate);
		c.timePicker.setCurrentHour(hour);
		c.timePicker.setCurrentMinute(0);
		c.findViewById(R.id.ok_button).performClick();
	}

	/**
	 * Builds the label the schedule shows for a day offset and hour, using the same MM/dd-HH:mm
	 * pattern.
	 */
	static String shown(int offset, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		return new SimpleDateFormat("MM/dd-HH:mm").format(cal.getTime());
	}

	@Test
	public void scheduleRefusesAPastStartAndAnEndBeforeTheStart() throws Exception {
		signIn(MANAGER);
		at(41.0765, 29.0125);
		NewTask nt = start(NewTask.class, new Intent());
		nt.findViewById(R.id.tab2).performClick();
		pick(nt, Schedule.class, s -> {
			s.startDateView.performClick();
			pick(s, CaldroidView.class, c -> {
				// Today at 00:00 is already past, so the start is refused with a toast and the
				// calendar stays open for the second choice, tomorrow at 10:00.
				day(c, 0, 0);
				assertEquals(c.getString(R.string.start_date_error_message), lastToast());
				day(c, 1, 10);
			});
			// An end of tomorrow at 09:00 comes before the 10:00 start and is refused when OK is
			// pressed; the day after at 09:00 is then accepted and closes the schedule screen.
			for (int d : new int[] {1, 2}) {
				s.endDateView.performClick();
				pick(s, CaldroidView.class, c -> day(c, d, 9));
				s.findViewById(R.id.ok_button).performClick();
				if (d == 1) assertEquals(s.getString(R.string.end_date_error_message), lastToast());
			}
		});
		assertEquals(shown(1, 10) + "\n" + shown(2, 9), ((TextView) nt.findViewById(R.id.schedule_text)).getText().toString());
		JSONObject t = submitted(nt, "Scheduled visit");
		// From tomorrow at 10:00 to the day after at 09:00 is 23 hours, which is 86400 − 3600 =
		// 82800 seconds.
		assertEquals(86400 - 3600, t.getLong("deadline") - t.getLong("startdate"));
	}

	/** The geocoding service: knows only İstiklal Caddesi. */
	@Implements(Geocoder.class)
	public static class Geo {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max, double a, double b, double c, double d) {
			List<Address> out = new ArrayList<>();
			if (name.startsWith("İstiklal")) {
				Address x = new Address(Locale.ROOT);
				x.setLatitude(41.0336);
				x.setLongitude(28.9776);
				out.add(x);
			}
			return out;
		}
	}

	@Test
	@Config(shadows = Geo.class)
	public void contactLocationIsGeocodedOrRefused() throws Exception {
		signIn(MANAGER);
		NewTask nt = start(NewTask.class, new Intent());
		// Contact 2's address is not geocoded and is refused with a toast; contact 1's is, so the
		// task takes its coordinates and its contact id.
		for (String id : new String[] {"2", "1"}) {
			item(nt, R.id.tab1, 2);
			pick(nt, AnyActivity.class, a -> {
				ContactsFragment k = frag(a);
				waitUntil(() -> k.listView.getCount() > 2);
				row(k.listView, id).findViewById(R.id.front).performClick();
			});
			if (id.equals("2")) assertEquals(nt.getString(R.string.Unidentified_address), lastToast());
		}
		JSONObject t = submitted(nt, "At the cafe");
		assertEquals(41.0336, t.getJSONArray("location").getDouble(0), 1e-6);
		assertEquals("1", t.getString("contact"));
	}

	/**
	 * Clicks a drawer entry and waits until a different fragment is current and has a view; the
	 * unchecked cast matches the caller's type.
	 */
	static <F> F menu(MainDeck deck, int position) throws Exception {
		ListView menu = deck.findViewById(R.id.category_list);
		android.support.v4.app.Fragment before = deck.currentFragment;
		menu.performItemClick(menu.getChildAt(position), position, position);
		waitUntil(() -> deck.currentFragment != before && deck.currentFragment.getView() != null);
		return (F) deck.currentFragment;
	}

	@Test
	public void mapPanelShowsTheTeamAndFindsAMember() throws Exception {
		signIn(MANAGER);
		at(41.0765, 29.0125);
		((Prideto) RuntimeEnvironment.getApplication()).defaultViewId = 1;
		MainDeck deck = start(MainDeck.class, new Intent());
		for (int k = 0; k < 2; k++) {
			// The first pass checks the default map panel, and the second opens it again from menu
			// entry 3.
			TaskMapFragment m = k == 0 ? (TaskMapFragment) deck.currentFragment : menu(deck, 3);
			waitUntil(() -> m.markerMap.size() > 2);
			GoogleMap map = ((SupportMapFragment) m.getChildFragmentManager().findFragmentById(R.id.map_container)).getMap();
			assertEquals(m.userList.size(), map.getMarkers().size());
			AutoCompleteTextView search = m.getView().findViewById(R.id.autoComplete);
			search.setText("Can");
			// The search is asynchronous, so the test waits until "Can" narrows the list to one
			// member.
			waitUntil(() -> search.getAdapter().getCount() == 1);
			ListView drop = new ListView(deck);
			drop.setAdapter(search.getAdapter());
			search.getOnItemClickListener().onItemClick(drop, search.getAdapter().getView(0, null, drop), 0, 0);
			// Picking the suggestion opens the info window of that member's marker, user 4.
			assertTrue(m.markerMap.get("4").isInfoWindowShown());
		}
		// Menu entry 0 is the profile; tapping its address opens a map with a single marker for
		// the signed-in user.
		ProfileFragment me = menu(deck, 0);
		me.getView().findViewById(R.id.address).performClick();
		MapActivity user = start(MapActivity.class, shadowOf(deck).getNextStartedActivity());
		GoogleMap map = ((SupportMapFragment) user.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("Selin Kaya", map.getMarkers().get(0).getTitle());
		assertEquals(1, map.getMarkers().size());
	}

	@Test
	public void managerSeesSegmentsAndDeletesATaskBySwiping() throws Exception {
		TaskListFragment f = list(MANAGER);
		View r1 = row(f, "3");
		// The regex accepts either decimal separator, so the check holds in any locale.
		assertTrue(text(r1, R.id.mesafe), text(r1, R.id.mesafe).matches("0[.,]00 km"));
		assertEquals(f.getResources().getColor(R.color.out_of_time), ((ColorDrawable) r1.findViewById(R.id.tv_as_background).getBackground()).getColor());
		assertEquals(f.getResources().getColor(R.color.main_bgcolor), ((ColorDrawable) row(f, "5").findViewById(R.id.tv_as_background).getBackground()).getColor());
		// In the default segment every listed task has the status "waiting" on the server.
		for (int i = 0; i < f.listView.getCount(); i++) assertEquals("waiting", server.task(((Task) f.listView.getItemAtPosition(i)).id).getString("status"));

		reloaded(f, () -> f.doneButton.performClick());
		for (int i = 0; i < f.listView.getCount(); i++) assertEquals("completed", server.task(((Task) f.listView.getItemAtPosition(i)).id).getString("status"));
		reloaded(f, () -> f.assignedButton.performClick());
		// In the assigned segment every listed task has owner id "1".
		for (int i = 0; i < f.listView.getCount(); i++) assertEquals("1", ((Task) f.listView.getItemAtPosition(i)).ownerId);
		reloaded(f, () -> f.indicatorButton.performClick());
		assertEquals(3, f.segment);

		View r5 = row(f, "5");
		swipeLeft(f, r5);
		// A left swipe of 200 px marks the row as swiped, which exposes its delete button.
		assertTrue(f.swipedPosition >= 0);
		r5.findViewById(R.id.delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the confirmation deletes the task on the server, and the list is
		// then reloaded without it.
		reloaded(f, () -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertNull(server.task("5"));
		for (int i = 0; i < f.listView.getCount(); i++) assertTrue(!"5".equals(((Task) f.listView.getItemAtPosition(i)).id));
	}

	@Test
	public void agentListRulesRefusalUnitsEmptyViewBroadcastAndExpiredSession() throws Exception {
		prefs().edit().putFloat("distanceFactor", 0.621371f).commit();
		TaskListFragment f = list("can.aydin@bosphorus-field.example");
		// Agents get the two-button segment bar and no assigned button.
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ikilisegment).getVisibility());
		assertNull(f.assignedButton);
		View r = row(f, "3");
		assertTrue(text(r, R.id.mesafe).endsWith(" mi"));
		swipeLeft(f, r);
		r.findViewById(R.id.delete).performClick();
		// Deleting is refused for an agent: a toast is shown, the swipe is reset to −1 and the
		// task stays on the server.
		assertEquals(f.getString(R.string.You_cannot_delete_task), lastToast());
		assertEquals(-1, f.swipedPosition);
		assertNotNull(server.task("3"));
		// An "updateUI" broadcast makes the list fetch again from the first page.
		assertTrue(reloaded(f, () -> f.getActivity().sendBroadcast(new Intent("updateUI"))).contains("api.taskapp.example/task/list/0,100"));
		reloaded(f, () -> f.doneButton.performClick());
		assertEquals(0, f.listView.getCount());
		// When the done segment has no rows, the empty layout is shown in place of the list.
		assertEquals(View.VISIBLE, f.emptyLayout.getVisibility());
		((Prideto) f.getActivity().getApplication()).user.sessionKey = "forgotten";
		f.indicatorButton.performClick();
		waitUntil(() -> f.getActivity().isFinishing());
		assertEquals(Login.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}
}
