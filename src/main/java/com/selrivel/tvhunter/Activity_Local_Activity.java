/*
 * Shows a web page in a WebView whose route comes from a JSON "content" extra, and serves the
 * page's requests for header text, login and sharing. Each onResume reads the current uid, and
 * init_content loads weburl + "TVHunter/#/" + route segments + uid + csrfToken + "title/". The
 * page calls JS.H5 with JSON whose "type" picks the action, handled on the main thread and only
 * for a page from the weburl origin. Each action is a short thread sending an empty Message to a
 * Handler, with its data kept in a field between the two. Sharing parses the "detail" JSON,
 * registers WeChat handlers with the UM social SDK, shows a bottom share board and sets the share
 * content.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
import com.selrivel.tvhunter.view.CustomShareBoard_01;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Local_Activity extends Activity implements
		View.OnClickListener {
	private WebView activity_web;
	private ImageView back;
	private TextView activity_title_tv;
	private ProgressBar progressbar_loading;
	private String content, title;
	private String reward;
	private String uid;
	private mHandler_h5 mHandler_h5 = new mHandler_h5();
	private UIThread thread;
	private mHandler mHandler = new mHandler();
	private UIThread_01 thread_01;
	private mHandler_01 mHandler_01 = new mHandler_01();
	private UIThread_login thread_login;
	private mHandler_login mHandler_login = new mHandler_login();
	private UIThread_title thread_title;
	private mHandler_title mHandler_title = new mHandler_title();
	private boolean isAdd = false;// 本次加载是否已显示进度条
	/**
	 * share_json and title_json are written by the bridge and read later by their handlers, both
	 * on the main thread; a second message arriving before the handler runs can replace the first
	 * one's data.
	 */
	private String share_json;
	private JSONObject share;
	private UIThread_share thread_share;
	private mHandler_share mHandler_share = new mHandler_share();
	private String title_json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(Activity_Local_Activity.this);
		setContentView(R.layout.activity_layout);
		// Required: a JSON object text with "url" and "param"; it is parsed again on every resume.
		content = this.getIntent().getExtras().getString("content");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The user is read on each resume, so a login made from the page shows when it reloads.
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
			// Exposed to script as window.JS; only the @JavascriptInterface method H5 is callable.
			webview.addJavascriptInterface(new Reward(), "JS");
		} catch (Exception e) {
			System.out.print(e);
		}
	}

	private void getAccessToken(String pw) {
		// Example: url "act", uid "15" and token T give weburl + "TVHunter/#/act/15/T/title/";
		// with no logged-in user uid is empty and the route becomes "act//T/title/".
		activity_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/" + pw + "/"
				+ uid + "/" + StaticHttpurl.csrfToken + "/" + "title/");
	}

	private void getAccessToken_2(String pw, String pw_02) {
		// Same route with one more segment after pw: url "winner", acid "3" and uid "15" give
		// "TVHunter/#/winner/3/15/T/title/".
		activity_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/" + pw + "/"
				+ pw_02 + "/" + uid + "/" + StaticHttpurl.csrfToken + "/"
				+ "title/");
	}

	private void gettitle(String pw) {
		activity_title_tv.setText(pw);
	}

	/**
	 * Scheme and host must match weburl's ignoring case and the port exactly, with -1 when none is
	 * written; the path is ignored, and a null url gives false.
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
			if (v == back) {
				// Acts only when Util_Avoid.isClickAccepted() returns true; going back resets the
				// header to the fixed "活动".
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
		// super is not called; the activity finishes only when history is empty, and the header
		// keeps its text after goBack.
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

	private void init_content() {
		JSONObject json;
		try {
			// param is itself JSON text parsed into json_02, whose "tit" becomes the header, and
			// only url "winner" adds the "acid" segment. The order differs: in the first branch
			// the page loads before "tit" is read, so a missing "tit" still loads the page, while
			// in the "winner" branch a missing "acid" throws before loading. Any exception is
			// printed and the previous page stays.
			json = new JSONObject(content);
			if (!json.getString("url").toString().equals("winner")) {
				JSONObject json_02 = new JSONObject(json.getString("param"));
				getAccessToken(json.getString("url"));
				gettitle(json_02.getString("tit"));
			} else {
				JSONObject json_02 = new JSONObject(json.getString("param"));
				getAccessToken_2(json.getString("url"), json_02.getString("acid"));
				gettitle(json_02.getString("tit"));
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	final class Reward {
		@JavascriptInterface
		public void H5(final String id) {
			// Script calls arrive on a WebView background thread; posting to mHandler_h5, created
			// on the main thread, moves the origin check and the dispatch there.
			mHandler_h5.post(new Runnable() {
				@Override
				public void run() {
					if (!isAppPage(activity_web.getUrl())) {
						return;
					}
					System.out.println(id);
					JSONObject json;
					try {
						json = new JSONObject(id);
						// get throws when "type" is absent; "other" and unknown types do nothing.
						// Example: {"type":"title","detail":"{\"title\":\"Quiz\"}"} stores the
						// detail text, and the title handler then sets the header to "Quiz".
						if (json.get("type").equals("title")) {
							title_json = json.getString("detail");
							thread_title = new UIThread_title();
							thread_title.start();
						} else if (json.get("type").equals("login")) {
							thread_login = new UIThread_login();
							thread_login.start();
						} else if (json.get("type").equals("share")) {
							// detail must be JSON text carrying "img", "title" and "url" for
							// setShareContent.
							share_json = json.getString("detail");
							thread_share = new UIThread_share();
							thread_share.start();
						} else if (json.get("type").equals("other")) {
							// 其他类型不做处理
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
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/*
	 * 弹出分享面板
	 */
	private class UIThread_share extends Thread {
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			mHandler_share.sendMessage(msg);
		}
	}

	private class UIThread_title extends Thread {
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			mHandler_title.sendMessage(msg);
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
			startActivity(new Intent(Activity_Local_Activity.this,
					Video_Discate_Activity.class));
			overridePendingTransition(R.anim.in_from_up, R.anim.out_to_bottom);
		}
	}

	private class mHandler_share extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			try {
				// share must be parsed before the three calls, since setShareContent reads it; bad
				// JSON skips all three and leaves share as it was.
				share = new JSONObject(share_json);
				addWXPlatform();
				addCustomPlatforms();
				setShareContent();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private class mHandler_login extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			// This screen stays open beneath the login screen.
			Intent intent = new Intent(Activity_Local_Activity.this,
					UserLog_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	private class mHandler_title extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			try {
				// title_json is the "detail" text the bridge stored; without a "title" key the
				// error is printed and the header keeps its text.
				JSONObject json_02 = new JSONObject(title_json);
				gettitle(json_02.getString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class mHandler_01 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			Intent intent = new Intent(Activity_Local_Activity.this,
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
			// Network images are left unblocked after each page.
			view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}
	}

	private class CustomWebChromeView extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar therefore appears once per load rather than on each progress step.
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

	/************************** UM Share Setting_Start************************/
	final String DESCRIPTOR = "com.example.tv_hunter";
	/**
	 * Obtained once, when the activity is constructed, so every share message configures this same
	 * service under the DESCRIPTOR key.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService(DESCRIPTOR);

	/**
	 * Registers two UMWXHandlers with the same app id and secret, the second flagged
	 * setToCircle(true) for Moments; this runs on every share message, so the handlers are
	 * registered again each time.
	 */
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	private void addCustomPlatforms() {
		// A failure while showing the board is printed and does not stop setShareContent, which
		// runs next.
		try {
			postShare();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 从底部弹出自定义分享面板
	 * 
	 * @throws JSONException
	 */
	private void postShare() throws JSONException {
		CustomShareBoard_01 customShareBoard = new CustomShareBoard_01(this,
				"111");
		// The board is shown over the whole window, anchored at the bottom with no offset.
		customShareBoard.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	private void setShareContent() {
		// img stays null when "img" is missing and is still passed as share media to both
		// contents.
		UMImage img = null;
		try {
			img = new UMImage(Activity_Local_Activity.this,
					share.getString("img"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// weixin
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("来自TV猎手");
		// title and url share one try, so a missing "title" throws before setTargetUrl and leaves
		// both unset; the body text is always the fixed "来自TV猎手".
		try {
			weixinContent.setTitle(share.getString("title"));
			weixinContent.setTargetUrl(share.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		weixinContent.setShareMedia(img);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("来自TV猎手");
		try {
			circleMedia.setTitle(share.getString("title"));
			circleMedia.setTargetUrl(share.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		circleMedia.setShareMedia(img);
		mController.setShareMedia(circleMedia);
	}

	/************************** UM Share Setting_End************************/
}
