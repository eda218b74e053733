/*
 * Holds a fixed list of ready-made page views and returns them by position; the passed list is
 * stored as is, not copied.
 */
package com.belvotia.adapter;

import android.view.View;

import java.util.List;

/**
 * CustomViewPager 的页面集合：每一页是一个现成的 View
 */
public class MyPagerAdapter {
	private List<View> mViews;

	public MyPagerAdapter(List<View> views) {
		mViews = views;
	}

	public int getCount() {
		return mViews.size();
	}

	public View getItem(int position) {
		return mViews.get(position);
	}
}
