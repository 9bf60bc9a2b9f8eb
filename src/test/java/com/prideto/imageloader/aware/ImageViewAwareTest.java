package com.prideto.imageloader.aware;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewAwareTest {

	@Test
	public void sizeFallsBackFromMeasuredToLayoutParamsToMaxSize() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new FrameLayout.LayoutParams(120, 60));
		ImageViewAware aware = new ImageViewAware(view);
		// not laid out yet: the layout params answer
		assertEquals(120, aware.getWidth());
		assertEquals(60, aware.getHeight());

		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 80);
		assertEquals(200, aware.getWidth());
		assertEquals(80, aware.getHeight());
		// without checkActualSize the measured size is skipped
		assertEquals(120, new ImageViewAware(view, false).getWidth());

		// wrap_content: neither the measured size nor the params count, the max size does
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setMaxWidth(300);
		view.setMaxHeight(150);
		assertEquals(300, aware.getWidth());
		assertEquals(150, aware.getHeight());

		// no source gives a size
		ImageView bare = new ImageView(RuntimeEnvironment.getApplication());
		assertEquals(0, new ImageViewAware(bare).getWidth());
	}
}
