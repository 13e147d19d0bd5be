/*
 * Records each gesture's start y in dispatchTouchEvent, then, while the content sits at the top,
 * turns a downward drag into extra height for the image given to setImageView. The first
 * stretching move records the image's real height and its layout height; restore puts the layout
 * height back, clears the record and reports whether the stretch went far enough to refresh.
 * Scroll changes are passed to an optional listener.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A scroll view whose header image stretches when the content is pulled down at the top. A pull
 * of more than a third of the image's height calls the header refresh listener on release.
 */
public class MyScrollView extends ScrollView {

	private ImageView mImageView;
	private int mImageHeight;
	private int mLayoutHeight;
	private float mDownY;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private ScrollViewListener mScrollViewListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(MyScrollView view);
	}

	public interface ScrollViewListener {
		public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Set on every down before children or onTouchEvent see it, so the pull is measured
			// from where the finger landed.
			mDownY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Half the finger's travel, so the image grows at half speed: a 300 px drag adds
				// 150 px.
				int pull = (int) ((ev.getY() - mDownY) / 2);
				if (getScrollY() == 0 && pull > 0) {
					ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
					// Zero means no stretch in progress; both heights are captured once per
					// stretch, before lp.height changes.
					if (mImageHeight == 0) {
						mImageHeight = mImageView.getHeight();
						mLayoutHeight = lp.height;
					}
					lp.height = mImageHeight + pull;
					mImageView.setLayoutParams(lp);
					// Returns without calling super so the content does not scroll while the image
					// grows.
					return true;
				}
				// An upward move or any scroll away from the top ends the stretch at once;
				// restore's result is ignored here, so no refresh fires mid-gesture.
				restore();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The listener fires only if a stretch was still in progress and passed the
				// threshold.
				if (restore() && mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	// Gives the image back its own height; true when it was pulled by more than a third of it.
	private boolean restore() {
		if (mImageHeight == 0) {
			return false;
		}
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		// Compared with the height recorded at the stretch's start: for 300 px, lp.height must
		// exceed 400.
		boolean far = lp.height - mImageHeight > mImageHeight / 3;
		lp.height = mLayoutHeight;
		mImageView.setLayoutParams(lp);
		mImageHeight = 0;
		return far;
	}
}
