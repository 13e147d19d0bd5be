/*
 * ViewDragHelper drives all motion. Its callback holds the content between offsets 0 and mRange,
 * reports each offset to the DragListener, and on release settles fully open or shut, while
 * mSettle keeps the settle going each animation frame until it ends. mLeft stores the content's
 * offset so onLayout can restore it after any relayout. The menu must be the first inflated child
 * and the content the second. A DragListener must be set before any movement, since every position
 * change calls it.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slide-out drawer of two children: the menu behind and the main content in front. The content
 * slides right to open the menu, by open(), by a drag from the left edge, or by dragging it when
 * open; a tap on the content while open closes it.
 */
public class DragLayout extends FrameLayout {

	private ViewDragHelper mDragHelper;
	private View mMenu;
	private View mMain;
	/**
	 * Open offset in pixels, 60% of the layout width, set in onSizeChanged.
	 */
	private int mRange;
	/**
	 * Current left offset of the content; 0 means closed.
	 */
	private int mLeft;
	private DragListener mDragListener;

	public interface DragListener {
		public void onOpen();

		public void onDrag(float percent);

		public void onClose();
	}

	/**
	 * Re-posts itself each frame while continueSettling reports more to do.
	 */
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			if (mDragHelper.continueSettling(true)) {
				postOnAnimation(this);
			}
		}
	};

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// The content can be grabbed directly only while open; when closed,
				// onEdgeDragStarted captures it instead.
				return child == mMain && mLeft > 0;
			}

			@Override
			public void onEdgeDragStarted(int edgeFlags, int pointerId) {
				mDragHelper.captureChildView(mMain, pointerId);
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// On a 1000 px wide layout a drag to 700 is held at 600, and one to -50 is held at
				// 0.
				return Math.max(0, Math.min(mRange, left));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return mRange;
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mLeft = left;
				// The menu is hidden whenever the content covers it fully.
				mMenu.setVisibility(left > 0 ? VISIBLE : INVISIBLE);
				// An offset of 300 out of 600 reports 0.5.
				mDragListener.onDrag((float) left / mRange);
				if (left == 0) {
					mDragListener.onClose();
				} else if (left == mRange) {
					mDragListener.onOpen();
				}
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any rightward fling opens and any leftward one closes; with no velocity, past
				// half way opens, so a release at 350 of 600 opens.
				boolean open = xvel > 0 || (xvel == 0 && mLeft > mRange / 2);
				mDragHelper.settleCapturedViewAt(open ? mRange : 0, 0);
				postOnAnimation(mSettle);
			}
		});
		// Lets a drag that starts at the left edge open the drawer while it is closed.
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	public void setDragListener(DragListener dragListener) {
		mDragListener = dragListener;
	}

	public void open() {
		slideTo(mRange);
	}

	public void close() {
		slideTo(0);
	}

	private void slideTo(int left) {
		if (mDragHelper.smoothSlideViewTo(mMain, left, 0)) {
			postOnAnimation(mSettle);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child order is fixed: index 0 is the menu and index 1 the content.
		mMenu = getChildAt(0);
		mMain = getChildAt(1);
		mMenu.setVisibility(INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRange = (int) (w * 0.6f);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// FrameLayout places the content at 0, so the stored offset is reapplied; without it an
		// open drawer would snap shut on relayout.
		mMain.offsetLeftAndRight(mLeft);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the drawer is open, any touch on the visible part of the content is taken here, so
		// the content's children don't receive it.
		return mDragHelper.shouldInterceptTouchEvent(ev) || (mLeft > 0 && ev.getX() > mLeft);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDragHelper.processTouchEvent(ev);
		// A tap on the content while open and idle closes it; a drag or settle in progress is left
		// alone.
		if (ev.getAction() == MotionEvent.ACTION_UP && mLeft > 0 && ev.getX() > mLeft
				&& mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
			close();
		}
		return true;
	}
}
