// Stand-in for ViewPagerIndicator's CirclePageIndicator (not available here: it is served only as an apklib): a
// small working replacement. It draws one dot per page of its ViewPager, centred in a row, the current page's dot
// filled, and follows the pager; with snap on the filled dot moves only once a page is selected, otherwise it
// slides along while the pages are dragged.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	private ViewPager viewPager;
	private boolean snap;
	private int currentPage;
	private float pageOffset;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!snap) {
				currentPage = position;
				pageOffset = positionOffset;
				invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (snap) {
				currentPage = position;
				pageOffset = 0f;
				invalidate();
			}
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0x40FFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(0xFFBBBBBB);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageListener);
		}
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(pageListener);
		currentPage = viewPager.getCurrentItem();
		pageOffset = 0f;
		requestLayout();
		invalidate();
	}

	/** Snap: move the filled dot only when a page is selected, not while dragging. */
	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	/** The page whose dot is filled. */
	public int getCurrentPage() {
		return currentPage;
	}

	private int getPageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		float stroke = strokePaint.getStrokeWidth();
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * radius + stroke);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + stroke);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float step = 3 * radius;
		float rowWidth = (count - 1) * step;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int page = 0; page < count; page++) {
			float cx = left + page * step;
			canvas.drawCircle(cx, cy, radius, pagePaint);
			canvas.drawCircle(cx, cy, radius, strokePaint);
		}
		float filledX = left + (currentPage + (snap ? 0f : pageOffset)) * step;
		canvas.drawCircle(filledX, cy, radius, fillPaint);
	}
}
