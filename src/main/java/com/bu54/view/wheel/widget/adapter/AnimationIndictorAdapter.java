/*
 * Holds AnimationView pages for a ViewPager and drives their animations as its page change
 * listener. Each page is its own key: instantiateItem adds the stored view to the container and
 * returns it, so isViewFromObject is an identity check and destroyItem only removes it.
 * onPageSelected runs only once the adapter is registered as the pager's listener.
 */
package com.bu54.view.wheel.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.view.AnimationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the first-run introduction. Each page is an AnimationView (a View as well); when a
 * page is selected its animation is replayed and the other pages are reset.
 */
public class AnimationIndictorAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final List<AnimationView> mViews = new ArrayList<AnimationView>();

    public AnimationIndictorAdapter(Context context) {
    }

    public void addView(AnimationView view) {
        mViews.add(view);
        // Tells the pager that the page count grew.
        notifyDataSetChanged();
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
        View view = (View) mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mViews.size(); i++) {
            if (i != position) {
                // Every page but the selected one gets endAnimation; the selected one is then
                // prepared before it starts.
                mViews.get(i).endAnimation();
            }
        }
        AnimationView selected = mViews.get(position);
        selected.prepareAnimation();
        selected.startAnimation();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
