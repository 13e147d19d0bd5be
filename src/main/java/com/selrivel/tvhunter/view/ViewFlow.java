/*
 * Keeps three slots, previous, current and next, laid side by side one view width apart, and shows
 * the middle one by scrolling to x = width. A drag moves the scroll between slots; on release
 * snapTo animates to slot 0, 1 or 2 via the Scroller and mSnap, and when that ends setSelection
 * rebuilds the slots around the new position and jumps back to the middle. The auto-flow runnable
 * snaps to the next slot every mTimeSpan ms while no finger is down. The indicator hears of every
 * scroll and every new current position.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A horizontal flow of an adapter's views, one page at a time: a swipe or the timer of
 * setTimeSpan turns to the next or previous page. It holds the current page and its two
 * neighbours, and asks the adapter for the current page last.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Pixels per second a release must exceed to turn the page however little it was dragged.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	/**
	 * Only read back by getViewsCount; it does not limit the adapter's count here.
	 */
	private int mSideBuffer;
	private int mCurrent;
	/**
	 * Slot 0 holds position mCurrent-1, slot 1 mCurrent, slot 2 mCurrent+1; a slot is null where
	 * that position is outside the adapter.
	 */
	private View[] mViews = new View[3];
	/**
	 * Position each slot held at the last setSelection, used to find a reusable view.
	 */
	private int[] mPositions = new int[3];
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private boolean mTouching;
	/**
	 * Slot the running snap aims at, or -1; while set, onLayout leaves the scroll alone.
	 */
	private int mNextSlot = -1;
	private long mTimeSpan;
	private FlowIndicator mIndicator;

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private final Runnable mSnap = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (mNextSlot != -1) {
				int slot = mNextSlot;
				mNextSlot = -1;
				// Landing on slot 1 needs no rebuild; slot 0 or 2 shifts the position by -1 or +1,
				// e.g. slot 2 with mCurrent 4 selects 5.
				if (slot != 1) {
					setSelection(mCurrent + slot - 1);
				}
			}
		}
	};

	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			// Skips a tick while touched or on the last page but always reposts, so the timer
			// keeps running.
			if (!mTouching && mViews[2] != null) {
				snapTo(2);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Requires a non-null adapter; binds position 0 and its right neighbour.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mViews[1];
	}

	// The number of real pages, for the indicator's dots.
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
		// Reports the current page at once so the indicator shows it before any switch.
		mIndicator.onSwitched(mViews[1], mCurrent);
	}

	// Turns to the next page every timeSpan ms while no finger is down.
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
		// Removes a pending tick first so repeated calls never run two timers; zero or less stops
		// auto-flow.
		removeCallbacks(mAutoFlow);
		if (mTimeSpan > 0) {
			postDelayed(mAutoFlow, mTimeSpan);
		}
	}

	@Override
	public void setSelection(int position) {
		int count = mAdapter.getCount();
		// Clamps into 0..count-1; with an empty adapter this gives 0 and no slot gets a view.
		mCurrent = Math.max(0, Math.min(position, count - 1));
		View[] old = mViews;
		mViews = new View[3];
		removeAllViewsInLayout();
		int[] order = { 0, 2, 1 };
		for (int slot : order) {
			int p = mCurrent + slot - 1;
			if (p >= 0 && p < count) {
				View convert = null;
				// Looks for the old view that showed this position, so turning one page reuses two
				// of the three views.
				for (int i = 0; i < 3; i++) {
					if (old[i] != null && mPositions[i] == p) {
						convert = old[i];
					}
				}
				mViews[slot] = mAdapter.getView(p, convert, this);
				LayoutParams lp = mViews[slot].getLayoutParams();
				addViewInLayout(mViews[slot], -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		for (int slot = 0; slot < 3; slot++) {
			// Positions are recorded for empty slots too; the null check on old views keeps those
			// from being reused.
			mPositions[slot] = mCurrent + slot - 1;
		}
		mScroller.forceFinished(true);
		mNextSlot = -1;
		// Jumps to the middle slot without animation; getWidth is 0 before the first layout, which
		// onLayout corrects.
		scrollTo(getWidth(), 0);
		requestLayout();
		invalidate();
		if (mIndicator != null && count > 0) {
			mIndicator.onSwitched(mViews[1], mCurrent);
		}
	}

	private void snapTo(int slot) {
		if (mViews[slot] == null) {
			// Falls back to the current slot when the target is empty, e.g. a rightward fling on
			// the first page.
			slot = 1;
		}
		mNextSlot = slot;
		int dx = slot * getWidth() - getScrollX();
		// Duration grows with distance, 1 ms per pixel plus 200: a 720 px move takes 920 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) + 200);
		postOnAnimation(mSnap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (View child : mViews) {
			if (child != null) {
				// Each slot is measured exactly one view width wide; the flow is as tall as the
				// tallest.
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int slot = 0; slot < 3; slot++) {
			if (mViews[slot] != null) {
				mViews[slot].layout(slot * width, 0, (slot + 1) * width, mViews[slot].getMeasuredHeight());
			}
		}
		// Recentres only when no drag or snap is running, so a layout pass cannot cut them short.
		if (!mTouching && mNextSlot == -1) {
			scrollTo(width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setTimeSpan(mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mAutoFlow);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mTouching = true;
			// A down during a running snap starts dragging at once, taking over from the
			// animation.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
				// Past the touch slop, stops ancestors such as a vertical scroll view from taking
				// the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = ev.getX();
			mTouching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left raises scrollX: last x 300, now 280, scrolls 20 px toward the
			// next slot.
			int x = getScrollX() + (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			// Limits the drag to slots that have views: on the first page the left bound is width,
			// not 0.
			int min = mViews[0] != null ? 0 : width;
			int max = mViews[2] != null ? 2 * width : width;
			scrollTo(Math.max(min, Math.min(max, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouching = false;
			mDragging = false;
			// A fast fling right (positive) goes to the previous slot, left to the next; otherwise
			// the slot under the centre wins, e.g. width 720, scrollX 1100 gives (1100+360)/720 =
			// 2. Math.max keeps a zero width from dividing by zero.
			snapTo(velocity > SNAP_VELOCITY ? 0 : velocity < -SNAP_VELOCITY ? 2 : (getScrollX() + width / 2) / Math.max(width, 1));
			// Restarts the auto-flow delay so a timed turn never follows a release too soon.
			setTimeSpan(mTimeSpan);
			break;
		}
		return true;
	}
}
