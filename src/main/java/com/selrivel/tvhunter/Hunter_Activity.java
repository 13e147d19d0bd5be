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

public class Hunter_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private WebView hunter_web;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(Hunter_Activity.this);
		setContentView(R.layout.hunter_layout);
		if (StaticHttpurl.user != null) {
			uid = StaticHttpurl.user.getUid() + "";
		} else {
			uid = "888";
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		hunter_web = (WebView) findViewById(R.id.hunter_web);
		hunter_web.getSettings().setJavaScriptEnabled(true);
		hunter_web.getSettings().setDomStorageEnabled(true);
		hunter_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		hunter_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/hunter/" + uid + "/" + StaticHttpurl.csrfToken + "/title/");
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isFastClick() && v == back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (hunter_web.canGoBack()) {
			hunter_web.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
}
