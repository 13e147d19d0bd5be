/*
 * Lets the user place a draggable comment bubble over a background image and post it. onCreate
 * reads the "tid" and "back" extras, loads the image, copies the edit field's text into both sides
 * of the bubble, and drops the bubble at a random margin. onTouch drags the bubble within the
 * container bounds recorded on ACTION_DOWN, switches the text side and bearing when the bubble
 * hits a horizontal edge, and pins the bubble with margins on release. The send button turns the
 * bubble position into fractions of the image size and passes them to PrometActivity with request
 * code 101. onActivityResult stores a successful JSON reply in static fields and closes the
 * activity.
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

public class Blasts_02_Detail_local_Activity extends Activity implements View.OnTouchListener,View.OnClickListener{

	private RelativeLayout blasts_local_ll_02;
	private ScrollView blasts_local_scroll;
	/**父布局**/
	private ImageLoader_blasts mImageLoader;// 获取异步加载图片对象
	private String tid;
	private ImageView back;
	private ImageView blasts_local_bg;//背景
	private BTextview blasts_local_btv;//弹幕
	private Button blasts_local_btn;//发送
	private EditText blasts_local_edt;//编辑框
	private String img;
	private ImageView blast_edt_close;//清空文本	
	/**位置偏移量记录变量**/
	private int mPreviousx = 0;
	private int mPreviousy = 0;
	/**弹幕父布局相对本窗口的位置坐标**/
	private int ll_x_l = 0;
	private int ll_y_t = 0;
	private int ll_x_r = 0;
	private int ll_y_b = 0;
	/**实时位置**/
	private int move_x_l = 0;
	private int move_y_t = 0;
	private int move_x_r = 0;
	private int move_y_b = 0;
	/**
	 * Starts as "right". It becomes "left" when the bubble is pushed against the right bound and
	 * "right" again at the left bound, and it is sent with the post.
	 */
	private String bearing="right";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blasts_detail_local_layout);
		mImageLoader = new ImageLoader_blasts(this);
		// The launching intent must carry extras. "tid" is posted with the comment and "back" is
		// the image source handed to DisplayImage.
		tid=this.getIntent().getExtras().getString("tid");
		img=this.getIntent().getExtras().getString("back");
		blast_edt_close=(ImageView)findViewById(R.id.blast_edt_close);
		blast_edt_close.setOnClickListener(this);		
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		blasts_local_bg=(ImageView)findViewById(R.id.blasts_local_bg);
		blasts_local_ll_02=(RelativeLayout)findViewById(R.id.blasts_local_ll_02);
		blasts_local_scroll=(ScrollView)findViewById(R.id.blasts_local_scroll);
		blasts_local_edt=(EditText)findViewById(R.id.blasts_local_edt);
		blasts_local_btn=(Button)findViewById(R.id.blasts_local_btn);
		blasts_local_btn.setOnClickListener(this);
		blasts_local_btv=(BTextview)findViewById(R.id.blasts_local_btv);
		blasts_local_btv.setTextViewText_left("");
		blasts_local_btv.setTextViewText_right("");
		blasts_local_btv.setOnTouchListener(this);
		blasts_local_edt.addTextChangedListener(new TextWatcher() {
			private int cou=0;
			 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both text sides receive the full string on each change, so both stay equal to
				// the field.
				blasts_local_btv.setTextViewText_left(s.toString());
				blasts_local_btv.setTextViewText_right(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			int selectionEnd=0;
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mImageLoader.DisplayImage(img, blasts_local_bg, false);
		if(StaticHttpurl.personal_icon!=null){
		blasts_local_btv.setImagebitmap(StaticHttpurl.personal_icon);}
		/**初始弹幕底座放置位置随机**/
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(blasts_local_btv.getLayoutParams());
		// The left margin falls in [0, Width) and the top in [0, Width/2); for example, Width 1080
		// gives a left below 1080 and a top below 540.
		lp.setMargins((int)(Math.random()*StaticHttpurl.Width), (int)(Math.random()*StaticHttpurl.Width/2), 0, 0);
		blasts_local_btv.setLayoutParams(lp);
	}
	//触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // On ACTION_DOWN the keyboard is hidden when an EditText has focus and the touch lands
	    // outside its box, and the event is still dispatched normally. Other actions go to the
	    // window first, then to onTouchEvent.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if (isShouldHideInput(v, ev)) {
	 
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null) {
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	        }
	        return super.dispatchTouchEvent(ev);
	    }else{
	    // 必不可少，否则所有的组件都不会有TouchEvent了
	    if (getWindow().superDispatchTouchEvent(ev)) {
	        return true;
	    }
	    return onTouchEvent(ev);
	    }
	}
	//判断是否屏蔽
	public boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = { 0, 0 };
	        //获取输入框当前的location位置
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        // The right edge is taken as the screen width, so the kept area runs from the field's
	        // left edge to the screen's right edge, between its top and bottom.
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
		// 得到动作
		int iAction = event.getAction();
		// 取得事件位置
		int iCurrentx = (int) event.getX();
		int iCurrenty = (int) event.getY();
		// 执行动作
		switch (iAction) {
		case MotionEvent.ACTION_DOWN:
			// Keeps the ScrollView from taking over the gesture while the bubble is dragged.
			blasts_local_scroll.requestDisallowInterceptTouchEvent(true);
			mPreviousx = iCurrentx;
			mPreviousy = iCurrenty;
			/**获取弹幕底座移动范围**/
			ll_x_l=blasts_local_ll_02.getLeft()-blasts_local_ll_02.getLeft();//移动范围左
			// Both ranges are in the container's own coordinates, as the bubble's are: 0 up to
			// its width and 0 up to its height.
			ll_y_t=blasts_local_ll_02.getTop()-blasts_local_ll_02.getTop();//移动范围上
			ll_x_r=blasts_local_ll_02.getRight()-blasts_local_ll_02.getLeft();//移动范围右
			ll_y_b=blasts_local_ll_02.getBottom()-blasts_local_ll_02.getTop();//移动范围下
			// The starting edges are copied here, so a release with no MOVE re-pins the bubble
			// where it already is.
			move_y_t=v.getTop();//移动距顶部
			move_y_b=v.getBottom();//文本距底部
			move_x_l=v.getLeft();//文本距左
			move_x_r=v.getRight();//文本距右
			System.out.println("111");
			break;
		case MotionEvent.ACTION_UP:
			{
			blasts_local_scroll.requestDisallowInterceptTouchEvent(false);
			// 抬起时用边距固定弹幕位置
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(blasts_local_btv.getLayoutParams());
			// Only the left and top margins are set. Positions set through layout() alone can be
			// reset by a later layout pass, so margins make the drop persist.
			lp.setMargins(move_x_l, move_y_t, 0, 0);
			blasts_local_btv.setLayoutParams(lp);}
			break;
		case MotionEvent.ACTION_MOVE:
			blasts_local_scroll.requestDisallowInterceptTouchEvent(true);
			{
			// 根据事件获取点击控件在x上的位移
			int iDeltx = iCurrentx - mPreviousx;
			// 根据事件获取点击控件在y上的位移
			int iDelty = iCurrenty - mPreviousy;
			// 获取控件左边距
			int iLeft = v.getLeft();
			// 获取控件上边距
			int iTop = v.getTop();
			if (iDeltx != 0 || iDelty != 0) {
				/***判断上下越界***/
				if (iDelty >=0) {//下推移动
					/***判断上下越界***/
					if (v.getTop() + iDelty + v.getHeight() <ll_y_b) {//存在移动整数
						move_y_t = iTop + iDelty;
						move_y_b = iTop + iDelty + v.getHeight();
					} else if (v.getTop() + iDelty + v.getHeight() >=ll_y_b) {//越界直接移动到范围
						move_y_t = ll_y_b - v.getHeight();
						move_y_b = ll_y_b;
					}
				} else if (iDelty < 0) {//上推移动
					/***判断上下越界***/
					if (v.getTop() + iDelty <ll_y_t) {
						move_y_t = ll_y_t;
						move_y_b = ll_y_t + v.getHeight();
					} else if (v.getTop() + iDelty >=ll_y_t) {
						move_y_t = iTop + iDelty;
						move_y_b = iTop + iDelty + v.getHeight();
					}
				}
				/***判断左右越界***/
				if (iDeltx > 0) {//右移动
					/***判断左右越界***/
					if (v.getRight() + iDeltx <ll_x_r) {
						move_x_l = iLeft + iDeltx;
						move_x_r = iLeft + iDeltx + v.getWidth();
					} else if (v.getRight() + iDeltx >=ll_x_r) {
						// Reaching the right bound switches the bubble's text side and bearing to
						// "left", then clamps the bubble flush with the right bound.
						blasts_local_btv.setText_right();
						bearing="left";
						if (v.getRight() + iDeltx <ll_x_r) {
							move_x_l = iLeft + iDeltx;
							move_x_r = iLeft + iDeltx + v.getWidth();
						} else if (v.getRight() + iDeltx >=ll_x_r) {
							move_x_l = ll_x_r - v.getWidth();
							move_x_r = ll_x_r;
						}
					}
				} else if (iDeltx <= 0) {//左移动
					/***判断左右越界***/
					if (v.getLeft() + iDeltx >ll_x_l) {
						move_x_l = iLeft + iDeltx;
						move_x_r = iLeft + iDeltx + v.getWidth();
					} else if (v.getLeft() + iDeltx <=ll_x_l) {
						blasts_local_btv.setText_left();
						bearing="right";
						if (v.getLeft() + iDeltx >ll_x_l) {
							move_x_l = iLeft + iDeltx;
							move_x_r = iLeft + iDeltx + v.getWidth();
						} else if (v.getLeft() + iDeltx <=ll_x_l) {
							move_x_l =ll_x_l;
							move_x_r =ll_x_l + v.getWidth();
						}
					}
				}
			}
			// 控件当前位置
			v.layout(move_x_l, move_y_t, move_x_r, move_y_b);
			// 重置最好事件位置，不设置的话，手指在平移视图的时候，会出现抖动现象
			mPreviousx = iCurrentx - iDeltx;
			mPreviousy = iCurrenty - iDelty;}
			break;
		case MotionEvent.ACTION_CANCEL:
		// On cancel the ScrollView gets interception back, but no margins are set.
		blasts_local_scroll.requestDisallowInterceptTouchEvent(false);
		break;
		}
		// 处理完成
		return true;
	}
	@Override
	public void onClick(View v) {
		if(v==blasts_local_btn){
			double y=0;
			// When the bubble's bottom is past the image's bottom, y is clamped to (imageHeight -
			// bubbleHeight) / imageHeight, so a 1000-tall image with a 100-tall bubble gives 0.9.
			// Otherwise y is (bubbleTop - imageTop) / imageHeight, so top 250 with image top 50
			// gives 0.2.
			if(blasts_local_btv.getBottom()>blasts_local_bg.getBottom()){
				y=(blasts_local_bg.getBottom()-blasts_local_bg.getTop()-blasts_local_btv.getHeight())/(double)blasts_local_bg.getHeight();
			}else if(blasts_local_btv.getBottom()<=blasts_local_bg.getBottom()){
				y=(blasts_local_btv.getTop()-blasts_local_bg.getTop())/(double)blasts_local_bg.getHeight();
			}
			// x is not clamped; for example, bubble left 540, image left 0 and width 1080 give
			// 0.5.
			double x=(blasts_local_btv.getLeft()-blasts_local_bg.getLeft())/(double)blasts_local_bg.getWidth();
			Intent intent=new Intent(Blasts_02_Detail_local_Activity.this,PrometActivity.class);
			intent.putExtra("pyte", 29);
			intent.putExtra("request", "post");
			intent.putExtra("url", StaticHttpurl.tucao_comment);
			intent.putExtra("y", String.valueOf(y));
			intent.putExtra("x", String.valueOf(x));
			// StaticHttpurl.user must be set before sending, since its uid is read directly here.
			intent.putExtra("uid", StaticHttpurl.user.getUid());
			intent.putExtra("text", blasts_local_edt.getText().toString());
			intent.putExtra("bearing", bearing);
			intent.putExtra("tid", tid);
			// Code 101 is the one onActivityResult checks before reading the reply.
			startActivityForResult(intent,101);
		}else if(v==back){
			finish();
		}else if(v==blast_edt_close){
			blasts_local_edt.setText("");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any failure here, such as missing extras, unparseable JSON or no "result" key, is caught
		// and printed, and the activity stays open.
		try{
		if(data!=null){
			String json=data.getExtras().getString("json");
			System.out.println(json);
			if(requestCode==101){
				// Only a "result" equal to the string "true" counts as success. It sets
				// blasts_02_status to 1 and keeps the raw reply in blasts_02_json for code that
				// reads those static fields.
				if(new JSONObject(json).getString("result").equals("true")){
					StaticHttpurl.blasts_02_status=1;
					StaticHttpurl.blasts_02_json=json;//弹幕数据获取
					finish();
				}
			}
		}}catch(Exception e){
			System.out.println(e);
		}
	}

}
