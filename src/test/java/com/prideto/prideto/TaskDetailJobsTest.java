/*
 * Robolectric tests that drive the task detail, messages and map screens against the test server
 * and then read the server's records to check what was sent. Most tests either open a task from
 * the list, or start the detail screen from a push-style intent through pushed(), and wait for
 * asynchronous loads with waitUntil before asserting. Screens opened for a result are started and
 * answered through TaskJobsTest.pick, so each nested lambda runs inside the child screen while the
 * parent waits for its result. The Gallery provider and picture() supply image files for the photo
 * comment test.
 */
package com.prideto.prideto;

import static com.prideto.prideto.TaskJobsTest.pick;
import static com.prideto.prideto.TaskJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.prideto.prideto.response.CommentItem;
import com.prideto.prideto.response.Task;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailJobsTest extends ServerTest {

	/**
	 * Reads the current text of a TextView on the given screen; it throws a ClassCastException if
	 * the id is not a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The map is taken from the SupportMapFragment registered under R.id.map, so this works for
	 * any screen that hosts that fragment, such as TaskDetail and MapActivity.
	 */
	static GoogleMap map(android.support.v4.app.FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** TaskDetail opened from a push notification's task id, once its task and creator are in. */
	static TaskDetail pushed(String email, String taskId) throws Exception {
		// The session must exist before the screen starts, because the task and creator requests
		// are made as this user.
		signIn(email);
		TaskDetail d = start(TaskDetail.class, new Intent().putExtra("push_taskId", taskId));
		// All three conditions are needed: the task object arrives first, while the creator line
		// and the hidden spinner show that the later requests have also finished.
		waitUntil(() -> d.task != null && text(d, R.id.createdby).length() > 0 && d.spinner.getVisibility() == View.GONE);
		return d;
	}

	static String employee(String taskId, String userId, String key) throws Exception {
		// getJSONObject throws if the task has no employees map or no entry for this user id, so a
		// missing assignment fails the test instead of reading as a blank status.
		return server.task(taskId).getJSONObject("employees").getJSONObject(userId).optString(key);
	}

	/**
	 * The click's effect is asynchronous, so the caller passes the condition that marks it as
	 * finished, and the next assertion runs only after that condition holds.
	 */
	static void click(TaskDetail d, int id, java.util.function.BooleanSupplier done) throws Exception {
		d.findViewById(id).performClick();
		waitUntil(done);
	}

	@Test
	public void agentTakesOnGoesEnRouteAndCompletesATaskFromTheList() throws Exception {
		TaskListFragment f = TaskJobsTest.list(AGENT);
		// Clicking the row's front view opens TaskDetail for a result; pick then starts it and
		// hands its result back to the list.
		row(f, "5").findViewById(R.id.front).performClick();
		pick(f.getActivity(), TaskDetail.class, d -> {
			// The " 0 " message count is set by a separate request, so waiting only for the
			// creator line could leave the counter unset.
			waitUntil(() -> text(d, R.id.createdby).equals("Created by Selin Kaya") && text(d, R.id.messages_count).equals(" 0 "));
			assertEquals("Check the fire extinguishers in the warehouse", text(d, R.id.title));
			assertEquals("Halkalı Cd. No:8, Küçükçekmece, İstanbul", text(d, R.id.address));
			assertEquals("Not Scheduled", text(d, R.id.schedule_date));
			assertEquals(41.0089, map(d).getCameraTarget().latitude, 1e-6);
			assertEquals(1, map(d).getMarkers().size());
			// The assign button is hidden for this agent's view of the task.
			assertEquals(View.GONE, d.findViewById(R.id.assign).getVisibility());
			// Accepting records the agent (user id 3) as "waiting" on the server and switches the
			// screen to its second row of action buttons.
			click(d, R.id.accept, () -> d.actionButtons2.getVisibility() == View.VISIBLE);
			assertEquals("waiting", employee("5", "3", "status"));
			click(d, R.id.enroute, () -> text(d, R.id.enroute).equals("Done"));
			assertEquals("enroute", employee("5", "3", "status"));
			// The third press, on the button now labelled "Done", completes the task and finishes
			// the screen, and pick passes its result back to the list.
			d.findViewById(R.id.enroute).performClick();
		});
		assertEquals("completed", server.task("5").getString("status"));
		// The list reloads after the result comes back, and a completed task must not appear among
		// the rows that are loaded.
		waitUntil(() -> f.progressBar.getVisibility() == View.GONE && f.listView.getCount() > 0);
		for (int i = 0; i < f.listView.getCount(); i++) assertFalse("5".equals(((Task) f.listView.getItemAtPosition(i)).id));
	}

	@Test
	public void managerSeesEmployeesInHerUnitAndTheRejectReasonAndAssigns() throws Exception {
		// With this factor each user row shows its distance in miles; for example a distance of
		// 2.5 gives 2.5 × 0.621371 = 1.553…, shown as "1.55 mi".
		prefs().edit().putFloat("distanceFactor", 0.621371f).commit();
		TaskListFragment f = TaskJobsTest.list(MANAGER);
		row(f, "2").findViewById(R.id.front).performClick();
		pick(f.getActivity(), TaskDetail.class, d -> {
			waitUntil(() -> text(d, R.id.messages_count).equals(" 1 ") && text(d, R.id.createdby).length() > 0);
			assertEquals("Created by Murat Demir", text(d, R.id.createdby));
			// Three markers are expected here: one for the task and one for each of the two users
			// listed below.
			assertEquals(3, map(d).getMarkers().size());
			LinearLayout users = d.findViewById(R.id.llUsers);
			assertEquals(2, users.getChildCount());
			for (int i = 0; i < 2; i++) {
				View r = users.getChildAt(i);
				String sub = ((TextView) r.findViewById(R.id.subtitle)).getText().toString();
				// A distance above 1 makes sure that the scaled value and the raw value would
				// format differently, so the check proves that the factor was applied.
				assertTrue(d.task.users.get(i).distance > 1);
				assertTrue(sub, sub.startsWith(String.format("%.2f", d.task.users.get(i).distance * 0.621371f) + " mi"));
				// Only the row of a user who rejected the task opens a dialog, and that dialog
				// must show the reason stored on the server for user 3.
				if (!sub.contains("rejected")) continue;
				r.performClick();
				assertEquals(employee("2", "3", "reason"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			}
			d.findViewById(R.id.assign).performClick();
			pick(d, AnyActivity.class, a -> {
				TeamsFragment t = TaskJobsTest.frag(a);
				waitUntil(() -> t.listView.getCount() > 2);
				// Picks users 2 and 3 in the team list; add_new confirms the choice and finishes
				// the picker.
				for (String id : new String[] {"2", "3"}) row(t.listView, id).findViewById(R.id.front).performClick();
				a.findViewById(R.id.add_new).performClick();
			});
		});
		// Assigning user 3 again does not add a second entry: the task still has two employees,
		// and user 3 keeps the "rejected" status.
		assertEquals(2, server.task("2").getJSONObject("employees").length());
		assertEquals("waiting", employee("2", "2", "status"));
		assertEquals("rejected", employee("2", "3", "status"));
	}

	@Test
	public void agentRejectsAnOfferedTaskWithAReasonButNotABlankOne() throws Exception {
		TaskDetail d = pushed("can.aydin@bosphorus-field.example", "1");
		assertEquals(View.VISIBLE, d.actionButtons1.getVisibility());
		// The blank reason goes first; the request count below proves it was refused, and only
		// "Flat tyre" reached the server.
		for (String reason : new String[] {"   ", "Flat tyre"}) {
			d.findViewById(R.id.reject).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(ask).getView()).setText(reason);
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// A successful decline finishes the screen, so this waits for the request to complete.
		waitUntil(d::isFinishing);
		assertEquals(1, server.requests.stream().filter(r -> r.path.endsWith("/task/decline")).count());
		assertEquals("rejected", employee("1", "4", "status"));
		assertEquals("Flat tyre", employee("1", "4", "reason"));
		// Another agent on the same task still sees the second row of buttons, so one agent's
		// rejection does not change what the others see.
		TaskDetail colleague = pushed(AGENT, "1");
		assertEquals(View.VISIBLE, colleague.actionButtons2.getVisibility());
		assertEquals(View.GONE, colleague.actionButtons1.getVisibility());
	}

	@Test
	public void completedTaskShowsItsTimesAndLateness() throws Exception {
		TaskDetail d = pushed("can.aydin@bosphorus-field.example", "3");
		// Task 3 is already under way for this user, so the en-route button already reads "Done".
		assertEquals("Done", text(d, R.id.enroute));
		click(d, R.id.enroute, d::isFinishing);
		// After completion the manager's view shows the completion block, a lateness message
		// ending in " late", four filled time fields and three user rows.
		TaskDetail done = pushed(MANAGER, "3");
		assertEquals(View.VISIBLE, done.findViewById(R.id.llCompleted_infos).getVisibility());
		assertTrue(text(done, R.id.completed_message).endsWith(" late"));
		for (int id : new int[] {R.id.completed_date, R.id.arrived_in, R.id.completed_in, R.id.total_time})
			assertFalse(text(done, id).isEmpty());
		assertEquals(3, ((LinearLayout) done.findViewById(R.id.llUsers)).getChildCount());
	}

	@Test
	public void messagesLoadAndANewOneIsPosted() throws Exception {
		TaskDetail d = pushed(AGENT, "1");
		d.findViewById(R.id.open_messages).performClick();
		// The click only queues the intent for the Messages screen; it is started here by hand
		// from that queued intent.
		Messages m = start(Messages.class, shadowOf(d).getNextStartedActivity());
		waitUntil(() -> m.comments.size() == 2);
		// Of the two existing comments, only the one with id "3" is flagged.
		for (CommentItem c : m.comments) assertEquals(c.id.equals("3"), c.flagged);
		// The whitespace-only message must not be posted, so only one comment is added: three in
		// the app and three on the server.
		for (String say : new String[] {"  ", "Arriving in five minutes"}) {
			m.messageInput.setText(say);
			m.sendButton.performClick();
		}
		waitUntil(() -> m.comments.size() == 3);
		assertEquals("Arriving in five minutes", m.comments.get(2).text);
		assertEquals(3, server.comments("1").size());
	}

	@Test
	public void mapScreenShowsTheTaskAndTheUserAndGivesDirections() throws Exception {
		TaskDetail d = pushed(AGENT, "4");
		// Tapping the address opens MapActivity, which shows a marker for the task first and a
		// marker for the user second.
		d.findViewById(R.id.address).performClick();
		MapActivity m = start(MapActivity.class, shadowOf(d).getNextStartedActivity());
		GoogleMap map = map(m);
		assertEquals(2, map.getMarkers().size());
		assertEquals("Install the new card reader at the entrance", map.getMarkers().get(0).getTitle());
		assertEquals("Elif Yıldız", map.getMarkers().get(1).getTitle());
		assertEquals(40.9875, map.getCameraTarget().latitude, 1e-6);
		m.findViewById(R.id.getDirections).performClick();
		Intent go = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		// The directions intent is a VIEW intent whose destination is the task's coordinates, the
		// same point the camera is centred on.
		assertEquals("http://maps.google.com/maps?daddr=40.9875,29.026", go.getDataString());
	}

	/** The device's picture library, holding one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path of the picture file that every query returns; the test sets it before the provider
		 * is created.
		 */
		static String file;

		public boolean onCreate() { return true; }

		/**
		 * Whatever the URI or selection, the answer is a single row that holds the picture's path
		 * in the requested column, so the app resolves any picked library item to this file.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] {file});
			return c;
		}

		public String getType(Uri u) { return null; }

		public Uri insert(Uri u, ContentValues v) { return null; }

		public int delete(Uri u, String s, String[] a) { return 0; }

		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Writes a 1280×960 PNG to the given file and returns its path, so both photo sources start
	 * from the same size.
	 */
	static String picture(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void photosFromTheLibraryAndTheCameraAreScaledAndPostedAsImageComments() throws Exception {
		Gallery.file = picture(File.createTempFile("holiday", ".png"));
		ProviderInfo media = new ProviderInfo();
		media.authority = "media";
		// Registering the provider under the "media" authority makes the MediaStore content URIs
		// used by the library picker resolve to Gallery.
		Robolectric.buildContentProvider(Gallery.class).create(media);
		signIn(AGENT);
		Messages m = start(Messages.class, new Intent().putExtra("taskId", "4"));
		// The camera feature is switched on in the package manager before the source dialog is
		// opened.
		shadowOf(m.getPackageManager()).setSystemFeature("android.hardware.camera", true);
		for (int n = 1; n <= 2; n++) {
			m.findViewById(R.id.camera).performClick();
			// For n = 1 this chooses dialog item 1 (the library), and for n = 2 it chooses item 0
			// (the camera).
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2 - n);
			Intent source = shadowOf(m).getNextStartedActivityForResult().intent;
			if (n == 1) assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, source.getData());
			// The camera intent carries an "output" URI; for the camera pass the test writes the
			// picture at that path itself, playing the part of the camera.
			Uri shot = source.getParcelableExtra("output");
			if (n == 2) picture(new File(shot.getPath()));
			// The library result points at item "7" under the content URI the app asked for, while
			// the camera result carries no data, so the app must read the picture from the output
			// path.
			shadowOf(m).receiveResult(source, Activity.RESULT_OK, n == 2 ? null : new Intent().setData(Uri.withAppendedPath(source.getData(), "7")));
			int count = n;
			// The copy is needed because a lambda can only capture an effectively final variable,
			// and the loop counter n changes.
			waitUntil(() -> m.comments.size() == count && m.comments.get(count - 1).imageUrl != null);
			String path = server.comments("4").get(n - 1).getString("image");
			// The library copy fits 320x480; the shot is sampled by 4 plus one halving that still fits 400x400.
			assertEquals(n == 1 ? 320 : 256, ImageIO.read(new ByteArrayInputStream(server.image(path))).getWidth());
		}
	}
}
