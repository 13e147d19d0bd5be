/*
 * The constructor picks the direction from the current visibility, learns the height, sets the
 * starting margin and makes the view visible. applyTransformation then moves the bottom margin
 * each frame, and on the last frame sets the end margin and hides the view if it was closing. The
 * layout params are changed in place, so the view's parent must give it MarginLayoutParams.
 */
package com.selrivel.tvhunter.Third_Enity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// 展开或收起一个View：隐藏时从负的下边距拉开，显示时收回到负的下边距后隐藏
public class ExpandAnimation extends Animation {

	private View mAnimatedView;
	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	private int mMarginStart, mMarginEnd;
	private boolean mIsVisibleAfter = false;
	private boolean mWasEndedAlready = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mAnimatedView = view;
		mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (view.getHeight() == 0) {
			// A view never laid out reports height 0, so it is measured without limits to learn
			// its natural height.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		}
		int height = Math.max(view.getHeight(), view.getMeasuredHeight());
		mIsVisibleAfter = (view.getVisibility() != View.VISIBLE);
		// Opening a 120 px view runs the margin from -120 to 0; closing runs from its current
		// margin to -120.
		mMarginStart = mIsVisibleAfter ? -height : mViewLayoutParams.bottomMargin;
		mMarginEnd = mIsVisibleAfter ? 0 : -height;
		mViewLayoutParams.bottomMargin = mMarginStart;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Mid-frame example: start -120, end 0, time 0.25 gives -120 + 30 = -90.
		if (interpolatedTime < 1.0f) {
			mViewLayoutParams.bottomMargin = mMarginStart
					+ (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
			mAnimatedView.requestLayout();
		} else if (!mWasEndedAlready) {
			mViewLayoutParams.bottomMargin = mMarginEnd;
			mAnimatedView.requestLayout();
			if (!mIsVisibleAfter) {
				mAnimatedView.setVisibility(View.GONE);
			}
			mWasEndedAlready = true;
		}
	}
}
