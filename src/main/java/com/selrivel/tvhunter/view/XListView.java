/*
 * Adds a header and a footer around the rows and drives both from onTouchEvent. Dragging down
 * while position 0 is visible grows the header content at a damped rate; releasing past the text's
 * fixed height starts a refresh and holds the header open until stopRefresh. Dragging up at the
 * last position grows the footer's bottom margin; releasing past PULL_LOAD_MORE_DELTA, or tapping
 * the footer, calls onLoadMore until stopLoadMore. Every event is also passed on to the list
 * itself.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivel.tvhunter.R;

/**
 * A list with a pull-to-refresh header, which takes adapter position 0, and a load-more footer,
 * which loads on a pull past the last row or on a tap.
 */
public class XListView extends ListView {

	/**
	 * Finger travel is divided by this: a 90 px drag changes the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer margin in pixels beyond which a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no gesture in progress; the next move then takes its own y as the start.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The header text's fixed height: the pull a release must exceed to refresh, and the height
	 * kept while refreshing.
	 */
	private int mHeaderViewHeight;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mEnablePullLoad = false;
	private boolean mLastPage = false;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Requires the layout to give this view a fixed height; wrap_content or match_parent would
		// give a negative constant.
		mHeaderViewHeight = header.findViewById(R.id.xlistview_header_text).getLayoutParams().height;
		// Not selectable, so the header takes position 0 but gets no item clicks.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Collapses the header fully; during a refresh it stays at mHeaderViewHeight.
			setHeaderHeight(0);
		}
	}

	// lastPage true: no more pages; the footer says so and loads no more.
	public void stopLoadMore(boolean lastPage) {
		mPullLoading = false;
		mLastPage = lastPage;
		mFooterProgress.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(lastPage ? R.string.xlistview_footer_hint_last : R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights from an upward drag are clipped to 0, which hides the header content.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		// The arrow flips and the hint turns to release-to-refresh once the height passes the text
		// height.
		mHeaderArrow.setRotation(height > mHeaderViewHeight ? 180 : 0);
		mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
				: height > mHeaderViewHeight ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void setFooterMargin(int margin) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
		mFooterHint.setText(lp.bottomMargin > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Blocks a second load while one runs, or any load after the last page.
		if (mEnablePullLoad && !mPullLoading && !mLastPage) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.INVISIBLE);
			// Requires a listener set through setXListViewListener.
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw y is in screen coordinates, so it stays steady while the list moves under the
			// finger.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can come without a down here, e.g. when a child took the down; such a move
			// only sets the start.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			int margin = ((ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
			// Moves grow or shrink the header while it is open or being pulled down; once it is
			// shut, upward moves go to the list.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list pinned at its top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && !mLastPage
					&& getLastVisiblePosition() == getCount() - 1 && (margin > 0 || deltaY < 0)) {
				// deltaY is negative for an upward drag, so subtracting it widens the margin.
				setFooterMargin(margin - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		// Every other action, up and cancel included, ends the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				if (mHeaderContent.getLayoutParams().height > mHeaderViewHeight) {
					mPullRefreshing = true;
					mListViewListener.onRefresh();
				}
				// A release short of the text height closes the header; one past it holds the
				// header at the text height.
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			// The margin is read before it is reset so the release can still be compared with the
			// threshold.
			int pulled = ((ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
			if (pulled > 0) {
				setFooterMargin(0);
				if (pulled > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
