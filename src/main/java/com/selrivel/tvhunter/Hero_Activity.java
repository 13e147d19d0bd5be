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

public class Hero_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private WebView hero_web;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(Hero_Activity.this);
		setContentView(R.layout.hero_layout);
		if (StaticHttpurl.user != null) {
			uid = StaticHttpurl.user.getUid() + "";
		} else {
			uid = "888";
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		hero_web = (WebView) findViewById(R.id.hero_web);
		hero_web.getSettings().setJavaScriptEnabled(true);
		hero_web.getSettings().setDomStorageEnabled(true);
		hero_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		hero_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/hero/" + uid + "/" + StaticHttpurl.csrfToken + "/title/");
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isFastClick() && v == back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (hero_web.canGoBack()) {
			hero_web.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
}
