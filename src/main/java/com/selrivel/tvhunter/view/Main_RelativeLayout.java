/*
 * A RelativeLayout that prints each touch action it dispatches and handles to standard output. It
 * takes all touches away from its children while the shared StaticHttpurl.tag flag is true. Both
 * logging overrides pass every event on to the superclass, so they leave touch handling unchanged.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.selrivel.tvhunter_Untin.StaticHttpurl;

public class Main_RelativeLayout extends RelativeLayout{

	public Main_RelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// getAction is compared without masking, so only plain DOWN, MOVE and UP match. Pointer
		// and cancel actions reach the superclass without a log line.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			System.out.println("RTLayout---dispatchTouchEvent---DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("RTLayout---dispatchTouchEvent---MOVE");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("RTLayout---dispatchTouchEvent---UP");

			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	// 设置了全局标记时拦截所有子视图的触摸事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(StaticHttpurl.tag){
			return true;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			System.out.println("RTLayout---onTouchEvent---DOWN");

			break;
		case MotionEvent.ACTION_MOVE:

			System.out.println("RTLayout---onTouchEvent---MOVE");
			break;
		case MotionEvent.ACTION_UP:

			System.out.println("RTLayout---onTouchEvent---UP");

			break;
		}
		return super.onTouchEvent(event);
	}
}
