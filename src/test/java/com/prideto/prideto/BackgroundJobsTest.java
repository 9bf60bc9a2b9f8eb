package com.prideto.prideto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends ServerTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static List<Notification> posted() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** A push as the host delivers it: broadcast to the manifest's receiver, which starts the service. */
	static void push(String title, String taskId, String userId, String type) {
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.prideto.prideto")
				.putExtra("title", title).putExtra("tickerText", "T " + title);
		if (taskId != null) gcm.putExtra("taskID", taskId);
		if (userId != null) gcm.putExtra("userID", userId);
		if (type != null) gcm.putExtra("message_type", type);
		app().sendBroadcast(gcm);
		shadowOf(getMainLooper()).idle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
	}

	@Test
	public void taskPushPostsANotificationAndMarksGeofencesForRefresh() throws Exception {
		prefs().edit().putBoolean("onSight", false).putBoolean("iamOn", true).remove("refreshGeofence").commit();
		long before = prefs().getLong("youMustRefreshGeofenceData", 0);
		push("New task: meters", "2", null, null);
		Notification n = posted().get(posted().size() - 1);
		assertEquals("New task: meters", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("T New task: meters", n.tickerText.toString());
		assertTrue(prefs().getBoolean("refreshGeofence", false));
		assertFalse(before == prefs().getLong("youMustRefreshGeofenceData", 0));
	}
}
