/*
 * Shows an activity web page in a WebView and turns calls from that page into native screens.
 * onCreate reads the "content" and "title" extras; every onResume puts the current user's uid into
 * content, loads StaticHttpurl.weburl + "TVHunter/#/" + that route and sets the header. The page
 * calls ActivityJS.Activitytitle with a JSON string, which is handled on the main thread and, for
 * a page from the weburl origin, opens the scan, announcement, login or reward screen. Each screen
 * is opened by a short thread sending an empty Message to a Handler field, which starts the
 * activity on the main thread. Back steps through WebView history before finishing.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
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
import android.widget.TextView;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Detail_Activity extends Activity implements
		View.OnClickListener {
	private WebView activity_web;
	private ImageView back;
	private TextView activity_title_tv;
	private ProgressBar progressbar_loading;
	private String content, title;
	private String reward;
	private String uid;
	/**
	 * Created with the activity on the main thread, so runnables the JavaScript bridge posts to it
	 * run there.
	 */
	private mHandler_h5 mHandler_h5 = new mHandler_h5();
	private UIThread thread;
	private mHandler mHandler = new mHandler();
	private UIThread_01 thread_01;
	private mHandler_01 mHandler_01 = new mHandler_01();
	private UIThread_login thread_login;
	private mHandler_login mHandler_login = new mHandler_login();
	private boolean isAdd = false;// 本次加载是否已显示进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(Activity_Detail_Activity.this);
		setContentView(R.layout.activity_layout);
		// Both extras are required: content is the route after "#/" and may hold the "uidbky"
		// marker, and title is the header text set on each load.
		content = this.getIntent().getExtras().getString("content");
		title = this.getIntent().getExtras().getString("title");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The page is reloaded on every resume, including returns from the screens it opens, with
		// the user as of now, so a login made from the page shows. With no logged-in user, uid is
		// empty and the "uidbky" marker in content is simply removed.
		if (StaticHttpurl.user != null) {
			uid = StaticHttpurl.user.getUid() + "";
		} else {
			uid = "";
		}
		init_content();
		System.out.println("resume......");
		super.onResume();
	}

	private void initView() {
		activity_web = (WebView) findViewById(R.id.activity_web);
		initWebView(activity_web);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		activity_title_tv = (TextView) findViewById(R.id.activity_title_tv);
		progressbar_loading = (ProgressBar) findViewById(R.id.progressbar_loading);
	}

	private void initWebView(WebView webview) {
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		// No cache, so the reload on every resume fetches the page again rather than showing a
		// stored copy.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAllowFileAccess(true);

		WebSettings webSettings = webview.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webview.setInitialScale(100);
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new CustomWebViewClient());
		webview.setWebChromeClient(new CustomWebChromeView());

		webview.setSaveEnabled(false);
		try {
			// The page reaches Reward as window.ActivityJS; only its @JavascriptInterface method
			// Activitytitle is callable from script.
			webview.addJavascriptInterface(new Reward(), "ActivityJS");
		} catch (Exception e) {
			System.out.print(e);
		}
	}

	private void getAccessToken(String pw) {
		// For example, with route "act/7" the URL is weburl followed by "TVHunter/#/act/7"; weburl
		// supplies any separating slash itself.
		activity_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/" + pw);
	}

	private void gettitle(String pw) {
		activity_title_tv.setText(pw);
	}

	/**
	 * Accepts a URL only when its scheme and host match weburl's ignoring case and its port
	 * matches exactly; the path is not compared. Uri.getPort gives -1 when no port is written, so
	 * a page with ":80" does not match a base without a port. A null url gives false, and so does
	 * a null weburl, which becomes the text "null" with no scheme.
	 */
	private boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(StaticHttpurl.weburl + "");
		Uri page = Uri.parse(url);
		return base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(page.getScheme())
				&& base.getHost() != null
				&& base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getPort() == page.getPort();
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isClickAccepted()) {
			// Acts only when Util_Avoid.isClickAccepted() returns true; after stepping back the
			// header shows the fixed text "活动" instead of the launch title.
			if (v == back) {
				if (activity_web.canGoBack()) {
					activity_web.goBack();
					activity_title_tv.setText("活动");
				} else {
					this.finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (Util_Avoid.isClickAccepted()) {
			if (activity_web.canGoBack()) {
				activity_web.goBack();
			} else {
				this.finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
	}

	/**
	 * Runs on every onResume; an exception from loading or setting the header is printed and the
	 * screen is left as it was.
	 */
	private void init_content() {
		try {
			getAccessToken(replace("uidbky", uid, content));
			gettitle(title);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Replaces every literal, non-regex occurrence of from, scanning left to right and never
	 * rescanning inserted text; any null argument gives null. Example: replace("uidbky", "15",
	 * "act/uidbky/7") appends "act/" plus "15", continues on "/7" and returns "act/15/7".
	 */
	public static String replace(String from, String to, String source) {
		if (source == null || from == null || to == null)
			return null;
		StringBuffer bf = new StringBuffer("");
		int index = -1;
		while ((index = source.indexOf(from)) != -1) {
			bf.append(source.substring(0, index) + to);
			source = source.substring(index + from.length());
			index = -1;
		}
		bf.append(source);
		return bf.toString();
	}

	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Methods called from script run on a WebView background thread, so Activitytitle posts its
	 * work to mHandler_h5; getUrl and starting activities then happen on the main thread.
	 */
	final class Reward {
		@JavascriptInterface
		public void Activitytitle(final String id) {
			mHandler_h5.post(new Runnable() {
				@Override
				public void run() {
					// Messages are ignored unless the page now shown comes from the weburl origin.
					if (!isAppPage(activity_web.getUrl())) {
						return;
					}
					System.out.println(id);
					JSONObject json;
					try {
						json = new JSONObject(id);

						// Keys are read in the order "scan", "announce", "login", then "reward",
						// and getString throws when a key is absent, so a later branch needs every
						// earlier key present with a non-matching value. Example:
						// {"scan":"x","announce":"announce"} opens the announcement;
						// {"announce":"announce"} alone throws at "scan" and is only printed.
						if (json.getString("scan").toString().equals("gosann")) {
							thread = new UIThread();
							thread.start();
						} else if (json.getString("announce").toString()
								.equals("announce")) {
							Intent intent = new Intent(
									Activity_Detail_Activity.this,
									Announce_Activity.class);
							startActivity(intent);
							// This screen finishes after starting Announce_Activity, so back from
							// there does not return here.
							Activity_Detail_Activity.this.finish();
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else if (json.getString("login").toString()
								.equals("gologin")) {
							thread_login = new UIThread_login();
							thread_login.start();
						} else {
							// The "reward" value is itself JSON text; its uid, aid, gid and round
							// go into the shared StaticHttpurl fields before Reward_Activity
							// starts.
							JSONObject json_01 = new JSONObject(
									json.getString("reward"));
							StaticHttpurl.re_uid = json_01.getString("uid");
							StaticHttpurl.re_aid = json_01.getString("aid");
							StaticHttpurl.re_gid = json_01.getString("gid");
							StaticHttpurl.re_round = json_01.getString("round");
							thread_01 = new UIThread_01();
							thread_01.start();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private class mHandler_h5 extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String color = bundle.getString("color");
		}
	}

	/*
	 * 显示扫描界面把动作停住
	 */
	private class UIThread extends Thread {
		/**
		 * Each start makes a new thread whose only job is to send an empty message; the handler,
		 * tied to the main looper, does the work on its next turn.
		 */
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/*
	 * 弹出登录界面
	 */
	private class UIThread_login extends Thread {
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			mHandler_login.sendMessage(msg);
		}
	}

	/**
	 * 接收到信息以后停止摇动弹出扫描界面
	 * 
	 * */
	private class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			// shake_main is cleared in the shared StaticHttpurl before the scan screen opens from
			// the top.
			StaticHttpurl.shake_main = false;
			startActivity(new Intent(Activity_Detail_Activity.this,
					Video_Discate_Activity.class));
			overridePendingTransition(R.anim.in_from_up, R.anim.out_to_bottom);
		}
	}

	private class mHandler_login extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			// Unlike the announcement branch, this screen stays open beneath the login screen.
			Intent intent = new Intent(Activity_Detail_Activity.this,
					UserLog_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	private class mHandler_01 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			// Reached only after the bridge has filled the StaticHttpurl re_ fields.
			Intent intent = new Intent(Activity_Detail_Activity.this,
					Reward_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/*
	 * 显示中奖信息界面把动作停住
	 */
	private class UIThread_01 extends Thread {
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			mHandler_01.sendMessage(msg);
		}
	}

	private class CustomWebChromeView extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Reaching 100 hides the bar and clears isAdd so the next load can show it again.
			if (newProgress == 100) {
				progressbar_loading.setVisibility(View.GONE);
				isAdd = false;
			} else {
				// The bar is shown once at the start of each load and hidden when it reaches 100.
				if (!isAdd) {
					progressbar_loading.setVisibility(View.VISIBLE);
					isAdd = true;
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
