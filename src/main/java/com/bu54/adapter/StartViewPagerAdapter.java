/*
 * Hands a fixed list of ready-made views to a ViewPager. Each page adds the view at its position
 * to the container, and destroyItem removes it again.
 */
package com.bu54.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Pages made of ready views, shown in order. */
public class StartViewPagerAdapter extends PagerAdapter {

	private final ArrayList<View> mViews;

	public StartViewPagerAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// The same View objects are reused, so a page that left the pager must have been removed
		// before it can be added here again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
