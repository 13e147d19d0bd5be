/*
 * Shows a web page in a full-screen activity, with a URL built from the logged-in user's id and a
 * shared token held in static fields. onCreate settles the user id before initView runs. initView
 * configures the WebView, starts the page load, then wires the back button and the progress bar. A
 * custom WebViewClient reloads each requested link in the same WebView, and a WebChromeClient
 * shows or hides the loading bar through the isAdd flag. The back button and the system back key
 * both step back through web history first, and close the activity only when there is no history;
 * both are gated by Util_Avoid.isClickAccepted().
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

public class Announce_Activity extends Activity implements View.OnClickListener{
	private ImageView back;
	private WebView announce_web;
    private ProgressBar progressbar_loading;//加载等待对话框
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置全屏
		SetupActivity.set_FullScreen(Announce_Activity.this);
		setContentView(R.layout.announce_layout);
		// With no user in StaticHttpurl.user, the fixed id "888" is used instead, so the URL still
		// has a uid segment.
		if(StaticHttpurl.user!=null){
			uid=StaticHttpurl.user.getUid()+"";
		}else{
			uid="888";
		}
		initView();
	}
	 @Override  
	    protected void onStart(){
	        super.onStart();  
	    }
	    @Override  
	    protected void onResume(){
	    	System.out.println("resume......");
	        super.onResume();  
	    }  

	/**
	 * 初始化组件
	 */
	private void initView() {
		announce_web=(WebView)findViewById(R.id.announce_web);
	    initWebView(announce_web);
		// getAccessToken calls loadUrl on announce_web, so that field must already be assigned and
		// configured.
		getAccessToken();
		back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        progressbar_loading=(ProgressBar)findViewById(R.id.progressbar_loading);
	}
	private void initWebView(WebView webview) {
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAllowFileAccess(true); // 设置可以访问文件

		WebSettings webSettings = webview.getSettings();
		webSettings.setUseWideViewPort(true);//将图片调整到适合WebView的大小
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setDomStorageEnabled(true); // 设置可用 Dom 缓存
		webview.setInitialScale(100);

		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new CustomWebViewClient());
		webview.setWebChromeClient(new CustomWebChromeView());
		webview.setSaveEnabled(false);
		
	}
	/**
	 * 根据用户ID和csrfToken加载公告页面
	 */
	private void getAccessToken() {
		// The uid and token become path segments after the "#" fragment; for example, uid 42 gives
		// .../TVHunter/#/announce/42/<token>/title/.
		String linkURL =StaticHttpurl.weburl+"TVHunter/#/announce/"+uid+"/"+StaticHttpurl.csrfToken+"/title/";
		announce_web.loadUrl(linkURL);
	}
	 
	/**
	 ** 自定义网页加载
	 */
	private class CustomWebViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL keeps each navigation in this WebView, so
			// canGoBack in onClick and onBackPressed sees that history.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
	/**
	 * 自定义webchrome
	 */
	private boolean isAdd = false; //防止重复重复添加
	private class CustomWebChromeView extends WebChromeClient{
		@Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and isAdd resets, so the next page load shows the bar again on
            // its first partial report.
            if(newProgress==100){
            	progressbar_loading.setVisibility(View.GONE);//加载完网页进度条消失
            	isAdd=false;
            }else{
                // The bar is shown on the first partial-progress report of each page load.
                if(!isAdd){
                	progressbar_loading.setVisibility(View.VISIBLE);
                    isAdd=true;
                }
            }
            super.onProgressChanged(view, newProgress);
        }
	}
	

	@Override
	public void onClick(View v) {
		// Taps that Util_Avoid.isClickAccepted rejects are ignored completely.
		if(Util_Avoid.isClickAccepted()){
			if(v==back){
				if(announce_web.canGoBack()){
					/**返回上一页面**/  
					announce_web.goBack();
				}else{
					finish();//关闭当前页面
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		// The back key is gated the same way; when a press is rejected nothing happens and the
		// activity stays open.
		if(Util_Avoid.isClickAccepted()){
			if(announce_web.canGoBack()){
				announce_web.goBack();
			}else{
				finish();//关闭当前页面
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}
}
