/*
 * Pages a ViewPager through a fixed list of ready-made Views. Each page's key object is the View
 * itself, so instantiateItem adds that View to the container and returns it, isViewFromObject
 * matches by identity, and destroyItem removes the same View by position.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成的 View 作为各页的 ViewPager 适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final Context context;

    public ViewPagerAdapter(List<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        // The same View instance is returned so that the identity check in isViewFromObject finds
        // it.
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
