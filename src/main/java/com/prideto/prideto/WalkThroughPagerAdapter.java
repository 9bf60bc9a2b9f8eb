/*
 * Supplies the four fixed walkthrough pages to a ViewPager. Each position inflates its own layout,
 * applies the activity's typeface to text1 and text2, and adds the page to the pager. destroyItem
 * removes the page again, and isViewFromObject works because the page view itself serves as the
 * key object. No adapter state is saved or restored.
 */
package com.prideto.prideto;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

class WalkThroughPagerAdapter extends PagerAdapter {
    final WalkThrough activity;

    public WalkThroughPagerAdapter(WalkThrough walkThrough) {
        this.activity = walkThrough;
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public int getCount() {
        // Fixed at four, matching cases 0 to 3 in instantiateItem.
        return 4;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        View page = null;
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (position) {
            case 0:
                page = inflater.inflate(R.layout.walk_through_item1, null);
                break;

            case 1:
                page = inflater.inflate(R.layout.walk_through_item2, null);
                break;

            case 2:
                page = inflater.inflate(R.layout.walk_through_item3, null);
                break;

            case 3:
                page = inflater.inflate(R.layout.walk_through_item4, null);
                ((TextView) page.findViewById(R.id.text2)).setTypeface(this.activity.typeface);
                break;
            // Reached only for positions outside 0 to 3; it falls back to the first layout.
            default:
                page = inflater.inflate(R.layout.walk_through_item1, null);
                break;
        }
        // Every page layout is expected to contain text1 and text2; a missing view would make
        // these calls throw a NullPointerException.
        TextView textView = (TextView) page.findViewById(R.id.text1);
        textView.setTypeface(this.activity.typeface);
        textView = (TextView) page.findViewById(R.id.text2);
        textView.setTypeface(this.activity.typeface);
        ViewPager pager = (ViewPager) view;
        pager.addView(page, 0);
        // The page itself is returned as the key object, which isViewFromObject compares by
        // identity.
        return page;
    }

    /**
     * Removes the page view that instantiateItem returned for this position.
     */
    @Override
    public void destroyItem(View view, int position, Object obj) {
        ((ViewPager) view).removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state to restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void finishUpdate(View view) {
    }

}
