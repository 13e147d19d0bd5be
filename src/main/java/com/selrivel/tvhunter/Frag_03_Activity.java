/*
 * Shows a web page in the fragment's WebView and reloads it on every onResume, with a spinner
 * while it loads. initWebView sets up the view once, when the layout is inflated: JavaScript and
 * DOM storage on, no cache, a wide viewport, and clients that keep links inside the view and drive
 * progressbar_loading. onResume records the logged-in uid, or an empty string, and then loads the
 * fixed address in getAccessToken.
 */
package com.selrivel.tvhunter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selrivel.tvhunter.view.BaseFragment;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

public class Frag_03_Activity extends BaseFragment {

	private WebView same_web;
	private Context mcontext;
	private ProgressBar progressbar_loading;
	private String uid;
	/**
	 * Once the spinner has been shown this stays true, so after the first load reaches 100 the
	 * spinner stays hidden for every later load.
	 */
	private boolean isAdd = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.same_layout, container, false);
		mcontext = getActivity();
		same_web = (WebView) view.findViewById(R.id.same_web);
		initWebView(same_web);

		progressbar_loading = (ProgressBar) view
				.findViewById(R.id.progressbar_loading);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (StaticHttpurl.user != null) {
			uid = StaticHttpurl.user.getUid() + "";
			
		} else {
			uid = "";
		}
		// Runs on every resume, so each return to this fragment loads the page from the start.
		getAccessToken();
	}

	private void getAccessToken() {
		same_web.loadUrl("http://www.duiba.com.cn/autoLogin/autologin?uid=888&credits=0&appKey=YOUR_APP_KEY&sign=YOUR_SIGN&timestamp=1436263873000");
	}

	  private void initWebView(WebView webview) {  
	        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  
	        webview.getSettings().setBlockNetworkImage(false);  
	        // With no cache, every load fetches the page again from the network.
	        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webview.getSettings().setAllowFileAccess(true);
	        WebSettings webSettings = webview.getSettings();  
	        webSettings.setUseWideViewPort(true);
	        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
	        webSettings.setDomStorageEnabled(true);   
	        webview.setInitialScale(100);
	        webSettings.setJavaScriptEnabled(true); // 支持js  
	         
	        webview.setWebViewClient(new CustomWebViewClient());
	        webview.setWebChromeClient(new CustomWebChromeView());  
	        // Saved state is off, so the page is not restored with the fragment; onResume loads it
	        // again in any case.
	        webview.setSaveEnabled(false);
	    } 
	
	// Web视图
	private class CustomWebViewClient extends WebViewClient {

		// 在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        view.loadUrl(url);//如果页面中链接，如果希望点击链接继续在当前browser中响应  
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

	private class CustomWebChromeView extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// progressbar_loading is looked up after initWebView, but progress arrives only once
			// onResume starts a load, and by then the field is set.
			if(newProgress == 100){
				progressbar_loading.setVisibility(View.GONE);
			}else if(!isAdd){
				progressbar_loading.setVisibility(View.VISIBLE);
				isAdd = true;
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
