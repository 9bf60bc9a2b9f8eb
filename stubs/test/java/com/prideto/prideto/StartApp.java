/*
 * Host runner (stand-in for an Android device): starts the stand-in API server
 * (com.prideto.standin.StandInServer), then the app's launcher activity (Splash) inside Robolectric, follows every screen the app opens by itself, and for each one prints the activity
 * and its visible texts and saves a screenshot under target/start-<Activity>.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package com.prideto.prideto;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.prideto.standin.StandInServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			run();
		}
	}

	private static void run() throws Exception {
		Activity current = Robolectric.buildActivity(Splash.class).setup().get();
		show(current);
		for (int screens = 0; screens < 5; screens++) {
			Intent next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(getMainLooper()).idle();
				next = shadowOf(current).getNextStartedActivity();
				if (next == null) Thread.sleep(50);
			}
			if (next == null) break;
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, next).setup().visible().get();
			show(current);
		}
	}

	private static void show(Activity activity) throws Exception {
		shadowOf(getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(b));
			File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  screenshot: " + png.getAbsolutePath());
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
