/*
 * Lets the user type a caption, drag a bubble showing it over a background image, and post the
 * caption with its position. onCreate reads the launch extras, loads the image and places the
 * bubble at a random spot, and a text watcher copies each edit into the bubble. onTouch moves the
 * bubble inside its container, clamping it at the edges and flipping bearing at the left and right
 * edges, then stores the final spot as margins on release. onClick turns the bubble's offset into
 * fractions of the image size and starts PrometActivity with request 101, and onActivityResult
 * reads its JSON reply.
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

public class Blasts_New_local_Activity extends Activity implements View.OnTouchListener, View.OnClickListener {

	private Button blasts_local_btn;
	private ImageView blasts_local_bg;
	private RelativeLayout blasts_local_ll_02;
	private EditText blasts_local_edt;
	private ScrollView blasts_local_scroll;
	/**
	 * Grab point inside the bubble, in the bubble's own coordinates, set on ACTION_DOWN and used
	 * as the origin for every later move delta.
	 */
	private int mPreviousx = 0;
	private int mPreviousy = 0;
	/**
	 * Container limits, refreshed on each ACTION_DOWN so a resized container is picked up at the
	 * start of the next drag.
	 */
	private int ll_x_l = 0;
	private int ll_y_t = 0;
	private int ll_x_r = 0;
	private int ll_y_b = 0;
	private BTextview blasts_local_btv;
	private String imgurl;
	private String imgname;
	private String name;
	private String tid;
	private String channelid;
	/**
	 * Frame computed during a drag; v.layout applies it on each move and ACTION_UP copies the left
	 * and top into margins.
	 */
	private int move_x_l = 0;
	private int move_y_t = 0;
	private int move_x_r = 0;
	private int move_y_b = 0;
	private ImageView back;
	/**
	 * Set to "left" when the bubble hits the right edge and to "right" when it hits the left edge,
	 * and sent unchanged with the post.
	 */
	private String bearing = "right";
	private ImageLoader_blasts mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blasts_detail_local_layout);
		mImageLoader = new ImageLoader_blasts(this);
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// these calls would throw.
		imgurl = getIntent().getExtras().getString("imgurl");
		imgname = getIntent().getExtras().getString("imgname");
		name = getIntent().getExtras().getString("name");
		tid = getIntent().getExtras().getString("tid");
		channelid = getIntent().getExtras().getString("channelid");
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
		// Writes each edit into both the left and the right text of the bubble, so its text is
		// current whichever setText_ call a drag makes later.
		blasts_local_edt.addTextChangedListener(new TextWatcher() {
			private int cou = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				blasts_local_btv.setTextViewText_left(s.toString());
				blasts_local_btv.setTextViewText_right(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			int selectionEnd = 0;

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mImageLoader.DisplayImage(imgurl, blasts_local_bg, false);
		if (StaticHttpurl.personal_icon != null) {
			blasts_local_btv.setImagebitmap(StaticHttpurl.personal_icon);
		}
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				blasts_local_btv.getLayoutParams());
		// Random start inside [0, Width) across and [0, Width/2) down; with a Width of 1080 the
		// left margin falls in 0..1079 and the top margin in 0..539.
		lp.setMargins((int) (Math.random() * StaticHttpurl.Width),
				(int) (Math.random() * StaticHttpurl.Width / 2), 0, 0);
		blasts_local_btv.setLayoutParams(lp);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press anywhere outside the focused EditText closes the soft keyboard before the press
		// is delivered as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window's views and fall back to onTouchEvent when no view
		// consumes them.
		return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the touch lies strictly outside its window
	 * rectangle. For a field at (40, 900) sized 600×120, a touch at (50, 950) keeps the keyboard,
	 * and a touch at (40, 950), on the edge, hides it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (((event.getX() > left) && (event.getX() < right))
					&& ((event.getY() > top) && (event.getY() < bottom))) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略。
		return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int iAction = event.getAction();
		int iCurrentx = (int) event.getX();
		int iCurrenty = (int) event.getY();

		switch (iAction) {
			case MotionEvent.ACTION_DOWN:
				// Stops the ScrollView from claiming the gesture as a scroll, so the bubble
				// receives the whole drag.
				blasts_local_scroll.requestDisallowInterceptTouchEvent(true);
				mPreviousx = iCurrentx;
				mPreviousy = iCurrenty;

				ll_x_l = blasts_local_ll_02.getLeft() - blasts_local_ll_02.getLeft();
				// ll_x_l and ll_y_t are always 0, ll_x_r is the container's width and ll_y_b its
				// height, so clamping uses the container's own coordinates, as the bubble does.
				ll_y_t = blasts_local_ll_02.getTop() - blasts_local_ll_02.getTop();
				ll_x_r = blasts_local_ll_02.getRight() - blasts_local_ll_02.getLeft();
				ll_y_b = blasts_local_ll_02.getBottom() - blasts_local_ll_02.getTop();

				// Starts the frame at the bubble's current bounds, so a move with no delta lays it
				// out where it already is.
				move_y_t = v.getTop();
				move_y_b = v.getBottom();
				move_x_l = v.getLeft();
				move_x_r = v.getRight();

				System.out.println("111");

				break;
			case MotionEvent.ACTION_MOVE:

				blasts_local_scroll.requestDisallowInterceptTouchEvent(true);

				// The coordinates are relative to the bubble, and the bubble follows the finger,
				// so each delta is the distance moved since the last layout.
				int iDeltx = iCurrentx - mPreviousx;
				int iDelty = iCurrenty - mPreviousy;
				int iLeft = v.getLeft();
				int iTop = v.getTop();

				if (iDeltx == 0 && iDelty == 0) {
				} else {
					// Vertical clamp example: with a container 800 high, a bubble 100 high at top
					// 690 and a delta of 20, 690+20+100 = 810 ≥ 800, so the top is pinned at 700
					// and the bottom at 800.
					if(iDelty >= 0){
						if(v.getTop()+iDelty+v.getHeight()<ll_y_b){
							move_y_t = iTop + iDelty;
							move_y_b = iTop + iDelty + v.getHeight();
						}else if(v.getTop()+iDelty+v.getHeight()>=ll_y_b){
							move_y_t = ll_y_b - v.getHeight();
							move_y_b = ll_y_b;
						}
					}else if(iDelty < 0){
						if(v.getTop()+iDelty<ll_y_t){
							move_y_t = ll_y_t;
							move_y_b = ll_y_t + v.getHeight();
						}else if(v.getTop()+iDelty>=ll_y_t){
							move_y_t = iTop + iDelty;
							move_y_b = iTop + iDelty + v.getHeight();
						}
					}

					// Once the right side would reach ll_x_r, the inner check always takes its
					// second branch: the bubble is pinned flush right, setText_right is called and
					// bearing becomes "left".
					if (iDeltx > 0) {
						if (v.getRight() + iDeltx < ll_x_r) {
							move_x_l = iLeft + iDeltx;
							move_x_r = iLeft + iDeltx + v.getWidth();

						} else if (v.getRight() + iDeltx >= ll_x_r) {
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
					} else if ( iDeltx <= 0) {
						// A zero horizontal delta also lands here, so a purely vertical drag while
						// the bubble touches the left edge calls setText_left and sets bearing to
						// "right".
						if (v.getLeft() + iDeltx > ll_x_l) {
							move_x_l = iLeft + iDeltx;
							move_x_r = iLeft + iDeltx + v.getWidth();
						} else if (v.getLeft() + iDeltx <= ll_x_l) {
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

				v.layout(move_x_l, move_y_t, move_x_r, move_y_b);

				// This equals the old mPrevious, so the grab point stays fixed while the bubble
				// moves under the finger.
				mPreviousx = iCurrentx - iDeltx;
				mPreviousy = iCurrenty - iDelty;

				break;
			case MotionEvent.ACTION_UP:
				// v.layout alone lasts only until the next layout pass, so the final spot is
				// written into the margins here.
				blasts_local_scroll.requestDisallowInterceptTouchEvent(false);
				android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
						blasts_local_btv.getLayoutParams());
				lp.setMargins(move_x_l, move_y_t, 0, 0);
				blasts_local_btv.setLayoutParams(lp);
				break;
			// A cancelled gesture writes no margins.
			case MotionEvent.ACTION_CANCEL:
				blasts_local_scroll.requestDisallowInterceptTouchEvent(false);
				break;

			default:
				break;
		}
		// Consuming every action, ACTION_DOWN included, keeps the later events of the gesture
		// coming to this listener.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == blasts_local_btn) {
			double y = 0;
			if (blasts_local_btv.getBottom() > blasts_local_bg.getBottom()) {
				// Example: with an image 1000 high and a bubble 120 high hanging below it, y =
				// (1000 − 120) / 1000 = 0.88.
				y = (double) (blasts_local_bg.getBottom() - blasts_local_bg.getTop()
						- blasts_local_btv.getHeight())
						/ blasts_local_bg.getHeight();

			} else if (blasts_local_btv.getBottom() <= blasts_local_bg
					.getBottom()) {
				// Example: an image top of 0, a height of 1000 and a bubble top of 250 give y =
				// 0.25; x is computed the same way from the left edges and the width.
				y = (double) (blasts_local_btv.getTop() - blasts_local_bg
						.getTop())
						/ blasts_local_bg.getHeight();
			}
			// 获取字体的坐标
			double x = (double) (blasts_local_btv.getLeft() - blasts_local_bg
					.getLeft())
					/ blasts_local_bg.getWidth();
			Intent intent = new Intent(Blasts_New_local_Activity.this,
					PrometActivity.class);
			intent.putExtra("pyte", 30);
			intent.putExtra("request", "post");
			intent.putExtra("url", StaticHttpurl.tucao_fabu);
			// The fractions are sent as their decimal strings, such as "0.25".
			intent.putExtra("y", y + "");
			intent.putExtra("x", x + "");
			intent.putExtra("uid", StaticHttpurl.user.getUid());
			intent.putExtra("text", blasts_local_edt.getText().toString());
			intent.putExtra("bearing", bearing);
			intent.putExtra("tid", tid);
			intent.putExtra("source", name);
			intent.putExtra("channel_id", channelid);
			intent.putExtra("filename", imgname);
			// Request code 101 is the only one that onActivityResult acts on.
			startActivityForResult(intent, 101);
		} else if (v == back) {
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored: any returned intent is parsed, and a missing "json" extra or
		// "result" key throws into the catch below, which leaves the screen open.
		if (data != null) {
			try {
				String json = data.getExtras().getString("json");
				System.out.println(json);
				if (requestCode == 101) {
					JSONObject obj = new JSONObject(json);
					if (obj.getString("result").equals("true")) {
						finish();
						// finish() does not end this method, so the flag is still set after the
						// screen is asked to close.
						StaticHttpurl.user_change_blasts_01=1;
					}
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}


}
