/*
 * Robolectric tests of the log-in screen against the server that ServerTest starts: one log-in
 * succeeds and opens MainDeck with waiting tasks, and one is refused and keeps the form open.
 * readyLogin and type are also used by SettingsJobsTest to log in.
 */
package com.prideto.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends ServerTest {

	/**
	 * Callers type only after this returns, so the registration id is already set when the button
	 * is pressed; waitUntil fails after 15 seconds otherwise.
	 */
	static Login readyLogin() throws Exception {
		Login login = start(Login.class, new Intent());
		// first run: the push registration comes from the cloud-messaging stand-in
		waitUntil(() -> login.regId != null && !login.regId.isEmpty());
		return login;
	}

	static void type(Login login, String email, String password) {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void agentLogsInAndSeesHisWaitingTasks() throws Exception {
		Login login = readyLogin();
		// Login must trim both values, since the email is compared with AGENT exactly below and
		// the padded password still logs in.
		type(login, "  " + AGENT + " ", "agent123 ");
		Intent toDeck = waitForStarted(login);
		assertEquals(MainDeck.class.getName(), toDeck.getComponent().getClassName());
		Prideto app = (Prideto) login.getApplication();
		assertEquals(AGENT, app.user.email);
		// The session is kept under two keys: session_key must be one the server issued, and
		// sessionId must equal the key in Prideto's user.
		assertTrue(server.isSession(prefs().getString("session_key", "")));
		assertEquals(app.user.sessionKey, prefs().getString("sessionId", ""));

		MainDeck deck = start(MainDeck.class, toDeck);
		// MainDeck opens on the task list, whose rows arrive asynchronously, so the loop runs only
		// after at least one row has loaded.
		TaskListFragment tasks = (TaskListFragment) deck.currentFragment;
		waitUntil(() -> tasks.listView.getCount() > 0);
		for (int i = 0; i < tasks.listView.getCount(); i++) {
			assertEquals("waiting", ((com.prideto.prideto.response.Task) tasks.listView.getItemAtPosition(i)).status);
		}
		assertEquals(View.GONE, deck.findViewById(R.id.rlNoRecord).getVisibility());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndKeepsLoginUsable() throws Exception {
		Login login = readyLogin();
		type(login, AGENT, "not-the-password");
		// A refused log-in shows up only as a toast, and the activity stays open and usable for
		// another try.
		waitUntil(() -> lastToast() != null);
		assertFalse(lastToast().isEmpty());
		assertTrue(login.emailField.isEnabled());
		assertTrue(login.passwordField.isEnabled());
		assertFalse(login.isFinishing());
	}
}
