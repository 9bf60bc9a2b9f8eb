// Stand-in for ViewPagerIndicator's PageIndicator interface (not available here as a jar): an indicator that
// follows a ViewPager.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {

	void setViewPager(ViewPager viewPager);
}
