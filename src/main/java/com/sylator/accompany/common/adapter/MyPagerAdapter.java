/*
 * Each page is built by newView when the pager asks for it and is added to the container. The view
 * itself is returned as the page's key object, and destroyItem removes it again.
 */
package com.sylator.accompany.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a list of T; newView makes the page of a position.
 */
public abstract class MyPagerAdapter<T> extends PagerAdapter {
    private final List<T> mDatas;

    public MyPagerAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract View newView(int position);

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This test holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not cached, so a page that is shown again is rebuilt by newView.
        container.removeView((View) object);
    }
}
