package com.selrivel.tvhunter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

/************************************
 * 关于我们：联系我们
 *
 *************************************/
public class About_Us_Detail_03_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private WebView about_us_detail_03_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_detail_03_layout);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		about_us_detail_03_web = (WebView) findViewById(R.id.about_us_detail_03_web);
		about_us_detail_03_web.setWebViewClient(new WebViewClient());
		about_us_detail_03_web.loadUrl(StaticHttpurl.weburl + "about_us_detail_03.html");
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isFastClick()) {
			if (v == back) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}
}
