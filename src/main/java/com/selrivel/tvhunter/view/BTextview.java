/*
 * A compound view that inflates its own layout into this LinearLayout and exposes one image and
 * two text views. Both constructors do the same inflation and lookups, so the setters work however
 * the view was created. The two visibility methods each show exactly one of the texts.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.R;

public class BTextview extends LinearLayout {

	private ImageView ceshi;
	private TextView ceshi_tv_left;
	private TextView ceshi_tv_right;
	private static final String TAG = "BTextview";
	private static final int STATE_STOP = 0;
	private static final int STATE_MOVE = 1;
	private int mState = STATE_STOP;
	private int mPreviousx = 0;
	private int mPreviousy = 0;

	// 在代码中被实例化时调用的构造方法
	public BTextview(Context context) {
		super(context);

		// 初始化布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root adds the layout's children under this view, which the
		// findViewById calls below depend on.
		inflater.inflate(R.layout.btextview, this);

		ceshi = (ImageView) findViewById(R.id.btv_img);
		ceshi_tv_left = (TextView) findViewById(R.id.btv_tv_left);
		ceshi_tv_right = (TextView) findViewById(R.id.btv_tv_right);
	}

	// 在布局文件中被实例化时调用的构造方法
	public BTextview(Context context, AttributeSet attrs) {
		// Used when inflated from XML; attrs go to LinearLayout only and none are read here.
		super(context, attrs);
		// 初始化布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.btextview, this);

		ceshi = (ImageView) findViewById(R.id.btv_img);
		ceshi_tv_left = (TextView) findViewById(R.id.btv_tv_left);
		ceshi_tv_right = (TextView) findViewById(R.id.btv_tv_right);
	}

	// 设置图片
	public void setImageResource(int image) {
		ceshi.setImageResource(image);
	}

	public void setImagebitmap(Bitmap bm) {
		ceshi.setImageBitmap(bm);
	}

	public void setTextViewText_left(String str) {
		ceshi_tv_left.setText(str);
	}

	public void setTextViewText_right(String str) {
		ceshi_tv_right.setText(str);
	}

	public ImageView getImage() {
		return ceshi;
	}

	/**
	 * This hides the left text and shows the right one; GONE also removes the left text's space.
	 */
	public void setText_left() {
		ceshi_tv_left.setVisibility(View.GONE);
		ceshi_tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the left text and removes the right one.
	 */
	public void setText_right() {
		ceshi_tv_left.setVisibility(View.VISIBLE);
		ceshi_tv_right.setVisibility(View.GONE);
	}

	
}
