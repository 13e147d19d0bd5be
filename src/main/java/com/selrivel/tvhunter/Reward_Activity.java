/*
 * Shows a reward form page in a WebView and lets the page steer the app through a JavaScript
 * bridge. The form address is rebuilt from the StaticHttpurl.re_* values and reloaded on every
 * resume. Links with the same scheme, host and port as StaticHttpurl.weburl stay in the WebView;
 * other links go to an external app. The page calls RewardJS.reward(id), which stores id in type.
 * A worker thread and mHandler then open an address screen or close this one.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

public class Reward_Activity extends Activity implements View.OnClickListener {
	private WebView reward_web;
	private ImageView back;
	private ProgressBar progressbar_loading;
	private UIThread thread;
	/**
	 * Set by reward(id) before UIThread starts. mHandler reads it afterwards, so it must already
	 * be set.
	 */
	private String type;// 判断是哪个按钮按下去的
	private mHandler_h5 mHandler_h5 = new mHandler_h5();
	private mHandler mHandler = new mHandler();
	/**
	 * Prevents the progress bar being shown again on every progress tick; it is reset when a load
	 * completes.
	 */
	private boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(this);
		setContentView(R.layout.reward_layout);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		System.out.println("resume......");
		// Reloads the form every time the activity returns to the foreground, using the current
		// StaticHttpurl.re_* values.
		getAccessToken(StaticHttpurl.re_gid, StaticHttpurl.re_uid, StaticHttpurl.re_round, StaticHttpurl.re_aid, StaticHttpurl.re_logid);
		super.onResume();
	}

	private void initView() {
		reward_web = (WebView) findViewById(R.id.reward_web);
		initWebView(reward_web);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		progressbar_loading = (ProgressBar) findViewById(R.id.progressbar_loading);
	}

	// 配置webview
	private void initWebView(WebView webview) {
		@SuppressWarnings("deprecation")
		WebSettings.RenderPriority rp = WebSettings.RenderPriority.HIGH;
		webview.getSettings().setRenderPriority(rp);
		webview.getSettings().setBlockNetworkImage(false);
		// LOAD_NO_CACHE makes every load fetch the form from the network.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings webSettings = webview.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 默认缩放为 100%
		webview.setInitialScale(100);
		webSettings.setJavaScriptEnabled(true);
		final CustomWebViewClient webClient = new CustomWebViewClient();
		final CustomWebChromeView chromeClient = new CustomWebChromeView();
		webview.setWebViewClient(webClient);
		webview.setWebChromeClient(chromeClient);
		webview.setSaveEnabled(false);
		// The page reaches the bridge under the name "RewardJS", so that name must match what the
		// page calls.
		try {
			// 添加到javascriptInterface,使h5有调用Android本地方法的功能
			webview.addJavascriptInterface(new Reward(), "RewardJS");
		} catch (Exception e) {
			System.out.print(e);
		}
	}

	private void getAccessToken(String gid, String uid, String round, String aid, String logid) {
		// Path segments go in this order: uid, gid, round, then "bkyrewardform" joined to aid,
		// then logid. A null value is written as the text "null".
		reward_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/rewardform/" + uid + "/" + gid + "/" + round + "/bkyrewardform" + aid + "/" + logid + "//title/");
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isClickAccepted()) {
			if (v == back) {
				// Back steps through the WebView's history first and leaves the activity only when
				// no history is left.
				if (reward_web.canGoBack()) {
					reward_web.goBack();
				} else {
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (Util_Avoid.isClickAccepted()) {
			if (reward_web.canGoBack()) {
				reward_web.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}

	private class CustomWebChromeView extends WebChromeClient {
		public CustomWebChromeView() {

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Example: ticks 10, 50 and 80 show the bar once, at 10. A tick of 100 hides it and
			// clears isAdd for the next load.
			if (newProgress == 100) {
				progressbar_loading.setVisibility(View.GONE);
				isAdd = false;
			} else {
				if (!isAdd) {
					progressbar_loading.setVisibility(View.VISIBLE);
					isAdd = true;
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private class CustomWebViewClient extends WebViewClient {
		public CustomWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView never follows a link on its own. Same-site links
			// are loaded explicitly and all others are handed to the system.
			if (isSiteUrl(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					System.out.println(e);
				}
			}
			return true;
		}

		private boolean isSiteUrl(String url) {
			if (url == null || StaticHttpurl.weburl == null) {
				return false;
			}
			Uri target = Uri.parse(url);
			Uri site = Uri.parse(StaticHttpurl.weburl);
			// Port example: a base with explicit port 8080 and a link with no port (-1) do not
			// match, so that link opens externally.
			return target.getScheme() != null && target.getScheme().equalsIgnoreCase(site.getScheme())
					&& target.getHost() != null && target.getHost().equalsIgnoreCase(site.getHost())
					&& target.getPort() == site.getPort();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Keeps network images unblocked after each page finishes.
			view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

	}

	// 自定义接口
	final class Reward {
		/** js可直接调用的本地方法 */
		@JavascriptInterface
		public void reward(String id) {
			// 回调页面传过来的id
			mHandler_h5.post(new Runnable() {
				// WebView calls bridge methods on a background thread. Posting through
				// mHandler_h5, which was created with the activity on the main thread, moves this
				// work onto the main thread.
				@Override
				public void run() {
					System.out.println(id);
					type = id;
					// UIThread only sends an empty message to mHandler, which then acts on type on
					// the main thread.
					thread = new UIThread();
					thread.start();
				}
			});
		}
	}

	/**
	 * @ClassName: UIThread
	 * @Description: 通过子线程向主线程再传值
	 */
	private class UIThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	private class mHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// Only "add", "change" and "goorderman" do anything; other ids are ignored. "add"
			// opens Reward_Change_Address_Activity with new_or_change "0", and "change" opens
			// Reward_Manage_Address_Activity. All three close this screen.
			if (type.equals("add")) {
				Intent intent = new Intent(Reward_Activity.this, Reward_Change_Address_Activity.class);
				intent.putExtra("new_or_change", "0");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else if (type.equals("change")) {
				Intent intent = new Intent(Reward_Activity.this, Reward_Manage_Address_Activity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else if (type.equals("goorderman")) {
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

		}
	}

	private class mHandler_h5 extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
		}
	}

}
