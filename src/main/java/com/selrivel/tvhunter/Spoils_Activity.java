/*
 * Shows a full-screen web page of the current user's orders and turns a script call from that page
 * into a move to Reward_Activity. onCreate builds the WebView and a fling detector. onStart sends
 * a GET to setOrderState with the user's uid. onResume reloads the page URL built from uid and
 * csrfToken. Page script calls ActivityJS.Activitytitle, which hops to the main thread, copies the
 * reward fields into StaticHttpurl's static fields and then, through UIThread_01 and mHandler_01,
 * starts Reward_Activity. StaticHttpurl.user must be non-null before onStart and onResume, since
 * both read its uid.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONException;
import org.json.JSONObject;

public class Spoils_Activity extends Activity implements View.OnClickListener{
	private ImageView back;
	private WebView spoils_web;
	public  Context context;
	private GestureDetector mDetector;
	private ProgressBar progressbar_loading;
    /**
     * Becomes true on the first progress report below 100 and is never set back, so this code
     * shows the progress bar at most once per activity instance.
     */
    private boolean isAdd=false;
    /**
     * Holds the last thread started from Activitytitle; each call from the page replaces it with a
     * new one.
     */
    private UIThread_01 thread_01;
    //----------------------------Handler刷新进程！！-------------------------//
    private mHandler_h5 mHandler_h5=new mHandler_h5();
    private mHandler_01 mHandler_01=new mHandler_01();
//  ********************************************************************************************
//	----------------------------OnCreate启动！！-------------------------
//  ********************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(this);
		setContentView(R.layout.spoils_layout);
		context=this;
		//初始化View
		initView(); 
	    //快速滑动返回
		mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY){
				// Only a rightward fling of more than 10 pixels in raw screen X closes the screen:
				// from x=100 to x=180 gives 80 and finishes, from x=180 to x=100 gives -80 and
				// does nothing; speed is not checked.
				if(e2.getRawX()-e1.getRawX()>10.0f){
					finish();
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}
//  ********************************************************************************************
//	----------------------------onCreate()程序之后传输数据=======--------------------------
//  ********************************************************************************************
	 @Override
	 protected void onStart() {
			super.onStart();
			//订单签收
		    AnsynHttpRequest.requestByGet(context, callbackData_order, StaticHttpurl.setOrderState+"?uid="+StaticHttpurl.user.getUid());
       }
	 @Override
	protected void onResume() {
		System.out.println("resume......");
		// Reloading here rather than in onCreate makes the page fetch again on every return to
		// this screen, for example after Reward_Activity closes.
		getAccessToken();
		super.onResume();
		
	}
//  ********************************************************************************************
//	----------------------------Html5中的点击中间！！-------------------------
//  ********************************************************************************************
	final class Reward {
		@JavascriptInterface
		public void Activitytitle(final String id) {
			 // WebView calls bridge methods on a background thread, so the work is posted to
			 // mHandler_h5 to run on the main thread.
			 mHandler_h5.post(new Runnable() {
				 @Override
				 public void run() {
					 System.out.println(id);
					 try {
							// The reward value is read with getString and parsed again, so it may
							// arrive as a nested object or as a JSON string; a missing key throws,
							// leaving the fields written before it changed and opening no screen.
							JSONObject json = new JSONObject(id);
							JSONObject json_01 = new JSONObject(json.getString("reward"));
							StaticHttpurl.re_uid=json_01.getString("uid");
							StaticHttpurl.re_aid=json_01.getString("aid");
							StaticHttpurl.re_gid=json_01.getString("gid");
							StaticHttpurl.re_round=json_01.getString("round");
							StaticHttpurl.re_logid=json_01.getString("logid");
							// All five static fields are written before the thread starts, so they
							// are already set when mHandler_01 opens Reward_Activity.
							thread_01 = new UIThread_01();
							thread_01.start();
					 } catch (JSONException e) {
							e.printStackTrace();
					 }
				 }
			 });
		  }
	}
	/**
	 * Sends one empty message to mHandler_01, which moves the work back to the main thread to
	 * start the next screen.
	 */
	private  class UIThread_01 extends Thread{
		@Override
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			mHandler_01.sendMessage(msg);
		}
	}
	private class mHandler_01 extends Handler{
		@Override
		public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   Bundle bundle = msg.getData();
		   // Opens Reward_Activity with no extras and slides it in from the right; this activity
		   // stays on the back stack underneath.
		   Intent intent = new Intent(Spoils_Activity.this, Reward_Activity.class);
		   Spoils_Activity.this.startActivity(intent);
		   overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	   }
   }
	private class mHandler_h5 extends Handler{
		@Override
	    public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    Bundle bundle = msg.getData();
		    String time=bundle.getString("color");
		}
	}
