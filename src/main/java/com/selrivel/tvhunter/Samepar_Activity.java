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
public class Samepar_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private WebView samepar_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(Samepar_Activity.this);
		setContentView(R.layout.samepar_layout);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		samepar_web = (WebView) findViewById(R.id.samepar_web);
		samepar_web.getSettings().setJavaScriptEnabled(true);
		samepar_web.getSettings().setDomStorageEnabled(true);
		samepar_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		samepar_web.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isFastClick() && v == back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (samepar_web.canGoBack()) {
			samepar_web.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
}
