/*
 * Exercises push handling, notification taps, background location reporting and geofence arrivals
 * against the recording server from ServerTest. push imitates a delivered push by broadcasting it
 * and running the started GCMIntentService on the test thread. tap fires the posted notification's
 * PendingIntent and builds the NotificationActivity it starts, and move feeds a GPS fix to the
 * shadow LocationManager. Before each step the tests set preference flags such as iamOn, onSight,
 * stealth, working hours and working days to choose which rule they check.
 */
package com.prideto.prideto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.prideto.prideto.response.Task;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends ServerTest {
	static final String CAN = "can.aydin@bosphorus-field.example";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static NotificationManager nm() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static List<Notification> posted() {
		return shadowOf(nm()).getAllNotifications();
	}

	/** A push as the host delivers it: broadcast to the manifest's receiver, which starts the service. */
	static void push(String title, String taskId, String userId, String type) {
		// Clears notifications and recorded service starts first, so last() and
		// getNextStartedService see only what this push causes.
		nm().cancelAll();
		shadowOf(app()).clearStartedServices();
		// The category is the app's package, and the ticker is the title prefixed with "T ", which
		// lets tests tell it apart from the notification text; the optional extras are added only
		// when given.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.prideto.prideto")
				.putExtra("title", title).putExtra("tickerText", "T " + title);
		if (taskId != null) gcm.putExtra("taskID", taskId);
		if (userId != null) gcm.putExtra("userID", userId);
		if (type != null) gcm.putExtra("message_type", type);
		app().sendBroadcast(gcm);
		shadowOf(getMainLooper()).idle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so notifications and preference
		// changes exist when push returns.
		Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
	}

	static Notification last() {
		// Fails unless exactly one notification is posted; push cancels earlier ones, so this is
		// the one the last push produced.
		assertEquals(1, posted().size());
		return posted().get(0);
	}

	/** Taps the notification: its PendingIntent starts NotificationActivity. */
	static NotificationActivity tap(Notification n) throws Exception {
		n.contentIntent.send();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(NotificationActivity.class, started).create().get();
	}

	static ActivityController<MainDeck> deck(String email) throws Exception {
		signIn(email);
		prefs().edit().putBoolean("iamOn", true).commit();
		ActivityController<MainDeck> c = Robolectric.buildActivity(MainDeck.class, new Intent()).setup();
		TaskListFragment list = (TaskListFragment) c.get().currentFragment;
		waitUntil(() -> list.listView.getCount() > 0);
		return c;
	}

	static void move(double lat, double lng) {
		// Runs main-looper work due within three minutes of simulated time before each fix, and
		// clears recorded service starts so the geofence tests read the service started by this
		// fix.
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
		shadowOf(app()).clearStartedServices();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix carries the current wall-clock and elapsed-realtime times, so it is a current
		// fix rather than an old one.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(getMainLooper()).idle();
	}

	static String taskId(Intent detail) {
		return ((Task) detail.getSerializableExtra("task")).id;
	}

	/**
	 * Prefix match on the path; a null employee counts every call, otherwise only calls whose
	 * employee parameter matches, e.g. count("/task/list", "4").
	 */
	static long count(String path, String employee) {
		return server.requests.stream().filter(r -> r.path.startsWith(path) && (employee == null || employee.equals(r.params.get("employee")))).count();
	}

	/**
	 * Pauses the activity so the push and the tap arrive while it is in the background, then
	 * resumes it so it handles what the tap delivered.
	 */
	static void tapAway(ActivityController<?> c, String title, String taskId, String userId) throws Exception {
		c.pause();
		push(title, taskId, userId, null);
		tap(last());
		c.resume();
	}

	static boolean broadcast(String action) {
		return shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	@Test
	public void taskPushPostsANotificationAndMarksGeofencesForRefresh() throws Exception {
		prefs().edit().putBoolean("onSight", false).putBoolean("iamOn", true).remove("refreshGeofence").commit();
		long before = prefs().getLong("youMustRefreshGeofenceData", 0);
		push("New task: meters", "2", null, null);
		Notification n = last();
		assertEquals("New task: meters", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("T New task: meters", n.tickerText.toString());
		assertTrue(prefs().getBoolean("refreshGeofence", false));
		assertFalse(before == prefs().getLong("youMustRefreshGeofenceData", 0));
	}

	@Test
	public void tappedTaskPushSelectsOpenAndOpensTheTask() throws Exception {
		ActivityController<MainDeck> c = deck(CAN);
		TaskListFragment list = (TaskListFragment) c.get().currentFragment;
		list.doneButton.performClick();
		waitUntil(() -> list.progressBar.getVisibility() == View.GONE);
		tapAway(c, "New task: air conditioning", "3", null);
		Intent detail = waitForStarted(c.get());
		assertEquals(1, list.segment);
		assertEquals(TaskDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", taskId(detail));
	}

	@Test
	public void backgroundFixReachesTheServerInsideWorkingHours() throws Exception {
		signIn(AGENT);
		Prideto app = (Prideto) app();
		// intervalId 2 gives a 120000 ms request, and one fix inside working hours updates the
		// user's stored location on the server.
		app.intervalId = 2;
		app.restartLocationTracking();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(120000L, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
		move(41.015, 29.021);
		waitUntil(() -> server.user(AGENT).optJSONArray("location").optDouble(0) == 41.015);
		assertEquals(29.021, server.user(AGENT).getJSONArray("location").getDouble(1), 1e-4);
	}

	@Test
	public void arrivalInsideATaskFenceNotifiesAndTellsTheServer() throws Exception {
		ActivityController<MainDeck> c = deck(AGENT);
		waitUntil(() -> !LocationClient.getGeofences().isEmpty());
		assertEquals(1, LocationClient.getGeofences().size());
		Geofence fence = LocationClient.getGeofences().get(0);
		assertTrue(fence.getRequestId().startsWith("1|Replace the broken router"));
		assertTrue(fence.toString().contains("r=100.0"));
		c.pause();
		move(41.0338, 28.9777);
		Intent service = shadowOf(app()).getNextStartedService();
		Robolectric.buildIntentService(GeoFenceReceiveTransitionsIntentService.class, service).create().handleIntent();
		Notification n = last();
		assertEquals(app().getString(R.string.You_arrived_at_your_task_location), n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("Replace the broken router"));
		waitUntil(() -> "arrived".equals(server.task("1").optJSONObject("employees").optJSONObject("3").optString("status")));

		c.resume();
		TaskListFragment list = (TaskListFragment) c.get().currentFragment;
		waitUntil(() -> list.listView.getCount() > 0);
		list.openTaskDetail(list.tasks.stream().filter(t -> t.id.equals("1")).findFirst().get());
		Intent open = waitForStarted(c.get());
		TaskDetail detail = start(TaskDetail.class, open);
		waitUntil(() -> detail.findViewById(R.id.enroute).isEnabled() && detail.spinner.getVisibility() == View.GONE);
		int before = server.requests.size();
		detail.findViewById(R.id.enroute).performClick();
		waitUntil(detail::isFinishing);
		shadowOf(c.get()).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitUntil(() -> server.requests.subList(before, server.requests.size()).stream()
				.anyMatch(r -> r.path.startsWith("/task/list") && "3".equals(r.params.get("employee"))));
		assertEquals("completed", server.task("1").getString("status"));
	}

	@Test
	public void pushRules() throws Exception {
		prefs().edit().putBoolean("onSight", true).putBoolean("iamOn", true).commit();
		push("Task changed", "1", null, null);
		assertTrue(posted().isEmpty());
		assertTrue(broadcast("updateUI"));
		shadowOf(app()).clearBroadcastIntents();
		prefs().edit().putBoolean("onSight", false).putBoolean("iamOn", false).remove("refreshGeofence").commit();
		long mark = prefs().getLong("youMustRefreshGeofenceData", 0);
		push("Murat joined", null, "2", null);
		assertEquals("Murat joined", last().extras.getString(Notification.EXTRA_TEXT));
		push("Lost", "1", null, "deleted_messages");
		push("Failed", "1", null, "send_error");
		assertTrue(posted().isEmpty());
		assertFalse(prefs().contains("refreshGeofence"));
		push("New task", "1", null, null);
		assertTrue(prefs().getBoolean("refreshGeofence", false));
		assertEquals(mark, prefs().getLong("youMustRefreshGeofenceData", 0));
		assertFalse(broadcast("updateUI"));
	}

	@Test
	public void tapRoutes() throws Exception {
		ActivityController<MainDeck> c = deck(CAN);
		MainDeck deck = c.get();
		TaskListFragment list = (TaskListFragment) deck.currentFragment;
		list.doneButton.performClick();
		waitUntil(() -> list.progressBar.getVisibility() == View.GONE);
		tapAway(c, "Cancelled: meters", "2", null);
		assertEquals(1, list.segment);
		waitUntil(() -> list.progressBar.getVisibility() == View.GONE);

		deck.showMap();
		c.pause();
		push("New task: meters", "2", null, null);
		tap(last());
		assertTrue(deck.pendingSwitch);
		c.resume();
		assertEquals(1, deck.currentPosition);
		assertEquals("2", taskId(waitForStarted(deck)));

		tapAway(c, "Deniz joined", null, "5");
		assertEquals(3, deck.currentPosition);
		assertTrue(deck.currentFragment instanceof TeamsFragment);
		TeamsFragment teams = (TeamsFragment) deck.currentFragment;
		waitUntil(() -> teams.progressBar.getVisibility() == View.GONE);
		long loads = count("/user/list", null);
		tapAway(c, "Can joined", null, "4");
		waitUntil(() -> count("/user/list", null) > loads);

		ActivityController<Options> o = Robolectric.buildActivity(Options.class, new Intent()).setup();
		tapAway(o, "New task: AC", "3", null);
		Intent detail = shadowOf(o.get()).getNextStartedActivity();
		assertEquals(TaskDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("push_taskId"));
	}

	@Test
	public void tapWhileClosedLogsInAndOpensTheTask() throws Exception {
		signIn(CAN);
		((Prideto) app()).user.password = "agent456";
		prefs().edit().putBoolean("iamOn", false).putBoolean("onSight", false).commit();
		push("New task: air conditioning", "3", null, null);
		Intent toLogin = shadowOf(tap(last())).getNextStartedActivity();
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(toLogin.getBooleanExtra("autologin", false));
		Login login = start(Login.class, toLogin);
		Intent toDeck = waitForStarted(login);
		assertEquals("3", toDeck.getStringExtra("push_taskId"));
		assertEquals("3", taskId(waitForStarted(start(MainDeck.class, toDeck))));
	}

	@Test
	public void backgroundFixRules() throws Exception {
		signIn(CAN);
		Prideto app = (Prideto) app();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// intervalId 0 to 3 give 30, 60, 120 and 15 seconds, checked on the GPS request after each
		// restart.
		long[] ms = {30000, 60000, 120000, 15000};
		for (int id = 0; id < 4; id++) {
			app.intervalId = id;
			app.restartLocationTracking();
			assertEquals(ms[id], shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
		}
		// Each of the first four fixes breaks one rule: stealth on, a working window from 00:00 to
		// 00:00, no working day, and no stored session key. The fifth meets every rule, and the
		// final assertion allows exactly one /user/update carrying the session key.
		prefs().edit().putBoolean("stealth", true).commit();
		move(41.1, 29.1);
		prefs().edit().putBoolean("stealth", false).putString("startTime", "00:00").putString("endTime", "00:00").commit();
		move(41.2, 29.2);
		prefs().edit().putString("endTime", "23:59").putString("workingDays", "0,0,0,0,0,0,0").commit();
		move(41.3, 29.3);
		prefs().edit().putString("workingDays", "1,1,1,1,1,1,1").remove("session_key").commit();
		move(41.4, 29.4);
		prefs().edit().putString("session_key", app.user.sessionKey).commit();
		move(41.5, 29.5);
		waitUntil(() -> server.user(CAN).optJSONArray("location").optDouble(0) == 41.5);
		assertEquals(1, server.requests.stream().filter(r -> r.host.equals("api.service.example") && r.path.equals("/user/update")
				&& app.user.sessionKey.equals(r.fields.get("session_key"))).count());
	}

	@Test
	public void geofenceRules() throws Exception {
		ActivityController<MainDeck> c = deck(CAN);
		waitUntil(() -> LocationClient.getGeofences().size() == 2);
		c.pause();
		long lists = count("/task/list", "4");
		push("New task: meters", "2", null, null);
		waitUntil(() -> count("/task/list", "4") > lists);
		c.resume();
		nm().cancelAll();
		move(41.0446, 29.0069);
		Intent service = shadowOf(app()).getNextStartedService();
		Robolectric.buildIntentService(GeoFenceReceiveTransitionsIntentService.class, service).create().handleIntent();
		assertTrue(posted().isEmpty());
		assertTrue(broadcast("updateUI"));
		waitUntil(() -> "arrived".equals(server.task("2").optJSONObject("employees").optJSONObject("4").optString("status")));
	}
}
