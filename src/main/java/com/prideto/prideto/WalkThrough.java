/*
 * Shows a swipeable walkthrough: a pager fed by WalkThroughPagerAdapter, a circle indicator tied
 * to that pager, and an OK button whose clicks go to SkipClickListener. onCreate removes the title
 * and sets the layout before initViews binds these views.
 */
package com.prideto.prideto;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class WalkThrough extends BaseFragmentActivity {
	
	private WalkThroughPagerAdapter pagerAdapter;
	private PageIndicator pageIndicator;
	
	Typeface typeface;
	
	private void initViews(){


		typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");
		
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		
		pagerAdapter = new WalkThroughPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		pageIndicator = indicator;
		// The pager's adapter is set before the indicator is attached, because the indicator reads
		// the adapter when given the pager.
		indicator.setViewPager(pager);
		// With snap on, the indicator moves to a page only once the page has changed, rather than
		// following the drag.
		indicator.setSnap(true);
		
		Button button = (Button) findViewById(R.id.ok_button);
		button.setTypeface(typeface);
		button.setOnClickListener(new SkipClickListener(this));
		
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.walk_through);
		
		initViews();
		
	}


	

}
