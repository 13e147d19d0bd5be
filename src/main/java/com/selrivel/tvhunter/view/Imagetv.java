/*
 * A LinearLayout that inflates imagetv into itself and keeps its image and text children. The
 * setters and the getter work directly on those children. The layout must contain the ids ceshi
 * and ceshi_tv, or the fields stay null and the setters throw NullPointerException.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.R;

/*
 * 图片加文字的组合控件
 */
public class Imagetv extends LinearLayout{
	private ImageView imageView;
	private TextView textView;
	/**
	 * Both constructors inflate imagetv and bind the two child views that the setters rely on.
	 */
	public Imagetv(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children directly to this
		// LinearLayout.
		inflater.inflate(R.layout.imagetv, this);
		imageView = (ImageView) findViewById(R.id.ceshi);
		textView = (TextView) findViewById(R.id.ceshi_tv);
	}
	public Imagetv(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.imagetv, this);
		imageView = (ImageView) findViewById(R.id.ceshi);
		textView = (TextView) findViewById(R.id.ceshi_tv);
	}
	public void setImageResource(int resid){
			
		imageView.setImageResource(resid);
	};
	public void setTextViewText(String text){
		textView.setText(text);
	}
	/**
	 * This returns the live child view, so any change the caller makes to it shows on screen.
	 */
	public ImageView getImage(){
		return imageView;
	}
}
