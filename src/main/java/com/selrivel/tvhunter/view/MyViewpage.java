/*
 * View pager whose swipe handling can be switched off by a flag that both touch methods check.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewpage extends ViewPager {

	private boolean isCanScroll = true;

	public MyViewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// false: the pages no longer follow a swipe; setCurrentItem still turns them.
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With the flag off it neither intercepts, so children keep their touches, nor consumes
		// them, so events go back to the parent.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
