/*
 * Shows a web page below two animated ring images and sends taps to a video screen or, when a page
 * script calls back, to an activity screen. The page address is built from shared values in
 * StaticHttpurl. When no token is stored, taps first start three background GET requests, and
 * their callbacks write the token, the tip texts and the media addresses back into StaticHttpurl.
 * Each answer goes to its own Handler, so those fields are written on that Handler's thread. A
 * MainJS call passes through mHandler_h5, a short-lived UIThread and mHandler before the new
 * screen opens, with the field content carrying the id.
 */
package com.selrivel.tvhunter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.BaseFragment;
import com.selrivel.tvhunter.view.MyScrollView;
import com.selrivel.tvhunter.view.MyWebView;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_01_Activity extends BaseFragment implements
		View.OnClickListener, MyScrollView.OnHeaderRefreshListener {
	/** 摇一摇 **/
	private RelativeLayout scan; 
	private MyWebView mywebview;
	private RelativeLayout web_error_bg;
	private ImageButton scan_01;

	private ImageView web_reset;
	private ImageView scan_bg_02;
	private ImageView scan_bg_03;
	private Context mContext;
	private Boolean click_me = true;
	private MyScrollView mScrollView = null;
	private ImageView mBackgroundImageView = null;
	/**
	 * Both handlers are built with the field initialisers, so each is bound to the looper of the
	 * thread that constructs the fragment.
	 */
	private mHandler_h5 mHandler_h5 = new mHandler_h5();
	private mHandler mHandler = new mHandler();
	/**
	 * Id last passed in by the page through activitydetail; mHandler reads it later as the intent
	 * extra.
	 */
	private String content;

	/**
	 * Holds the most recently started UIThread.
	 */
	private UIThread thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout, starts both animations and wires the listeners, then loads the page
		// last through getAccessToken, after initWebView has configured the web view.
		View home_02 = inflater.inflate(R.layout.frag_01_layout, container,
				false);
		mContext = getActivity();
		scan_bg_02 = (ImageView) home_02.findViewById(R.id.scan_bg_02);
		scan_bg_03 = (ImageView) home_02.findViewById(R.id.scan_bg_03);
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_circle_01);
		LinearInterpolator lin = new LinearInterpolator();
		// The linear interpolator keeps each animation running at a constant rate instead of
		// easing in and out.
		operatingAnim.setInterpolator(lin);
		scan_bg_03.startAnimation(operatingAnim);

		Animation operatingAnim_01 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_circle_02);
		LinearInterpolator lin_01 = new LinearInterpolator();
		operatingAnim_01.setInterpolator(lin_01);
		scan_bg_02.startAnimation(operatingAnim_01);
		scan = (RelativeLayout) home_02.findViewById(R.id.scan);
		scan.setOnClickListener(this);
		mywebview = (MyWebView) home_02.findViewById(R.id.MyWebView);
		initWebView(mywebview);
		scan_01 = (ImageButton) home_02.findViewById(R.id.scan_01);
		scan_01.setOnClickListener(this);
		mScrollView = (MyScrollView) home_02.findViewById(R.id.scroll_view);
		mScrollView.setOnHeaderRefreshListener(this);
		mBackgroundImageView = (ImageView) home_02
				.findViewById(R.id.personal_background_image);
		mScrollView.setImageView(mBackgroundImageView);
		web_error_bg = (RelativeLayout) home_02
				.findViewById(R.id.web_error_bg);
		// The error panel copies the web view's layout params and is pushed down by 65% of the
		// height less 50; with Height 1920 that is (1920 - 50) * 0.65 = 1215.5, cut to 1215.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mywebview.getLayoutParams());
		lp.setMargins(0, (int) ((StaticHttpurl.Height - 50) * 0.65), 0, 0);
		web_error_bg.setLayoutParams(lp);
		web_reset = (ImageView) home_02.findViewById(R.id.web_reset);
		web_reset.setOnClickListener(this);
		getAccessToken();
		return home_02;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the offline case acts: the error panel replaces the web view, and nothing here
		// restores it when the connection returns; a tap on web_reset does that.
		if (SetupActivity.isConnect(getActivity())) {

		} else {
			web_error_bg.setVisibility(View.VISIBLE);
			mywebview.setVisibility(View.GONE);
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView webview) {
		WebSettings webSettings = webview.getSettings();
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webview.getSettings().setAllowFileAccess(true); // 设置可以访问文件

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webview.setInitialScale(100);
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new CustomWebViewClient());
		webview.setWebChromeClient(new CustomWebChromeView());
		webview.setSaveEnabled(false);
		// A failure here is only printed, and the page then has no MainJS.
		try {
			webview.addJavascriptInterface(new Reward(), "MainJS");
		} catch (Exception e) {
			System.out.print(e);
		}

	}

	private class CustomWebViewClient extends WebViewClient {

		/**
		 * Always returns true, so the WebView never follows a link itself: addresses on the app's
		 * host are loaded into this view, others are offered to other apps with ACTION_VIEW, and a
		 * missing handler is caught and printed.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isAppPage(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		/**
		 * A URL counts as in-app only with an http or https scheme, the same host ignoring case,
		 * and the same port as StaticHttpurl.weburl; Uri.getPort gives -1 when no port is written,
		 * so a link with an explicit port against a base without one is treated as external.
		 */
		private boolean isAppPage(String url) {
			if (url == null || StaticHttpurl.weburl == null) {
				return false;
			}
			Uri target = Uri.parse(url);
			Uri base = Uri.parse(StaticHttpurl.weburl);
			String scheme = target.getScheme();
			String host = target.getHost();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& host != null && host.equalsIgnoreCase(base.getHost())
					&& target.getPort() == base.getPort();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Gives the web view the same top margin as the error panel, (Height - 50) * 0.65,
			// each time a page finishes loading.
			view.getSettings().setBlockNetworkImage(false);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					mywebview.getLayoutParams());
			lp.setMargins(0, (int) ((StaticHttpurl.Height - 50) * 0.65), 0, 0);
			mywebview.setLayoutParams(lp);
			super.onPageFinished(view, url);
		}

	}

	private class CustomWebChromeView extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}

	/**
	 * Builds weburl + "TVHunter/#/mall/" + uid + "/" + csrfToken + "/title/"; with no user the uid
	 * segment is left empty, giving two slashes after mall.
	 */
	private void getAccessToken() {

		if (StaticHttpurl.user != null) {
			mywebview.loadUrl(StaticHttpurl.weburl + "TVHunter/#/mall/"
					+ StaticHttpurl.user.getUid() + "/" + StaticHttpurl.csrfToken + "/title/");
		} else {
			mywebview.loadUrl(StaticHttpurl.weburl + "TVHunter/#/mall/"  + "/" + StaticHttpurl.csrfToken + "/title/");
		}
	}

	@Override
	public void onHeaderRefresh(MyScrollView view) {
	}

	/**
	 * Page scripts call these methods on a WebView background thread, so activitydetail posts to
	 * mHandler_h5 to move its work onto that Handler's thread.
	 */
	final class Reward {
		@JavascriptInterface
		public void activitydetail(final String id) {
			mHandler_h5.post(new Runnable() {
				@Override
				public void run() {
					content=id;
					 thread=new UIThread();
					 thread.start();
				}
			});
		}
	}
    /**
     * Sends mHandler one message with an empty Bundle; mHandler takes the id from the field
     * content instead.
     */
    private class UIThread extends Thread {  
        public void run() {  
            Message message = new Message();  
            Bundle bundle = new Bundle();  
            message.setData(bundle);  
            mHandler.sendMessage(message);  
        }  
    }  
	private class mHandler_h5 extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 获取颜色
			// 通过setData/getData这一对方法来获取颜色  
            Bundle data = msg.getData();  
            String currentRGB = data.getString("color"); 
            
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only when Util_Avoid.isClickAccepted() returns true.
		if (Util_Avoid.isClickAccepted()) {
			// Offline, a dialog is shown; online, a missing token starts the three requests, which
			// are not awaited, so the video screen opens at once, possibly before the answers are
			// stored.
			if (v == scan_01) {
				if (!SetupActivity.isConnect(getActivity())) {
					SetupActivity.weberror_dialog(getActivity());
				} else {
					if (StaticHttpurl.csrfToken == null) {
						AnsynHttpRequest.requestByGet(mContext,
								callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext,
								callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					StaticHttpurl.shake_main = false;
					startActivity(new Intent(getActivity(),
							Video_Discate_Activity.class));
				}
			}
			// Offline, the tap does nothing; online it fetches setup if needed, swaps the error
			// panel back for the web view and reloads the page.
			if (v == web_reset) {
				if (!SetupActivity.isConnect(getActivity())) {

				} else {
					if (StaticHttpurl.csrfToken == null) {
						AnsynHttpRequest.requestByGet(mContext,
								callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext,
								callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					web_error_bg.setVisibility(View.GONE);
					mywebview.setVisibility(View.VISIBLE);
					getAccessToken();
				}
			}

		}
	}

	/**
	 * Expects a JSON object with a csrfToken string; a parse error or missing key is printed and
	 * leaves the stored token unchanged.
	 */
	private Handler mHandler_config = new Handler() {

		public void handleMessage(Message msg) {
			String ss = msg.obj.toString();
			try {
				JSONObject json_count = new JSONObject(ss);
				StaticHttpurl.csrfToken=json_count.getString("csrfToken");
				System.out.println(json_count.getString("csrfToken"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	/**
	 * A null answer is dropped; otherwise the text travels as msg.obj so the JSON is parsed on
	 * mHandler_config's thread. The tips and ips callbacks repeat this pattern.
	 */
	private ObserverCallBack callbackData_config = new ObserverCallBack() {

		@Override
		public void back(final String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_config.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};
	/**
	 * The answer must be a JSON array of at least six entries: entries 0 to 2 become tip and 3 to
	 * 5 become tip_radio; with three to five entries, tip is already replaced when the missing
	 * index throws, and tip_radio keeps its old value.
	 */
	private Handler mHandler_tips = new Handler() {

		public void handleMessage(Message msg) {
			String ss = msg.obj.toString();
			try {
				JSONArray json=new JSONArray(ss);
				StaticHttpurl.tip = new String[]{json.get(0).toString(),json.get(1).toString(),json.get(2).toString()};
				StaticHttpurl.tip_radio = new String[]{json.get(3).toString(), json.get(4).toString(),  json.get(5).toString()};;
				System.out.println(StaticHttpurl.tips);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	private ObserverCallBack callbackData_tips = new ObserverCallBack() {

		@Override
		public void back(final String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_tips.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};
	/**
	 * Reads the video and audio strings from a JSON object; video_ip is stored before audio is
	 * read, so an answer without audio still updates video_ip.
	 */
	private Handler mHandler_ips = new Handler() {

		public void handleMessage(Message msg) {
			String ss = msg.obj.toString();
			try {
				JSONObject json_count = new JSONObject(ss);
				StaticHttpurl.video_ip=json_count.getString("video");
				StaticHttpurl.audio_ip=json_count.getString("audio");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	private ObserverCallBack callbackData_ips = new ObserverCallBack() {

		@Override
		public void back(final String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_ips.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	private class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();  
			if (!SetupActivity.isConnect(getActivity())) {
				SetupActivity.weberror_dialog(getActivity());
			} else {
				if (StaticHttpurl.csrfToken == null) {
					AnsynHttpRequest.requestByGet(getActivity(),
							callbackData_config, StaticHttpurl.config);
					AnsynHttpRequest.requestByGet(getActivity(),
							callbackData_tips, StaticHttpurl.tips);
					AnsynHttpRequest.requestByGet(getActivity(), callbackData_ips, StaticHttpurl.ips);
				}
				
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(mContext, Activity_Activity.class);
				intent.putExtra("content", content);
				startActivity(intent);
			}

		}
	}

}
