/*
 * A plain ScrollView with only the XML constructor, so it can be inflated from layouts but not
 * built in code from a context alone.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView_02 extends ScrollView {

	public CustomScrollView_02(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
