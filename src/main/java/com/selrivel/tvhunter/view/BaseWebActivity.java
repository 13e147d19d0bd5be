/*
 * Subclasses call show_page() from onCreate; it sets the layout, wires the back button and loads
 * the page with JavaScript and DOM storage on. Both the button and the system back first go back
 * in the page history, and close the activity with a slide when there is none.
 */
package com.selrivel.tvhunter.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;

/**
 * 标题栏（返回）加一个网页的界面
 */
public class BaseWebActivity extends Activity implements View.OnClickListener {
	private WebView web;

	/** Shows the layout, and in its WebView the page at url. */
	protected void show_page(int layout, int webId, String url) {
		SetupActivity.set_FullScreen(this);
		setContentView(layout);
		findViewById(R.id.back).setOnClickListener(this);
		web = (WebView) findViewById(webId);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of opening a
		// browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isClickAccepted()) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// web is set only by show_page(), so a subclass must call it before back can be pressed.
		if (web.canGoBack()) {
			web.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
}
