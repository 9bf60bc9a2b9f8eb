package com.prideto.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.prideto.prideto.response.Task;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends ServerTest {

	static void at(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		org.robolectric.shadows.ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(true);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	static TaskListFragment list(String email) throws Exception {
		signIn(email);
		at(41.0765, 29.0125);
		MainDeck deck = start(MainDeck.class, new Intent());
		TaskListFragment f = (TaskListFragment) deck.currentFragment;
		waitUntil(() -> f.listView.getCount() > 0 && f.progressBar.getVisibility() == View.GONE);
		return f;
	}

	static void reloaded(TaskListFragment f, Runnable action) throws Exception {
		int before = server.requests.size();
		action.run();
		waitUntil(() -> server.requests.size() > before && f.progressBar.getVisibility() == View.GONE);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View row(TaskListFragment f, String taskId) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < f.listView.getChildCount(); i++)
			if (((Task) f.listView.getItemAtPosition(i)).id.equals(taskId)) return f.listView.getChildAt(i);
		throw new AssertionError("no row " + taskId);
	}

	static void swipeLeft(TaskListFragment f, View row) {
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = f.listView.getWidth() - 5;
		for (int[] s : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 15}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}})
			f.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], x - s[1], y, 0));
	}

	@Test
	public void managerSeesSegmentsAndDeletesATaskBySwiping() throws Exception {
		server.requests.clear();
		TaskListFragment f = list(MANAGER);
		assertTrue(server.requests.get(0).query.contains("status=waiting"));
		View r1 = row(f, "3");
		assertTrue(text(r1, R.id.mesafe), text(r1, R.id.mesafe).matches("0[.,]00 km"));
		for (int i = 0; i < f.listView.getCount(); i++) assertEquals("waiting", server.task(((Task) f.listView.getItemAtPosition(i)).id).getString("status"));

		reloaded(f, () -> f.doneButton.performClick());
		for (int i = 0; i < f.listView.getCount(); i++) assertEquals("completed", server.task(((Task) f.listView.getItemAtPosition(i)).id).getString("status"));
		reloaded(f, () -> f.assignedButton.performClick());
		for (int i = 0; i < f.listView.getCount(); i++) assertEquals("1", ((Task) f.listView.getItemAtPosition(i)).ownerId);
		reloaded(f, () -> f.indicatorButton.performClick());
		assertEquals(3, f.segment);

		View r5 = row(f, "5");
		swipeLeft(f, r5);
		assertTrue(f.swipedPosition >= 0);
		r5.findViewById(R.id.delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		reloaded(f, () -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertNull(server.task("5"));
		for (int i = 0; i < f.listView.getCount(); i++) assertTrue(!"5".equals(((Task) f.listView.getItemAtPosition(i)).id));
	}
}
