package com.prideto.prideto;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prideto.standin.StandInServer;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the job tests: the stand-in server runs on 127.0.0.1:443 for the whole class. */
public abstract class ServerTest {
	static final String MANAGER = "selin.kaya@bosphorus-field.example";
	static final String AGENT = "elif.yildiz@bosphorus-field.example";
	static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) server.close();
		server = null;
	}

	/** Lets the requests in flight be answered and their callbacks run (after each test too). */
	static void settle() throws InterruptedException {
		int seen = -1;
		for (int i = 0, quiet = 0; i < 150 && quiet < 15; i++) {
			shadowOf(getMainLooper()).idle();
			int now = server.requests.size();
			boolean answered = server.busy.get() == 0 && server.requests.stream().allMatch(r -> r.response != null);
			quiet = now == seen && answered ? quiet + 1 : 0;
			seen = now;
			Thread.sleep(20);
		}
	}

	@After
	public void resetImageLoader() throws InterruptedException {
		settle();
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
	}

	/** loopj and UIL answer on their own threads and post to the main looper. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static Intent waitForStarted(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Signs a seeded user in as a finished log-in leaves the app: session and user in prefs and in Prideto. */
	static void signIn(String email) throws Exception {
		org.json.JSONObject u = server.user(email);
		Prideto app = (Prideto) RuntimeEnvironment.getApplication();
		app.user.sessionKey = server.sessionFor(email);
		app.user.id = u.getString("ID");
		app.user.email = email;
		app.user.role = u.getInt("type");
		app.user.name = u.getString("fullname");
		prefs().edit().putString("sessionId", app.user.sessionKey).putString("session_key", app.user.sessionKey)
				.putString("userId", app.user.id).putString("userEmail", email).commit();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
