/*
 * Shows a background image with a draggable text bubble over it, lets the user type the bubble
 * text, and posts that text with the bubble's position. onCreate wires the views and places the
 * bubble at a random offset. onTouch drags the bubble within the bounds of blasts_local_ll_02 and
 * records which side edge it last hit. onClick converts the final position into fractions of the
 * background and hands everything to PrometActivity under request code 101. onActivityResult reads
 * the reply, and on success stores it in StaticHttpurl and closes the screen.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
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

public class Blasts_Detail_local_Activity extends Activity implements
		View.OnTouchListener, View.OnClickListener {

	private EditText blasts_local_edt;
	private ImageView blasts_local_bg;
	private Button blasts_local_btn;
	private BTextview blasts_local_btv;
	private ImageLoader_blasts mImageLoader;
	private String img;
	private ImageView back,blast_edt_close;
	private ScrollView blasts_local_scroll;

	/**
	 * Touch position at ACTION_DOWN in the bubble's own coordinates; every move delta is measured
	 * from it.
	 */
	private int mPreviousx = 0;
	private int mPreviousy = 0;

	/**
	 * Drag bounds in the container's own coordinates, filled on ACTION_DOWN: left and top are
	 * always 0, while right and bottom equal the container's width and height.
	 */
	private int ll_x_l = 0;
	private int ll_y_t = 0;
	private int ll_x_r = 0;
	private int ll_y_b = 0;
	private RelativeLayout blasts_local_ll_02;

	/**
	 * Bubble rectangle computed on each move and applied with layout; on ACTION_UP its left and
	 * top become the bubble's margins.
	 */
	private int move_x_l = 0;
	private int move_y_t = 0;
	private int move_x_r = 0;
	private int move_y_b = 0;

	/**
	 * Side set by the last edge the bubble reached and sent with the post; stays "right" if no
	 * edge is reached.
	 */
	private String bearing = "right";
	private String tid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blasts_detail_local_layout);
		mImageLoader = new ImageLoader_blasts(this);
		// Both extras come from an extras bundle that must be present; "back" is what the loader
		// displays in the background below.
		tid = getIntent().getExtras().getString("tid");
		img = getIntent().getExtras().getString("back");
		blast_edt_close=(ImageView) findViewById(R.id.blast_edt_close);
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
		blasts_local_btv.setTextViewText_left("");
		blasts_local_btv.setTextViewText_right("");
		blasts_local_btv.setOnTouchListener(this);

		blasts_local_edt.addTextChangedListener(new TextWatcher() {

			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copies every edit into both text slots of the bubble, so either side holds the
				// current text.
				blasts_local_btv.setTextViewText_left(s.toString());
				blasts_local_btv.setTextViewText_right(s.toString());
			}
		});

		mImageLoader.DisplayImage(img, blasts_local_bg, false);

		// Sets the shared profile icon only when it has already been loaded.
		if (StaticHttpurl.personal_icon != null) {
			blasts_local_btv.setImagebitmap(StaticHttpurl.personal_icon);
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				blasts_local_btv.getLayoutParams());
		// Start position is random: left margin in [0, Width) and top margin in [0, Width/2); for
		// example, Width 720 gives a top below 360.
		lp.setMargins((int) (Math.random() * StaticHttpurl.Width),
				(int) (Math.random() * StaticHttpurl.Width / 2.0), 0, 0);
		blasts_local_btv.setLayoutParams(lp);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, hides the soft keyboard when the focused view is an EditText and the touch
		// falls outside it, then dispatches normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first, and fall back to onTouchEvent if no view consumes
		// them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only for a focused EditText touched outside the band that runs from its left
	 * edge to the screen width, between its top and bottom. With the box at left 20, top 300 and
	 * height 80, a touch at y 400 returns true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = StaticHttpurl.Width;
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// These coordinates are relative to the bubble, which moves with the finger, so the offset
		// from the press point is the drag step.
		int iAction = event.getAction();
		int iCurrentx = (int) event.getX();
		int iCurrenty = (int) event.getY();
		switch (iAction) {

		case MotionEvent.ACTION_DOWN:

			// Keeps the ScrollView from taking over the gesture while the bubble is being dragged.
			blasts_local_scroll.requestDisallowInterceptTouchEvent(true);

			mPreviousx = iCurrentx;
			mPreviousy = iCurrenty;

			// Subtracting the container's own left and top puts the bounds in the same frame as
			// the bubble's getLeft and getTop.
			ll_x_l = blasts_local_ll_02.getLeft() - blasts_local_ll_02.getLeft();
			ll_y_t = blasts_local_ll_02.getTop()
					- blasts_local_ll_02.getTop();
			ll_x_r = blasts_local_ll_02.getRight() - blasts_local_ll_02.getLeft();
			ll_y_b = blasts_local_ll_02.getBottom()
					- blasts_local_ll_02.getTop();

			// Seeds the target rectangle with the current position, so a press with no movement
			// leaves the bubble in place.
			move_y_t = v.getTop();
			move_y_b = v.getBottom();
			move_x_l = v.getLeft();
			move_x_r = v.getRight();
			System.out.println("111");

			break;

		case MotionEvent.ACTION_MOVE:

			blasts_local_scroll.requestDisallowInterceptTouchEvent(true);

			int iDeltx = iCurrentx - mPreviousx;
			int iDelty = iCurrenty - mPreviousy;

			int iLeft = v.getLeft();
			int iTop = v.getTop();

			if (iDeltx != 0 || iDelty != 0) {

				// 限制高度

				if (iDelty >= 0) {

					// Downward moves stop at the bottom bound. With ll_y_b 600, top 550, height 40
					// and delta 20, the sum 610 reaches the bound, so top becomes 560 and bottom
					// becomes 600.
					if (v.getTop() + iDelty + v.getHeight() < ll_y_b) {

						move_y_t = iTop + iDelty;
						move_y_b = iTop + iDelty + v.getHeight();

					} else if (v.getTop() + iDelty + v.getHeight() >= ll_y_b) {

						move_y_t = ll_y_b - v.getHeight();
						move_y_b = ll_y_b;

					}

				} else if (iDelty < 0) {

					// Upward moves stop at the top bound, which is 0.
					if (v.getTop() + iDelty < ll_y_t) {

						move_y_t = ll_y_t;
						move_y_b = ll_y_t + v.getHeight();

					} else if (v.getTop() + iDelty >= ll_y_t) {

						move_y_t = iTop + iDelty;
						move_y_b = iTop + iDelty + v.getHeight();

					}

				}

				if (iDeltx > 0) {

					if (v.getRight() + iDeltx < ll_x_r) {

						move_x_l = iLeft + iDeltx;
						move_x_r = iLeft + iDeltx + v.getWidth();

					} else if (v.getRight() + iDeltx >= ll_x_r) {

						// At the right bound, calls setText_right, records bearing "left" and pins
						// the bubble flush with the right bound.
						blasts_local_btv.setText_right();

						bearing = "left";

						if (v.getRight() + iDeltx < ll_x_r) {

							move_x_l = iLeft + iDeltx;
							move_x_r = iLeft + iDeltx + v.getWidth();

						} else if (v.getRight() + iDeltx >= ll_x_r) {

							move_x_l = ll_x_r - v.getWidth();
							move_x_r = ll_x_r;

						}

					}
				} else if (iDeltx <= 0) {

					if (v.getLeft() + iDeltx > ll_x_l) {

						move_x_l = iLeft + iDeltx;
						move_x_r = iLeft + iDeltx + v.getWidth();

					} else if (v.getLeft() + iDeltx <= ll_x_l) {

						// At the left bound, calls setText_left, records bearing "right" and pins
						// the bubble at left 0.
						blasts_local_btv.setText_left();

						bearing = "right";

						if (v.getLeft() + iDeltx > ll_x_l) {

							move_x_l = iLeft + iDeltx;
							move_x_r = iLeft + iDeltx + v.getWidth();

						} else if (v.getLeft() + iDeltx <= ll_x_l) {

							move_x_l = ll_x_l;
							move_x_r = ll_x_l + v.getWidth();

						}

					}
				}
			}

			// Moves the view directly for smooth dragging; a later layout pass would reset this
			// position, which is why ACTION_UP stores margins.
			v.layout(move_x_l, move_y_t, move_x_r, move_y_b);
			// This works out to the earlier value, so the reference point stays at the press
			// position for the whole drag.
			mPreviousx = iCurrentx - iDeltx;
			mPreviousy = iCurrenty - iDelty;

			break;

		case MotionEvent.ACTION_UP:

			// Returns touch control to the ScrollView and makes the dragged position permanent as
			// left and top margins.
			blasts_local_scroll.requestDisallowInterceptTouchEvent(false);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					blasts_local_btv.getLayoutParams());
			lp.setMargins(move_x_l, move_y_t, 0, 0);

			blasts_local_btv.setLayoutParams(lp);

			break;

		case MotionEvent.ACTION_CANCEL:

			// A cancelled gesture only releases the ScrollView; the margins are not updated.
			blasts_local_scroll.requestDisallowInterceptTouchEvent(false);

			break;

		}

		return true;
	}

	@Override
	public void onClick(View v) {

		if (v == blasts_local_btn) {

			double x = 0.0;
			double y = 0.0;

            // Example: bubble top 200, background top 0 and height 800 give y = 0.25. If the
            // bubble hangs past the background's bottom, the background's height minus the bubble
            // height is used instead.
            if (blasts_local_btv.getBottom() > blasts_local_bg.getBottom()) {
                y = (double) (blasts_local_bg.getBottom() - blasts_local_bg.getTop() - blasts_local_btv
                        .getHeight())
                        / (double) (blasts_local_bg.getHeight());
            } else if (blasts_local_btv.getBottom() <= blasts_local_bg
                    .getBottom()) {
                y = (double) (blasts_local_btv.getTop() - blasts_local_bg.getTop())
                        / (double) (blasts_local_bg.getHeight());
            }

			// x is the bubble's left offset as a fraction of the background width: left 90,
			// background left 0 and width 360 give 0.25.
			x = (double) (blasts_local_btv.getLeft() - blasts_local_bg.getLeft())
					/ (double) (blasts_local_bg.getWidth());

			// Passes the post to PrometActivity with the positions as strings; request code 101 is
			// checked in onActivityResult.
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
			startActivityForResult(intent, 101);

		} else if (v == back) {

			finish();

		} else if(v==blast_edt_close){
			blasts_local_edt.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			try {
				// The screen finishes only when the reply to request 101 has result "true";
				// missing extras or bad JSON throw, and the exception is only printed.
				String json = data.getExtras().getString("json");
				System.out.println(json);
				if (requestCode == 101
						&& new JSONObject(json).getString("result").equals(
								"true")) {
					// Leaves the status and the reply in shared static fields for other code to
					// read.
					StaticHttpurl.blasts_01_status = 1;
					StaticHttpurl.blasts_01_json = json;
					finish();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}

	}

}
