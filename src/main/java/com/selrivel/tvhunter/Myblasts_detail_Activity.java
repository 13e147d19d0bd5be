/*
 * Lets the user place a comment as a draggable BTextview over a background image, then post it
 * with its position. Typed text is copied into the BTextview. onTouch drags it inside
 * blasts_local_ll_02 and records in bearing which edge it last hit. onClick turns its offset into
 * fractions of the image size and sends the post through PrometActivity under request code 101. A
 * reply whose result is "true" goes back to the caller as result 102 with the original position.
 * dispatchTouchEvent hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selrivel.tvhunter.Service.ImageLoader_blasts;
import com.selrivel.tvhunter.view.BTextview;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONObject;

public class Myblasts_detail_Activity extends Activity implements View.OnTouchListener, View.OnClickListener {
	private ImageLoader_blasts mImageLoader;
	private ImageView blasts_local_bg;
	private EditText blasts_local_edt;
	private BTextview blasts_local_btv;
	private ImageView blast_edt_close, back;
	private Button blasts_local_btn;
	/**
	 * tid is sent with the post; img comes from the "back" extra and is loaded into
	 * blasts_local_bg.
	 */
	private String tid, img;
	private ScrollView blasts_local_scroll;
	private RelativeLayout blasts_local_ll_02;
	/**
	 * The caller's position is returned unchanged with a successful reply, so the caller can match
	 * the reply to its entry.
	 */
	private int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blasts_detail_local_layout);
		mImageLoader = new ImageLoader_blasts(this);
		// getExtras() is used without a null check, so the activity must be started with the tid,
		// back and position extras.
		tid = getIntent().getExtras().getString("tid");
		img = getIntent().getExtras().getString("back");
		position = getIntent().getExtras().getInt("position");
		blast_edt_close = (ImageView) findViewById(R.id.blast_edt_close);
		blast_edt_close.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		blasts_local_bg = (ImageView) findViewById(R.id.blasts_local_bg);
		blasts_local_ll_02 = (RelativeLayout) findViewById(R.id.blasts_local_ll_02);
		blasts_local_scroll = (ScrollView) findViewById(R.id.blasts_local_scroll);
		blasts_local_edt = (EditText) findViewById(R.id.blasts_local_edt);
		blasts_local_btn = (Button) findViewById(R.id.blasts_local_btn);
		blasts_local_btn.setOnClickListener(this);
		blasts_local_btv = (BTextview) findViewById(R.id.blasts_local_btv);
		// The bubble starts empty. The TextWatcher below refills both text slots after every edit.
		blasts_local_btv.setTextViewText_left("");
		blasts_local_btv.setTextViewText_right("");
		blasts_local_btv.setOnTouchListener(this);
		blasts_local_edt.addTextChangedListener(new TextWatcher() {
			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both slots get the same text, so switching sides during a drag never shows old
				// text.
				blasts_local_btv.setTextViewText_left(s.toString());
				blasts_local_btv.setTextViewText_right(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mImageLoader.DisplayImage(img, blasts_local_bg, false);

		// The user's icon is drawn only if StaticHttpurl.personal_icon has already been loaded.
		if (StaticHttpurl.personal_icon != null) {
			blasts_local_btv.setImagebitmap(StaticHttpurl.personal_icon);
		}

		// Random start position: left margin in [0, Width) and top in [0, Width/2). With Width
		// 1080, left falls in 0..1079 and top in 0..539.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(blasts_local_btv.getLayoutParams());
		lp.setMargins((int) (Math.random() * StaticHttpurl.Width), (int) (Math.random() * StaticHttpurl.Width / 2), 0, 0);
		blasts_local_btv.setLayoutParams(lp);
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press decides whether to hide the keyboard. The press is still dispatched
		// normally afterwards, so the tapped view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
             // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
             View v = getCurrentFocus();
             if (isShouldHideInput(v, ev)) {
                 InputMethodManager imm = (InputMethodManager) getSystemService(
                         Activity.INPUT_METHOD_SERVICE);
                 if (imm != null) {
                     imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                 }
             }
             return super.dispatchTouchEvent(ev);
         }
		 // 必不可少，否则所有的组件都不会有TouchEvent了
         if (getWindow().superDispatchTouchEvent(ev)) {
             return true;
         }
         return onTouchEvent(ev);
	}

	/**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			// The hit box runs from the field's left edge to the full screen width, not to the
			// field's own right edge. The comparisons are strict, so a touch exactly on an edge
			// counts as outside. Example: a field at left 20, top 900, height 100 keeps the
			// keyboard for a touch at (500, 950) and hides it for (500, 880).
			int right = StaticHttpurl.Width;
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	/**
	 * Drag state. mPrevious* is the grab point inside the bubble, ll_* are the container bounds,
	 * move_* are the bubble's pending edges, and bearing is the side sent with the post.
	 */
	private int mPreviousx = 0;
	private int mPreviousy = 0;
	private int ll_x_l = 0, ll_y_t = 0, ll_x_r = 0, ll_y_b = 0;
	private int move_x_l = 0, move_y_t = 0, move_x_r = 0, move_y_b = 0;
	private String bearing = "right";

	/**
	 * Always returns true, so every event of the gesture keeps coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int iAction = event.getAction();
		final int iCurrentx = (int) event.getX();
		final int iCurrenty = (int) event.getY();
		switch (iAction) {

		case MotionEvent.ACTION_DOWN:
			// Keeps the ScrollView from treating the drag as a scroll. The ScrollView is released
			// again on up or cancel.
			blasts_local_scroll.requestDisallowInterceptTouchEvent(true);
			mPreviousx = iCurrentx;
			mPreviousy = iCurrenty;
			// Left and top are always 0, while right and bottom are the container's width and
			// height. The clamps below therefore keep the bubble within 0..width and 0..height.
			ll_x_l = blasts_local_ll_02.getLeft() - blasts_local_ll_02.getLeft();
			ll_y_t = blasts_local_ll_02.getTop() - blasts_local_ll_02.getTop();
			ll_x_r = blasts_local_ll_02.getRight() - blasts_local_ll_02.getLeft();
			ll_y_b = (blasts_local_ll_02.getBottom() - blasts_local_ll_02.getTop());
			// Seeds move_* with the current edges, so a move with zero delta lays the bubble out
			// where it already is.
			move_y_t = v.getTop();
			move_y_b = v.getBottom();
			move_x_l = v.getLeft();
			move_x_r = v.getRight();
			System.out.println("111");
			break;
		case MotionEvent.ACTION_MOVE:
			blasts_local_scroll.requestDisallowInterceptTouchEvent(true);
			final int iDeltx = iCurrentx - mPreviousx;
			final int iDelty = iCurrenty - mPreviousy;
			final int iLeft = v.getLeft();
			final int iTop = v.getTop();
			// Vertical clamp example: container height 600, bubble height 80, top 500 and delta
			// +40 give 620, which is at least 600. The bubble is pinned at top 520, bottom 600.
			// Moving up past 0 pins the top at 0.
			if (iDeltx != 0 || iDelty != 0) {
				if (iDelty >= 0) {
					if ((v.getTop() + iDelty + v.getHeight()) < (ll_y_b)) {
						move_y_t = iTop + iDelty;
						move_y_b = iTop + iDelty + v.getHeight();
					} else if ((v.getTop() + iDelty + v.getHeight()) >= (ll_y_b)) {
						move_y_t = (ll_y_b) - v.getHeight();
						move_y_b = (ll_y_b);

					}

				} else if (iDelty < 0) {
					if ((v.getTop() + iDelty) < (ll_y_t)) {
						move_y_t = ll_y_t;
						move_y_b = ll_y_t + v.getHeight();
					} else if ((v.getTop() + iDelty) >= (ll_y_t)) {
						move_y_t = iTop + iDelty;
						move_y_b = iTop + iDelty + v.getHeight();
					}
				}

				if (iDeltx > 0) {
					if ((v.getRight() + iDeltx) < (ll_x_r)) {
						move_x_l = iLeft + iDeltx;
						move_x_r = iLeft + iDeltx + v.getWidth();
					} else if ((v.getRight() + iDeltx) >= (ll_x_r)) {
						// At the right edge the bubble switches to setText_right and bearing
						// becomes "left". Its right edge is then pinned to the container width.
						blasts_local_btv.setText_right();
						bearing = "left";
						if ((v.getRight() + iDeltx) < (ll_x_r)) {
							move_x_l = iLeft + iDeltx;
							move_x_r = iLeft + iDeltx + v.getWidth();
						} else if ((v.getRight() + iDeltx) >= (ll_x_r)) {
							move_x_l = (ll_x_r) - v.getWidth();
							move_x_r = (ll_x_r);
						}
					}
				} else if (iDeltx <= 0) {
					if ((v.getLeft() + iDeltx) > (ll_x_l)) {
						move_x_l = iLeft + iDeltx;
						move_x_r = iLeft + iDeltx + v.getWidth();
					} else if ((v.getLeft() + iDeltx) <= (ll_x_l)) {
						// Mirror case at the left edge: setText_left is applied, bearing becomes
						// "right", and the left edge is pinned to 0.
						blasts_local_btv.setText_left();
						bearing = "right";
						if ((v.getLeft() + iDeltx) > (ll_x_l)) {
							move_x_l = iLeft + iDeltx;
							move_x_r = iLeft + iDeltx + v.getWidth();
						} else if ((v.getLeft() + iDeltx) <= (ll_x_l)) {

							move_x_l = (ll_x_l);
							move_x_r = (ll_x_l) + v.getWidth();
						}
					}

				}
			}

			v.layout(move_x_l, move_y_t, move_x_r, move_y_b);
			// This equals the old mPreviousx, so the reference stays at the first pressed point.
			// Event coordinates are relative to the bubble, which moves with the finger, so each
			// delta is the finger's offset from that grab point. Example: pressed at x 30, finger
			// now at x 45 gives delta 15.
			mPreviousx = iCurrentx - iDeltx;
			mPreviousy = iCurrenty - iDelty;
			break;
		case MotionEvent.ACTION_UP:
			blasts_local_scroll.requestDisallowInterceptTouchEvent(false);
			// layout() only holds until the parent's next layout pass. Writing left and top
			// margins from the last clamped move_x_l and move_y_t makes the dragged position
			// persist.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(blasts_local_btv.getLayoutParams());
			lp.setMargins(move_x_l, move_y_t, 0, 0);
			blasts_local_btv.setLayoutParams(lp);
			break;
		// Cancel only releases the ScrollView and writes no margins, so the dragged position lasts
		// only until the next layout pass.
		case MotionEvent.ACTION_CANCEL:
			blasts_local_scroll.requestDisallowInterceptTouchEvent(false);
			break;

		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		return true;

	}

	@Override
	public void onClick(View v) {
		// Converts the bubble's top-left into fractions of the background image size. The
		// fractions are sent as strings together with the text, bearing, tid and the user's uid.
		if (v == blasts_local_btn) {
			double y = 0;
			// If the bubble hangs below the image, y is clamped to where its top would be with its
			// bottom on the image bottom. Example: image top 0, height 1000, bubble height 100 and
			// bubble bottom 1050 give y = 900/1000 = 0.9.
			if (blasts_local_btv.getBottom() > blasts_local_bg.getBottom()) {
				y = (blasts_local_bg.getBottom() - blasts_local_bg.getTop() - blasts_local_btv.getHeight())/(double)blasts_local_bg.getHeight();
			} else if (blasts_local_btv.getBottom() <= blasts_local_bg.getBottom()) {
				y = (blasts_local_btv.getTop() - blasts_local_bg.getTop())/(double)blasts_local_bg.getHeight();
			}
			// x has no such clamp; it is the left offset divided by the image width. For example,
			// offset 270 on width 1080 gives 0.25.
			double x = (blasts_local_btv.getLeft() - blasts_local_bg.getLeft())/(double)blasts_local_bg.getWidth();
			Intent intent = new Intent(this, PrometActivity.class);
			intent.putExtra("pyte", 29);
			intent.putExtra("request", "post");
			intent.putExtra("url", StaticHttpurl.tucao_comment);
			intent.putExtra("y", String.valueOf(y));
			intent.putExtra("x", String.valueOf(x));
			intent.putExtra("uid", StaticHttpurl.user.getUid());
			intent.putExtra("text", blasts_local_edt.getText().toString());
			intent.putExtra("bearing", bearing);
			intent.putExtra("tid", tid);
			// The reply comes back to onActivityResult under request code 101.
			startActivityForResult(intent, 101);
		} else if (v == back) {
			finish();
		}else if(v == blast_edt_close){
			// Clearing the field also empties the bubble, through the TextWatcher.
			blasts_local_edt.setText("");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (data != null) {
				// A missing extra or a malformed reply throws, and the catch below only prints the
				// exception.
				String json = data.getExtras().getString("json");
				System.out.println(json);
				if (requestCode == 101) {
					// Only a "result" of "true" closes the screen; any other reply leaves it open.
					if ((new JSONObject(json).getString("result")).equals("true")) {
						Intent intent = new Intent();
						intent.setClass(this, My_Blasts_Activity.class);
						intent.putExtra("position", position);
						intent.putExtra("json", json);
						// Returns result code 102, the original position and the raw reply to the
						// caller.
						setResult(102, intent);
						finish();
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
