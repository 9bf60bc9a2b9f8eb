/*
 * Follows the first start of the app from Splash through Landing to the four-page walk-through,
 * and checks what each screen stores in the preferences named after the app. Splash starts Landing
 * from its own thread, so awaitStarted polls for that start while running the main looper; later
 * screens are built by hand from the intent each one started.
 */
package com.prideto.prideto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** SplashThread starts the next screen from its own thread after 1.5 s. */
	static Intent awaitStarted(ShadowActivity shadow) throws InterruptedException {
		// Up to 100 rounds of 50 ms give the splash about five seconds; each round first runs
		// pending main-looper work, and null comes back if nothing was started in time.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			Intent next = shadow.getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void splashLeadsToLandingWhichShowsTheWalkThroughOnce() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent toLanding = awaitStarted(shadowOf(splash));
		assertNotNull("Splash opened nothing", toLanding);
		assertEquals(Landing.class.getName(), toLanding.getComponent().getClassName());
		SharedPreferences prefs = splash.getSharedPreferences(splash.getString(R.string.app_name), Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("iamOn", false));
		// The stored refresh time must lie within one minute of now.
		assertTrue("the start stores the clock", Math.abs(System.currentTimeMillis() - prefs.getLong("youMustRefreshGeofenceData", 0)) < 60000);

		Landing landing = Robolectric.buildActivity(Landing.class, toLanding).setup().get();
		Intent toIntro = shadowOf(landing).getNextStartedActivity();
		assertEquals(WalkThrough.class.getName(), toIntro.getComponent().getClassName());

		WalkThrough intro = Robolectric.buildActivity(WalkThrough.class, toIntro).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		java.util.Set<String> shown = new java.util.HashSet<>();
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page, false);
			shadowOf(getMainLooper()).idle();
			// Only the page whose left edge equals the pager's scroll offset is on screen, so its
			// text is the one recorded; four distinct texts prove every page shows its own text.
			for (int i = 0; i < pager.getChildCount(); i++) {
				android.view.View child = pager.getChildAt(i);
				if (child.getLeft() == pager.getScrollX()) {
					shown.add(((TextView) child.findViewById(R.id.text1)).getText().toString());
				}
			}
		}
		assertEquals("each of the 4 pages shows its own text", 4, shown.size());
		assertFalse(prefs.getBoolean("intro", false));
		intro.findViewById(R.id.ok_button).performClick();
		assertTrue("Skip must mark the intro as seen", prefs.getBoolean("intro", false));
		assertTrue(intro.isFinishing());

		// With intro now stored, a fresh Landing starts no screen.
		Landing again = Robolectric.buildActivity(Landing.class).setup().get();
		assertNull("the intro opens only once", shadowOf(again).getNextStartedActivity());
	}
}
