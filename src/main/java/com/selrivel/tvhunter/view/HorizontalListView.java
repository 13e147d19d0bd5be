/*
 * Lays out every item of a ListAdapter side by side in one row and moves through them by changing
 * the view's own horizontal scroll offset. All touches go to a GestureDetector: a drag scrolls
 * directly, a fling hands off to a Scroller that the mFling runnable follows frame by frame, and a
 * tap is matched against child bounds. Adapter changes go through reset, which rebinds positions
 * in order and then requests a new measure and layout. Every scroll target passes through clamp,
 * so the row never shows space before its first or after its last child.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A row of all of an adapter's views that scrolls and flings sideways; a tap on a view calls the
 * item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private Scroller mScroller;
	private GestureDetector mGesture;

	/**
	 * Registered on each adapter given to setAdapter; any data change rebinds all positions
	 * through reset.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}
	};

	private final Runnable mFling = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the fling ends or onDown stops it, which ends
			// the chain of reposts.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so the finger takes over at the current offset; returning
				// true lets the detector see the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is old minus new finger x, so dragging left gives a positive value and
				// scrolls toward later children.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward swipe has negative velocityX but must
				// raise scrollX; clamp(Integer.MAX_VALUE) yields the largest allowed offset as
				// maxX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, clamp(Integer.MAX_VALUE), 0, 0);
				postOnAnimation(mFling);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Adds the scroll offset to turn the tap's view x into layout coordinates: a
					// tap at 50 with scrollX 300 hits a child spanning 300 to 450.
					int x = (int) e.getX() + getScrollX();
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child index equals adapter position because reset adds one child per
						// position, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	private int clamp(int x) {
		// The last child's right edge minus the visible width; with no children, or children
		// narrower than the view, Math.max below turns this into 0.
		int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
		return Math.max(0, Math.min(x, max));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// Requires a non-null adapter.
		mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	// Binds every position again, reusing the views already there.
	private void reset() {
		// Child i stands for position i and is passed to getView as its convertView.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = mAdapter.getView(i, old, this);
			// A different view means the adapter did not reuse; the new one goes in at index i so
			// order still matches positions.
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, i, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		// Drops surplus children from the end when the data shrank.
		while (getChildCount() > mAdapter.getCount()) {
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Requires a child at that position; the offset is clamped so the last items leave no gap
		// at the right.
		scrollTo(clamp(getChildAt(position).getLeft()), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED width lets each child take its natural width; the row is as tall as
			// its tallest child.
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Re-clamps because child widths or the view width may have changed, e.g. after the data
		// shrank.
		scrollTo(clamp(getScrollX()), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Always intercepts, so children never get touches; items are clicked only through
		// onSingleTapUp.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mGesture.onTouchEvent(ev);
	}
}
