/*
 * Adds every adapter page as a full-size child and shows one by making the others GONE; the kept
 * index is reapplied after setAdapter.
 */
package com.belvotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvotia.adapter.MyPagerAdapter;

/**
 * 登录框的翻页容器：一次只显示适配器里的一页，由上方的标签按钮切换，不随手指滑动
 */
public class CustomViewPager extends FrameLayout {
	private int mCurrentItem = 0;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(MyPagerAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getItem(i), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setCurrentItem(mCurrentItem);
	}

	/**
	 * 显示第 item 页；超出最后一页时显示最后一页
	 */
	public void setCurrentItem(int item) {
		// Clamped: with two pages, 5 shows page 1 and -3 page 0; with none the index becomes 0 and
		// nothing shows.
		mCurrentItem = Math.max(0, Math.min(item, getChildCount() - 1));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == mCurrentItem ? View.VISIBLE : View.GONE);
		}
	}
}
