/*
 * Shows a message's title and body, taken from the "title" and "content" extras of the starting
 * intent, with a back button that closes the screen and slides it out to the right.
 * Util_Avoid.isClickAccepted gates the back tap, so a tap it rejects does nothing.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;

/**
 * 消息详情
 */
public class Information_03_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView info_03_title_tv;
	private TextView info_03_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_03_layout);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		info_03_title_tv = (TextView) findViewById(R.id.info_03_title_tv);
		info_03_tv = (TextView) findViewById(R.id.info_03_tv);
		// getExtras is read without a check, so the starting intent must carry extras.
		info_03_title_tv.setText(getIntent().getExtras().getString("title"));
		info_03_tv.setText(getIntent().getExtras().getString("content"));
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isClickAccepted()) {
			if (v == back) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}
}