//  ********************************************************************************************
//	----------------------------initControl()初始化View组件！！-------------------------
//  ********************************************************************************************
	private void initView()
	{
		spoils_web=(WebView)findViewById(R.id.spoils_web);
		initWebView(spoils_web);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		progressbar_loading=(ProgressBar)findViewById(R.id.progressbar_loading);
	}
//  ********************************************************************************************
//	---------------------------------------------initWebView-------------------------------
//  ********************************************************************************************
	private void initWebView(WebView webview) {
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存！！
		WebSettings webSettings = webview.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.setInitialScale(100);// 百分比
		webSettings.setJavaScriptEnabled(true);
		// CustomWebViewClient keeps navigation inside this view, and CustomWebChromeView drives
		// the progress bar.
		webview.setWebViewClient(new CustomWebViewClient());
		webview.setWebChromeClient(new CustomWebChromeView());
		webview.setSaveEnabled(false);
		try {
			// Page script must use the name ActivityJS; a failure here is only printed, and the
			// page then has no bridge.
			webview.addJavascriptInterface(new Reward(), "ActivityJS");
		} catch(Exception e) {
			System.out.print(e);
		}
	}
	private void getAccessToken(){
			// Builds weburl + "TVHunter/#/orderman/" + uid + "/" + csrfToken + "/title/", e.g. uid
			// 42 gives .../orderman/42/<token>/title/; everything after # is a URL fragment, so
			// uid and token are not sent in the HTTP request.
			spoils_web.loadUrl(StaticHttpurl.weburl+"TVHunter/#/orderman/"+StaticHttpurl.user.getUid()+"/"+StaticHttpurl.csrfToken+"/title/");
	}
	public void setValue(int progress) {
	}
	
	private class CustomWebViewClient extends WebViewClient {
			// 在WebView中而不是默认浏览器中显示页面
			    @Override
			     public  boolean shouldOverrideUrlLoading(WebView view, String url) {
				   	 // Every navigation loads in this same WebView, and returning true stops the
				   	 // system from handing the link to another app.
				   	 view.loadUrl(url);
				   	 return true;
			   }
			   @Override
			    public void onPageStarted(WebView view, String url,Bitmap favicon) {
			     super.onPageStarted(view, url, favicon);
			   }
				    // 页面加载完毕的回调方法
				    @Override
				   public void onPageFinished(WebView view, String url) {
					   	view.getSettings().setBlockNetworkImage(false);
				   	  	super.onPageFinished(view, url);
			  }
	}
	private class CustomWebChromeView extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		 // Progress 100 hides the bar; lower values show it only while isAdd is still false.
		 if (newProgress == 100) {
			  // 网页加载完成
			  progressbar_loading.setVisibility(View.GONE);
		 } else {
			 // 加载中
			 if(!isAdd){
				 progressbar_loading.setVisibility(View.VISIBLE);
				 isAdd=true;
			 }
		}
		super.onProgressChanged(view, newProgress);
	   }
	}
//  ********************************************************************************************
//	---------------------------------------------Activity Trans-------------------------------
//  ********************************************************************************************
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here; they go to mDetector so the fling
		// rule in onCreate can close the screen.
		mDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
	    // The tap is dropped whenever Util_Avoid.isClickAccepted returns false.
	    if(Util_Avoid.isClickAccepted()){
		if(v==back)
		{
			finish();	
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}
	@Override
		public void onBackPressed() {
			// super.onBackPressed is not called, so back closes the screen only through this
			// finish, with the reverse slide, and a rejected press does nothing.
			if(Util_Avoid.isClickAccepted()){
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	//  ********************************************************************************************
	//	----------------------------callbackData_order.订单签收=======--------------------------
	//  ********************************************************************************************
		private ObserverCallBack  callbackData_order = new ObserverCallBack() {
			@Override
			public void back(String data) {
				// Null responses are dropped; otherwise the text goes out as msg.obj, so
				// mHandler_order reads it on the main thread.
				if(data!=null)
				{
					try {
						Message msg = new Message();
						msg.obj=data;
					    mHandler_order.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			};
			
			private Handler mHandler_order = new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
						String json=msg.obj.toString();
			    }
			};
	}
