package com.selrivel.tvhunter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;

/**
 * Shows the page of the "url" extra under a title bar with back.
 */
public class View_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private WebView view_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(View_Activity.this);
		setContentView(R.layout.view_layout);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		view_web = (WebView) findViewById(R.id.view_web);
		view_web.getSettings().setJavaScriptEnabled(true);
		view_web.getSettings().setDomStorageEnabled(true);
		view_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		view_web.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isFastClick() && v == back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (view_web.canGoBack()) {
			view_web.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
}
