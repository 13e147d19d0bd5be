/*
 * Hosts an H5 promotion page in a WebView and turns the page's JavaScript requests into native
 * screens, a login flow or an image share. On create it may first fetch a token to derive
 * StaticHttpurl.SHA1, when a user is logged in. It then fetches the channel's page path and builds
 * the WebView URL from it. The page calls propellingJS.login with JSON, which runs on the main
 * thread and picks one action. A share starts a worker thread that downloads an image; the
 * main-thread handler draws the avatar, text and logo onto it, saves it as a PNG and opens the
 * share board. The fields url, sharecontent and sharebitmap carry data from one step to the next.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.MD5;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.CustomShareBoard;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

// H5传播页
public class Scan_Propelling_Activity extends Activity implements View.OnClickListener {

	/**
	 * url is overwritten by each goout, goview or samepar request and read later by the matching
	 * handler when it builds its Intent. url_top holds the "url" field of the geturl response.
	 */
	private String url, url_top;// 想要访问的url地址

	private UIThread thread;

	private UIThread_01 thread_01;

	private UIThread_out thread_out;

	private UIThread_blast thread_blast;

	private UIThread_view thread_view;

	private UIThread_samepar thread_samepar;

	/**
	 * These handlers are created while the activity is constructed on the main thread, so they run
	 * on the main looper. Each worker thread only sends an empty message to its handler, which
	 * does the UI work.
	 */
	private mHandler mHandler = new mHandler();

	private mHandler_01 mHandler_01 = new mHandler_01();

	private mHandler_out mHandler_out = new mHandler_out();

	private mHandler_blast mHandler_blast = new mHandler_blast();

	private mHandler_view mHandler_view = new mHandler_view();

	private mHandler_samepar mHandler_samepar = new mHandler_samepar();

	private mHandler_h5 mHandler_h5 = new mHandler_h5();

	/**
	 * Shared through StaticHttpurl.client, so one instance is created on the first share and
	 * reused afterwards.
	 */
	private HttpClient client;

	private String channelid;
	/**
	 * Stays empty when no user is logged in, which leaves an empty segment in the page URL.
	 */
	private String uid = "";

	/**
	 * Written by UIThread_01 on a worker thread and read by mHandler_01 after the message that
	 * thread sends.
	 */
	private Bitmap sharebitmap;

	/**
	 * The progress bar is made visible only once per activity. Once the first load reaches 100 and
	 * hides it, later loads never show it again.
	 */
	private boolean isAdd = false;

	private ProgressBar progressbar_loading;

	private WebView propelling_web;

	private ImageView back;

	private Context mContext;

	// 手势检测，右滑关闭页面
	private GestureDetector mDetector;

	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.example.tv_hunter");

	/**
	 * Lines of share text produced by pattarm_string; getMyBitmap empties the list when it is
	 * done, so each share starts fresh.
	 */
	private List<String> list_ss = new ArrayList<String>();

	private String weixin_access_token;
	private String weixin_openid;

	/**
	 * The page's "share" object; channelid, img, x, y and text are read from it later in the share
	 * flow.
	 */
	private JSONObject sharecontent;

	/**
	 * A successful login in onActivityResult writes userName, password and ischeck here.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题栏
		SetupActivity.set_FullScreen(Scan_Propelling_Activity.this);
		setContentView(R.layout.propelling_layout);
		sharedPreferences = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Closes the page when the finger ends more than 10 px to the right of where it started,
		// whatever the speed. A fling from x=100 to x=115 closes it; one from 100 to 105 does not.
		mDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if ((e2.getRawX() - e1.getRawX()) > 10)
							finish();
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});

		Bundle mBundle = Scan_Propelling_Activity.this.getIntent().getExtras();
		// getExtras returns null when the activity was started without extras, so callers must
		// pass channelid.
		channelid = mBundle.getString("channelid");

		this.mContext = this;
		initView();
		addWXPlatform();
		// There are two request chains. With a user, the SHA1 request goes first and its handler
		// then requests geturl. Without one, SHA1 is cleared and geturl is requested at once. In
		// both cases the page loads only after the geturl response.
		if (StaticHttpurl.user != null) {
			User user = StaticHttpurl.user;
			uid = user.getUid() + "";
		}
		if (StaticHttpurl.user != null) {
			AnsynHttpRequest.requestByGet(mContext, callbackData_SHA1,
					StaticHttpurl.getSHA1 + "?uid=" + uid);// 服务器主地址
		} else {
			StaticHttpurl.SHA1 = "";
			AnsynHttpRequest.requestByGet(mContext, callbackData_geturl,
					StaticHttpurl.geturl + "?channelid=" + channelid);// 服务器主地址
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		System.out.println("resume......");

		super.onResume();
	}

	// 初始化界面控件并设置相关参数
	private void initView() {
		propelling_web = (WebView) this.findViewById(R.id.propelling_web);
		initWebView(propelling_web);
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		progressbar_loading = (ProgressBar) this
				.findViewById(R.id.progressbar_loading);

	}

	private void initWebView(WebView webview) {
		// Network images are never blocked and nothing is cached, so every load fetches the page
		// fresh. JavaScript and DOM storage are enabled because the H5 page needs them.
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAllowFileAccess(true);// 设置可以访问文件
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
			// Exposes Reward to the page as window.propellingJS; its login method is the page's
			// only way into native code.
			webview.addJavascriptInterface(new Reward(), "propellingJS");
		} catch (Exception e) {
			System.out.print(e);
		}

	}

	private class CustomWebChromeView extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 设置加载进度
			if (newProgress == 100) {
				// Hidden once loading reaches 100, and only shown again under the isAdd rule.
				progressbar_loading.setVisibility(View.GONE);
			} else {
				if (!isAdd) {
					progressbar_loading.setVisibility(View.VISIBLE);
					isAdd = true;
				}
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	public void setValue(int value) {
	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens inside this WebView, so the user can reach other hosts. This is why
			// login checks the current page's host.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears image blocking once more after each page finishes.
			view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

	}

	private void getAccessToken() {
		// The route is url_top/uid/0/channelid/SHA1//1/title/. For example, url_top "act", uid
		// "12", channelid "5" and an empty SHA1 give TVHunter/#/act/12/0/5///1/title/. If url_top
		// was never set, the literal "null" appears in that place.
		propelling_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/"
				+ url_top + "/" + uid + "/" + 0 + "/"
				+ channelid + "/" + StaticHttpurl.SHA1 + "//" + 1
				+ "/title/");

	}

	/**
	 * The bridge for the page. The WebView calls its methods on a background thread, so login
	 * posts its work to mHandler_h5 before touching the WebView or fields.
	 */
	final class Reward {
		// 供网页JS调用，回调不在UI线程，通过Handler切回主线程处理
		public Reward() {
		}

		/**
		 * 根据网页传来的JSON执行登录、跳转或分享
		 * 
		 * @param id
		 *            网页传来的JSON字符串
		 */
		@JavascriptInterface
		public void login(final String id) {
			// The post moves the work onto the main thread, where propelling_web.getUrl and the
			// Intents can be used.
			mHandler_h5.post(new Runnable() {

				@Override
				public void run() {
					// Requests are ignored unless the current page's host matches the host of
					// StaticHttpurl.weburl.
					if (!isOwnPage(propelling_web.getUrl())) {
						return;
					}
					JSONObject jsonArray;
					try {
						jsonArray = new JSONObject(id);
						// Keys are tested in a fixed order: login, goout, golist, goview, samepar,
						// then share. getString throws when a key is missing, so the page must
						// send every earlier key with the value "null" for those it does not use.
						// A missing key ends in the catch block with no action. For example,
						// {"login":"no","goout":"null","golist":"x"} closes the page through the
						// blast handler.
						if (jsonArray.getString("login")
								.equals("login")) {
							thread = new UIThread();
							thread.start();
						} else if (!jsonArray.getString("goout")
								.equals("null")) {
							url = jsonArray.getString("goout");
							thread_out = new UIThread_out();
							thread_out.start();
						} else if (!jsonArray.getString("golist")
								.equals("null")) {
							// The golist value itself is not read; any value other than "null"
							// closes the page.
							thread_blast = new UIThread_blast();
							thread_blast.start();
						} else if (!jsonArray.getString("goview")
								.equals("null")) {
							url = jsonArray.getString("goview");
							thread_view = new UIThread_view();
							thread_view.start();
						} else if (!jsonArray.getString("samepar")
								.equals("null")) {
							// samepar must be a nested object that holds a url key.
							JSONObject json = new JSONObject();
							json = jsonArray.getJSONObject("samepar");
							url = json.getString("url");
							thread_samepar = new UIThread_samepar();
							thread_samepar.start();
						} else {
							// Read as a string and parsed again, so share must be valid JSON text.
							sharecontent = new JSONObject(jsonArray
									.getString("share"));
							System.out.println(sharecontent);
							// Without a user, the share first logs in: WeChat OAuth, then platform
							// info, then PrometActivity with request code 101. onActivityResult
							// later starts the image thread. A logged-in user goes straight to the
							// image thread.
							if (StaticHttpurl.user == null) {
								mController.doOauthVerify(
										Scan_Propelling_Activity.this,
										SHARE_MEDIA.WEIXIN,
										new SocializeListeners.UMAuthListener() {
											@Override
											public void onStart(
													SHARE_MEDIA platform) {
												Toast.makeText(
														Scan_Propelling_Activity.this,
														"授权开始", Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onError(
													SocializeException e,
													SHARE_MEDIA platform) {
												Toast.makeText(
														Scan_Propelling_Activity.this,
														"授权错误", Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onComplete(
													Bundle value,
													SHARE_MEDIA platform) {
												// Kept in fields because the nested platform-info
												// listener needs them later.
												weixin_openid = value
														.getString("openid");
												weixin_access_token = value
														.getString("access_token");
												Toast.makeText(
														Scan_Propelling_Activity.this,
														"授权完成", Toast.LENGTH_SHORT).show();
												mController
														.getPlatformInfo(
																Scan_Propelling_Activity.this,
																SHARE_MEDIA.WEIXIN,
																new SocializeListeners.UMDataListener() {

																	@Override
																	public void onStart() {

																		Toast.makeText(
																				Scan_Propelling_Activity.this,
																				"获取平台数据开始...",
																				Toast.LENGTH_SHORT)
																				.show();
																	}

																	@Override
																	public void onComplete(
																			int status,
																			Map<String, Object> info) {
																		// The info map is only checked for null; its
																		// contents are not used. The login goes through
																		// PrometActivity using the saved openid and token.
																		if (status == 200
																				&& info != null) {
																			StringBuilder sb = new StringBuilder();
																			Intent intent = new Intent(
																					Scan_Propelling_Activity.this,
																					PrometActivity.class);
																			// These extras are read by PrometActivity. The
																			// request code 101 must match the check in
																			// onActivityResult.
																			intent.putExtra(
																					"pyte",
																					34);
																			intent.putExtra(
																					"request",
																					"post");
																			intent.putExtra(
																					"url",
																					StaticHttpurl.userLog2);
																			intent.putExtra(
																					"partner",
																					"weixin");
																			intent.putExtra(
																					"partner_id",
																					weixin_openid);
																			intent.putExtra(
																					"access_token",
																					weixin_access_token);
																			startActivityForResult(
																					intent,
																					101);
																			Log.d("TestData",
																					sb.toString());
																		} else {
																			Log.d("TestData",
																					"发生错误："
																							+ status);
																		}
																	}
																});
											}

											@Override
											public void onCancel(
													SHARE_MEDIA platform) {
												Toast.makeText(
														Scan_Propelling_Activity.this,
														"授权取消", Toast.LENGTH_SHORT).show();
											}
										});
							} else {
								thread_01 = new UIThread_01();
								thread_01.start();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	// 当前页面是否来自H5服务器
	private boolean isOwnPage(String pageUrl) {
		// Hosts are compared without regard to case; scheme, port and path are ignored. A null
		// page URL, a null weburl or a weburl with no host gives false.
		if (pageUrl == null || StaticHttpurl.weburl == null) {
			return false;
		}
		String baseHost = Uri.parse(StaticHttpurl.weburl).getHost();
		String pageHost = Uri.parse(pageUrl).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(pageHost);
	}

	private void addWXPlatform() {
		// 添加微信平台
		String appId = "WEIXIN_APP_ID_PLACEHOLDER";
		String appSecret = "WEIXIN_APP_SECRET_PLACEHOLDER";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * Wraps postShare so that any exception is only printed and no board appears.
	 */
	private void addCustomPlatforms() {

		try {
			postShare();
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	private void postShare() {
		try {
			// The board gets the share content's channelid and is shown along the bottom of the
			// window. If channelid is missing, the exception is printed and nothing opens.
			CustomShareBoard shareBoard = new CustomShareBoard(
					Scan_Propelling_Activity.this, sharecontent.getString(
							"channelid"));
			shareBoard.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both contents decode the PNG that saveBitmap has just written, so this must run after
	 * saveBitmap, as getMyBitmap does.
	 */
	private void setShareContent() {
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();

		weixinContent.setTargetUrl("你的URL链接");
		weixinContent.setShareMedia(new UMImage(this, BitmapFactory
				.decodeFile("/mnt/sdcard/TVLS/cnmpjj.png")));
		mController.setShareMedia(weixinContent);

		// 支持微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(new UMImage(this, BitmapFactory
				.decodeFile("/mnt/sdcard/TVLS/cnmpjj.png")));
		circleMedia.setTargetUrl("你的URL链接");
		mController.setShareMedia(circleMedia);

	}

	/**
	 * Handles the page's login request by opening UserLog_Activity with a slide-in from the right.
	 */
	private class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();

			Intent intent = new Intent(); // 创建Intent对象
			intent.setClass(Scan_Propelling_Activity.this,
					UserLog_Activity.class); // 设置页面跳转
			Scan_Propelling_Activity.this.startActivity(intent);
			Scan_Propelling_Activity.this.overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	private class mHandler_out extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();

			Intent intent = new Intent(); // 创建Intent对象
			intent.setClass(Scan_Propelling_Activity.this, Shop_Activity.class); // 设置页面跳转
			intent.putExtra("url", url);
			Scan_Propelling_Activity.this.startActivity(intent);
			Scan_Propelling_Activity.this.overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * Sets the global isblasts flag, then closes this page.
	 */
	private class mHandler_blast extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			StaticHttpurl.isblasts = true;
			Scan_Propelling_Activity.this.finish();
		}
	}

	private class mHandler_view extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();

			Intent intent = new Intent(); // 创建Intent对象
			intent.setClass(Scan_Propelling_Activity.this, View_Activity.class); // 设置页面跳转
			intent.putExtra("url", url);
			Scan_Propelling_Activity.this.startActivity(intent);
			Scan_Propelling_Activity.this.overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	private class mHandler_samepar extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			Intent intent = new Intent(); // 创建Intent对象
			intent.setClass(Scan_Propelling_Activity.this,
					Samepar_Activity.class); // 设置页面跳转
			intent.putExtra("url", url);
			Scan_Propelling_Activity.this.startActivity(intent);
			Scan_Propelling_Activity.this.overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * Used only as the main-thread queue for login's Runnable. Runnables sent with post do not
	 * pass through this handleMessage.
	 */
	private class mHandler_h5 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			b.getString("color");

		}
	}

	/**
	 * Each UIThread class only hands an empty message to its handler, which then runs on the main
	 * thread.
	 */
	private class UIThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	private class UIThread_blast extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			msg.setData(b);
			mHandler_blast.sendMessage(msg);
		}
	}

	private class UIThread_out extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			msg.setData(b);
			mHandler_out.sendMessage(msg);
		}
	}

	private class UIThread_view extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			msg.setData(b);
			mHandler_view.sendMessage(msg);
		}
	}

	private class UIThread_samepar extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			msg.setData(b);
			mHandler_samepar.sendMessage(msg);
		}
	}

	private class UIThread_01 extends Thread {
		@Override
		public void run() {
			try {
				// Creates the shared client and publishes it on the first use, or reuses the one
				// already there.
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				// Downloads sharecontent.img with a 5-second connect timeout. Any exception, such
				// as a bad URL, a missing key or an IO failure, is printed and leaves sharebitmap
				// as it was. The message is still sent either way.
				URL url = new URL(sharecontent.getString("img"));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// 超时响应时间为5秒
				conn.setConnectTimeout(5000);
				// 通过输入流获取图片数据
				Bitmap bitmap = null;
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();// 获得图片的数据流
					bitmap = BitmapFactory.decodeStream(inputStream);

				}

				// A response other than 200 stores null, which stops mHandler_01 from drawing.
				sharebitmap = bitmap;
			} catch (Exception e) {
				System.out.println(e);
			}

			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("color", "红色");
			msg.setData(b);
			mHandler_01.sendMessage(msg);
		}
	}

	private class mHandler_01 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			b.getString("color");
			// With no image there is no drawing and no share board.
			if (sharebitmap != null) {
				getMyBitmap(sharebitmap);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go through the detector so onFling can see them. The activity only receives
		// touches that no view consumed.
		mDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// When Util_Avoid.isClickAccepted returns false, the tap is ignored.
		if (Util_Avoid.isClickAccepted()) {
			if (v == back) {
				// Goes back in the WebView's history first and closes the page only when there is
				// no history left.
				if (propelling_web.canGoBack()) {
					propelling_web.goBack();
				} else {
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}

			}
		}

	}

	// android按键回退事件
	@Override
	public void onBackPressed() {
		if (Util_Avoid.isClickAccepted()) {
			if (propelling_web.canGoBack()) {
				propelling_web.goBack();
			} else {
				finish();
				// Uses a different exit animation from the on-screen back button.
				overridePendingTransition(R.anim.in_from_up,
						R.anim.out_to_bottom);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result is ignored, and any exception in here is only printed.
		if (data != null) {
			try {
				String json = data.getExtras().getString("json");
				// Only the PrometActivity login started with code 101 is handled.
				if (requestCode == 101) {
					JSONObject jsonArray = new JSONObject(json);
					if (jsonArray.getString("status").equals("200")) {
						// Both branches do the same steps. They store the parsed user globally,
						// save the credentials to "userInfo" and load per_icon as the avatar. They
						// then start UIThread_01 to carry on with the share. The first-login
						// branch also zeroes the activity, ad and exchange counters; the other
						// clears first_flag instead.
						if (jsonArray.getString("first").equals("true")) {
							StaticHttpurl.name_tag = true;
							SetupActivity.set_Toase(
									Scan_Propelling_Activity.this, "登录成功");
							User user = JsonString.set_RegistraUser(jsonArray
									.getString("message"));

							StaticHttpurl.user = user;

							// 第一次登录初始化次数
							StaticHttpurl.user.setActivitytimes("0");
							StaticHttpurl.user.setAdtimes("0");
							StaticHttpurl.user.setExchangetimes("0");
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							editor.putString("userName", user.getPartner_id()
									.toString());
							editor.putString("password", user.getPass()
									.toString());
							editor.putBoolean("ischeck", true);
							editor.commit();

							// getMyBitmap scales StaticHttpurl.personal_icon, so it is set before
							// the image thread starts.
							InputStream is = this.getResources()
									.openRawResource(R.drawable.per_icon);
							Bitmap mBitmap = BitmapFactory.decodeStream(is);
							StaticHttpurl.personal_icon = mBitmap;

							thread_01 = new UIThread_01();
							thread_01.start();

						} else {
							StaticHttpurl.name_tag = true;
							SetupActivity.set_Toase(
									Scan_Propelling_Activity.this, "登录成功");
							User user = JsonString.set_RegistraUser(jsonArray
									.getString("message"));
							StaticHttpurl.user = user;
							StaticHttpurl.first_flag = false;

							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							editor.putString("userName", user.getPartner_id()
									.toString());
							editor.putString("password", user.getPass()
									.toString());
							editor.putBoolean("ischeck", true);
							editor.commit();

							InputStream is = this.getResources()
									.openRawResource(R.drawable.per_icon);
							Bitmap mBitmap = BitmapFactory.decodeStream(is);
							StaticHttpurl.personal_icon = mBitmap;

							thread_01 = new UIThread_01();
							thread_01.start();
						}
					} else {
						SetupActivity.set_Toase(
								Scan_Propelling_Activity.this,
								jsonArray.getString("message"));
					}
				}

			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	// 在分享图上叠加头像、文字和logo，保存后弹出分享面板
	private void getMyBitmap(Bitmap bt) {
		// 得到bitmap的宽高
		double Xper = 0;
		double Yper = 0;
		String text = "";
		// The output is 75% of the source height, and the source is squashed to fit rather than
		// cropped. An 800x1000 image becomes 800x750.
		int btW = bt.getWidth();
		int btH = bt.getHeight();

		Bitmap bt1 = Bitmap.createBitmap(btW, (int) (btH * 0.75),
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap = Bitmap.createScaledBitmap(bt, btW, (int) (btH * 0.75),
				true);
		try {
			// If text is missing, x and y are already read, text stays empty and no text box is
			// drawn.
			Xper = sharecontent.optDouble("x", 0);
			Yper = sharecontent.optDouble("y", 0);
			text = sharecontent.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// x and y are fractions that place the avatar. With 800x1000, x=0.1 and y=0.5 give btW=80
		// and btH=(int)(1000*0.5*0.75)=375. The 48 px avatar is then drawn at (80,351), centred on
		// y=375.
		btW = (int) (btW * Xper);
		btH = (int) (btH * Yper * 0.75);

		Canvas mCanvas = new Canvas(bt1);

		// 把原来的bitmap画到现在的bitmap
		mCanvas.drawBitmap(bitmap, 0, 0, null);
		pattarm_string(text);

		// 添加第一个背景色
		Paint paint_back = new Paint();
		paint_back.setColor(Color.BLACK);
		paint_back.setAlpha(178);
		// In that example the small box spans (104,359) to (128,391). For a single line of length
		// n the text box ends at 152+24n. For two or more lines it is fixed at 368 wide and 423
		// tall.
		mCanvas.drawRect(btW + 24, btH - 24 + 8, btW + 24 + 24, btH + 24 - 8,
				paint_back);
		if (list_ss.size() > 1) {
			mCanvas.drawRect(btW + 24 + 24, btH - 24 + 8, btW + 24 + 216 + 24
					+ 24, btH + 24 - 8 + 32, paint_back);
		} else if (list_ss.size() == 1) {
			mCanvas.drawRect(btW + 24 + 24, btH - 24 + 8,
					btW + 24 + list_ss.get(0).length() * 24 + 24
							+ 24, btH + 24 - 8, paint_back);
		}

		// 添加文字
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(24);
		// Only the first two lines are drawn, at x=btW+60 with baselines btH+8 and btH+40.
		for (int i = 0; i < list_ss.size(); i++) {
			if (i < 2) {
				mCanvas.drawText(list_ss.get(i), btW + 24 + 24 + 12,
						btH + 8 + i * 32, mPaint);
			}
		}

		Bitmap bt2 = Bitmap.createScaledBitmap(StaticHttpurl.personal_icon, 48,
				48, true);

		Paint paint = new Paint();
		mCanvas.drawBitmap(bt2, btW, btH - 24, paint);

		Paint paint1 = new Paint();
		// The logo sits 156 px from the right and 48 px from the bottom of the scaled image.
		mCanvas.drawBitmap(SetupActivity.get_ShareLogo(this),
				bitmap.getWidth() - 48 - 72 - 24 - 12, bitmap.getHeight() - 24
						- 24, paint1);

		saveBitmap(bt1);
		// Removing the list from itself empties it for the next share.
		list_ss.removeAll(list_ss);
		// The order matters: saving writes the PNG, setShareContent reads it back, and the board
		// opens last.
		setShareContent();
		addCustomPlatforms();
	}

	private Handler mHandler_geturl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If parsing fails, url_top keeps its previous value, but the page is still loaded.
			String ss = msg.obj.toString();
			JSONObject json;
			try {
				json = new JSONObject(ss);
				url_top = json.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			getAccessToken();
		}
	};

	private ObserverCallBack callbackData_geturl = new ObserverCallBack() {
		@Override
		public void back(String data) {
			// A null response stops the chain, so no page is loaded.
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_geturl.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Handler mHandler_SHA1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString();
			JSONObject json_obj;
			try {
				json_obj = new JSONObject(ss);
				// SHA1 is updated only when code is 200; otherwise it keeps its earlier value. It
				// is the MD5 of a fixed prefix plus the returned access token. geturl is requested
				// whatever the outcome, even after a parse error.
				if (json_obj.getInt("code") == 200) {
					StaticHttpurl.SHA1 = (MD5.md5("SHA1_SALT_PLACEHOLDER"
							+ json_obj.getString("access_token")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnsynHttpRequest.requestByGet(mContext, callbackData_geturl,
					StaticHttpurl.geturl + "?channelid=" + channelid);// 服务器主地址
		}
	};

	private ObserverCallBack callbackData_SHA1 = new ObserverCallBack() {
		@Override
		public void back(String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_SHA1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 保存图片到sd卡
	 * 
	 * @param bm
	 *            要保存的图片
	 */
	public void saveBitmap(Bitmap bm) {
		// The file is written to a fixed path, and any old file is deleted first. If writing
		// fails, the error is printed and no image is left for setShareContent.
		File file = new File("/mnt/sdcard/TVLS/");

		if (!file.exists()) {
			try {
				file.mkdirs();// 创建文件夹
			} catch (Exception e) {
			}
		}
		File f = new File("/mnt/sdcard/TVLS/", "cnmpjj.png");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 把文字切成多行：半角字符计1，其他字符计1.6，累计满14换行
	private void pattarm_string(String ss) {
		// Appends to list_ss without clearing it. For example, 14 ASCII characters fill one line
		// at the 14th. Nine CJK characters give 14.4, so the line breaks after the ninth. Any
		// leftover characters form the last line.
		char[] cc = ss.toCharArray();
		int start = 0;
		double m = 0.0;
		for (int i = 0; i < cc.length; i++) {
			char c = cc[i];
			// A char is never negative, so only the upper bound of 255 decides the weight.
			if (c >= 0 && c <= 255) {
				m = m + 1;
			} else {
				m = m + 1.6;
			}
			if (m >= 14 || i == cc.length - 1) {
				list_ss.add(ss.substring(start, i + 1));
				start = i + 1;
				m = 0;
			}
		}

	}

}
