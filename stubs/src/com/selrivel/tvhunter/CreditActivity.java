// Stand-in for the points mall SDK's page (CreditActivity), which no registry serves: a title bar in navColor/titleColor with a back button, over a WebView that loads url.
package com.selrivel.tvhunter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CreditActivity extends Activity {
	private WebView mWebView;
	private TextView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int navColor = Color.parseColor(getIntent().getStringExtra("navColor"));
		int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));
		int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(navColor);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		mBack = new TextView(this);
		mBack.setText("〈 返回");
		mBack.setTextColor(titleColor);
		mBack.setTextSize(16);
		mBack.setPadding(barHeight / 4, 0, barHeight / 2, 0);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView title = new TextView(this);
		title.setText("积分商城");
		title.setTextColor(titleColor);
		title.setTextSize(18);
		bar.addView(mBack);
		bar.addView(title);

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
		root.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(root);
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
