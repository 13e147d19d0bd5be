/*
 * Grid view that always measures as tall as all its rows, instead of a window limited by the
 * parent's height.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridview extends GridView {

	public MyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Measures every row, so the grid shows in full inside a scroll view.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec; the parent's height spec is ignored.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
