/*
 * Shows an H5 page in a WebView for the ad and channel named in the launching intent, and acts on
 * JSON commands that the page sends through a JavaScript bridge. onCreate reports the source. If a
 * user is logged in, it then fetches an access token whose hash becomes StaticHttpurl.SHA1, then
 * fetches the page path, and only after that loads the page; each HTTP reply is passed to a
 * main-thread Handler. A page command either opens another activity, finishes this one, or starts
 * a share: a WeChat login through PrometActivity when no user exists, then a download of the share
 * image. The image is overlaid with an avatar, text and a logo, saved as a PNG and offered on a
 * share board. State passed between these steps lives in fields (url, sharecontent, sharebitmap,
 * list_ss) and in static fields of StaticHttpurl.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

/**
 * The Handlers are created as field initializers while the activity is built on the main thread,
 * so they bind to the main looper; worker threads and HTTP callbacks hand their results back
 * through them.
 */
public class Propelling_Activity  extends Activity implements View.OnClickListener{
    private WebView propelling_web;
	/**
	 * Target address set by the goout, goview and samepar commands just before their thread
	 * starts; the matching handler reads it when opening the next activity, so a later command
	 * overwrites an earlier one.
	 */
	private String url;
	private ImageView back;
	
    private ProgressBar  progressbar_loading;//加载动画
    
    /**
     * adid, channelid and date come from the intent extras and are put into both request URLs and
     * the H5 path.
     */
    private String adid;
    private String channelid;
    private String 	date;	
    private HttpClient client;
    /**
     * Path segment taken from the geturl reply; if that reply cannot be parsed it stays null, and
     * string concatenation then puts the text "null" into the page URL.
     */
    private String url_top;
    
    private mHandler_h5  mHandler_h5 =   new mHandler_h5();
    private mHandler      mHandler          = new  mHandler();
    private mHandler_01  mHandler_01  = new  mHandler_01();
    
    private SharedPreferences sharedPreferences;//存储数据
    private Context 	mContext;
 	private GestureDetector mDetector;
 	/**
 	 * Stays empty unless a user exists at onCreate; as a path segment, an empty uid leaves two
 	 * adjacent slashes in the H5 URL.
 	 */
 	private String uid="";
	
	 private final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.example.tv_hunter");
	 /**
	  * Parsed from the page's share command; it supplies channelid, img, x, y and text to the
	  * share steps.
	  */
	 private JSONObject sharecontent;
	 private String weixin_openid;
	 private String weixin_access_token;
	 /**
	  * Set by the download thread and read by mHandler_01 on the main thread.
	  */
	 private Bitmap sharebitmap;
	 
	
	
	   @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			SetupActivity.set_FullScreen(this);
			setContentView(R.layout.propelling_layout);
			// The same "userInfo" preferences are written after a successful login in
			// onActivityResult.
			sharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// A fling that ends more than 10 pixels to the right of where it started closes the
			// activity; touches reach the detector only through onTouchEvent below.
			mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {  
		        @Override  
		        public boolean onFling(MotionEvent e1, MotionEvent e2,  
		                float velocityX, float velocityY) {  
		            if(e2.getRawX() - e1.getRawX()>10){   
		            	finish();
		            }  
		            return super.onFling(e1, e2, velocityX, velocityY);  
		        }  
		    });  
			
			// getExtras() is dereferenced directly, so launching this activity without extras
			// throws here.
			adid=getIntent().getExtras().getString("adid");
			channelid=getIntent().getExtras().getString("channelid");
			date=getIntent().getExtras().getString("date");
			mContext=this;
			
			// Reports the source and channel; the reply goes through callbackData_success to
			// mHandler_success.
			AnsynHttpRequest.requestByGet(mContext, callbackData_success, StaticHttpurl.discate_success+"?source="+getIntent().getExtras().getString("source")+"&&channelid="+channelid);
			
			initView();
			
			addWXPlatform();
			
			if(StaticHttpurl.user!=null){
				User mUser = StaticHttpurl.user ;
				uid=mUser.getUid()+"";
			}	
			
			// Order matters: with a user, the SHA1 reply handler issues the geturl request itself,
			// so the hash is ready before the page URL is built. Without a user, SHA1 is cleared
			// so that a value left from earlier is not put into the URL, and geturl is requested
			// at once.
			if(StaticHttpurl.user!=null){
				AnsynHttpRequest.requestByGet(mContext, callbackData_SHA1, StaticHttpurl.getSHA1+"?uid="+uid);	
			}else{
				StaticHttpurl.SHA1="";
				AnsynHttpRequest.requestByGet(mContext, callbackData_geturl, StaticHttpurl.geturl+"?rid="+adid+"&&channelid="+channelid);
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
		
		/**
		 * 初始化界面
		 */
	    private void initView() {
	    	propelling_web=(WebView) findViewById(R.id.propelling_web);
	    	// Must run before any loadUrl, because it installs the clients and the JavaScript
	    	// bridge.
	    	initWebView(propelling_web);
	    	back=(ImageView) findViewById(R.id.back);
	    	back.setOnClickListener(this);
	    	progressbar_loading=(ProgressBar) findViewById(R.id.progressbar_loading);//加载进度条
		}
	    
	    private void initWebView(WebView webview) {
	        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
	        webview.getSettings().setBlockNetworkImage(false); 
	        // Pages are always fetched fresh, never from the WebView cache.
	        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
	        webview.getSettings().setAllowFileAccess(true);         
	        
	        WebSettings webSettings = webview.getSettings();   
	        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。     
	        webSettings.setLoadWithOverviewMode(true);     
	        webSettings.setDomStorageEnabled(true);
	        
	        webview.setInitialScale(100);//初始缩放比例100%     
	        // JavaScript must be on for the page to call the propellingJS bridge.
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setPluginState(WebSettings.PluginState.ON);
	        
	        webview.setWebViewClient(new CustomWebViewClient());
	        webview.setWebChromeClient(new CustomWebChromeView());
	        
	        
	        
	        webview.setSaveEnabled(false);
	        
	        try {
	            // The page reaches Reward as window.propellingJS, for example
	            // propellingJS.login(jsonText).
	            webview.addJavascriptInterface(new Reward(), "propellingJS"); //JS调用java安卓接口 
			} catch (Exception e) {
			    System.out.print(e);
			}
		    
		}

	    public void setValue(int progress) {
	    }

		/**
		 * 自定义Webview加载界面
		 */
		private class CustomWebChromeView extends WebChromeClient {  
		    @Override  
		    public void onProgressChanged(WebView view, int newProgress) {   
		            // The bar is shown once, on the first progress report below 100, and hidden at
		            // 100; because isAdd is never reset, later page loads do not show it again.
		            if (newProgress == 100) {  
		            	progressbar_loading.setVisibility(View.GONE);//加载完网页进度条消失  
		            }else if(!isAdd){
				    	 progressbar_loading.setVisibility(View.VISIBLE);//开始加载网页时显示进度条  
				    	isAdd=true;
				     }  
		    	 super.onProgressChanged(view, newProgress);  
		    }  
		}

		private class CustomWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this WebView, and returning true stops the system from
				// handing it to another app.
				view.loadUrl(url);//在当前WebView中打开链接
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Makes sure network images are allowed once the page is done.
				view.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
		}
		
		/**
		 * Set by CustomWebChromeView the first time the progress bar is shown.
		 */
		private boolean  isAdd=false;
		
		private Handler mHandler_success = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String  ss=msg.obj.toString();	
			}
		};
		/**
		 * Null replies are dropped; others are passed to mHandler_success as msg.obj.
		 */
		private ObserverCallBack callbackData_success = new ObserverCallBack() {	
			@Override
			public void back(String data) {		
				if(data!= null){
					try {
				        Message msg = new Message();
				        msg.obj = data;
				        mHandler_success.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
			}
		};
		
		private Handler mHandler_geturl = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The reply is expected to be a JSON object with a "url" string.
				String  ss=msg.obj.toString();
				JSONObject json;
				try {
					json = new  JSONObject(ss);
				    url_top=json.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when parsing failed, so the page still loads, with url_top left as it
				// was.
				getAccessToken();
		    };
		};
		
		private ObserverCallBack callbackData_geturl = new ObserverCallBack() {	
			@Override
			public void back(String data) {		
				// A null reply is dropped, which means the H5 page is never loaded.
				if(data!= null){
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
		
		
		/**
		 * 加载H5页面
		 */
		private void getAccessToken(){
			// Worked example: with url_top "a", uid "7", adid "3", channelid "5", SHA1 "h" and
			// date "d", the page loaded is weburl + "TVHunter/#/a/7/3/5/h/d//title/".
			propelling_web.loadUrl(StaticHttpurl.weburl+"TVHunter/#/"+url_top+"/"+uid+"/"+adid+"/"+channelid+"/"+StaticHttpurl.SHA1+"/"+date+"//title/");//外部加载地址
		} 
		/**
		 * 外呼安卓js地址
		 *
		 */
		final class Reward {
	        @JavascriptInterface 
	        public void login(final String id) { 
				  mHandler_h5.post(new Runnable() {
				         public void run() {
				        	// Commands are ignored unless the page currently shown has the same
				        	// scheme, host and port as StaticHttpurl.weburl.
				        	if (!isHostPage(propelling_web.getUrl())) {
				        		return;
				        	}
				       		JSONObject   jsonArray;
				 			try {
				 				jsonArray = new JSONObject(id);
				 				
				 				// Keys are checked in the order login, goout, golist, goview,
				 				// samepar, then share. getString throws when a key is absent, so
				 				// to reach a later branch the page must send every earlier key
				 				// with a null value or the text "null"; otherwise the catch below
				 				// ends the command.
				 				if (jsonArray.getString("login").equals("login")) { 
				 					
				 					// Each navigation thread only posts an empty message; the
				 					// matching handler opens the next screen on the main thread.
				 					thread=new UIThread();
				 		    		thread.start();
				 		    		
				 				}else if(!jsonArray.getString("goout").equals("null")){									
									url=jsonArray.getString("goout");
									thread_out=new UIThread_out();
						    		thread_out.start();
				 				}else if(!jsonArray.getString("golist").equals("null")){
									thread_blast=new UIThread_blast();
						    		thread_blast.start();
								}else if(!jsonArray.getString("goview").equals("null")){
									url=jsonArray.getString("goview");
									thread_view=new UIThread_view();
						    		thread_view.start();
								}else if(!jsonArray.getString("samepar").equals("null")){
									JSONObject json=new  JSONObject();
									json=jsonArray.getJSONObject("samepar");
									url=json.getString("url");									
									thread_samepar=new UIThread_samepar();
									thread_samepar.start();
									
								}else{
			        				// The "share" value is itself a JSON text and is parsed a
			        				// second time.
			        				sharecontent=new JSONObject(jsonArray.getString("share"));
									
			        				// Without a user, the flow runs WeChat OAuth, then a
			        				// platform-info request, then PrometActivity with request code
			        				// 101, and onActivityResult resumes the share. With a user,
			        				// the image download starts at once.
			        				if(StaticHttpurl.user==null){
				        				//授权微信
					        			mController.doOauthVerify(Propelling_Activity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
								                @Override
								                public void onStart(SHARE_MEDIA platform) {
								                	Toast.makeText(Propelling_Activity.this, "授权开始", Toast.LENGTH_SHORT).show();
								                }
								                @Override
								                public void onError(SocializeException e, SHARE_MEDIA platform) {
								                	Toast.makeText(Propelling_Activity.this, "授权错误", Toast.LENGTH_SHORT).show();
								                }
								                @Override
								                public void onComplete(Bundle value, SHARE_MEDIA platform) {
								                	weixin_openid=value.getString("openid");
								                	weixin_access_token=value.getString("access_token");
								                	
								                	Toast.makeText(Propelling_Activity.this, "授权完成", Toast.LENGTH_SHORT).show();
								                	mController.getPlatformInfo(Propelling_Activity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
								                            @Override
								                            public void onStart() {
								                                Toast.makeText(Propelling_Activity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();  
								                            }
								                            @Override
								                            public void onComplete(int status, Map<String, Object> info) {
								                                // Only the status is checked; the info map is not
								                                // read, and the login uses the openid and token
								                                // saved in the auth step.
								                                if (status == 200 && info != null) {
								                                	StringBuilder sb = new StringBuilder();
								                                	Intent mIntent = new Intent(Propelling_Activity.this, PrometActivity.class);
								                        			mIntent.putExtra("pyte", 34);
								                        			mIntent.putExtra("request", "post");
								                        			mIntent.putExtra("url", StaticHttpurl.userLog2);
								                        			mIntent.putExtra("partner", "weixin");
								                        			mIntent.putExtra("partner_id", weixin_openid);
								                        			mIntent.putExtra("access_token", weixin_access_token);
								                        			// Request code 101 is the one onActivityResult
								                        			// handles.
								                        			startActivityForResult(mIntent, 101);	 
								                                	
								                                	Log.d("TestData", sb.toString());
								                                	
								                                }else{
								                                    Log.d("TestData","发生错误："+ status);
								                                }
								                            }
								                	});
								                	
								                }
								                @Override
								                public void onCancel(SHARE_MEDIA platform) {
								                	Toast.makeText(Propelling_Activity.this, "授权取消", Toast.LENGTH_SHORT).show();
								                }
					        			});
				        			
			        				}else{
			        					thread_01=new UIThread_01();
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
	    @Override  
	    public boolean onTouchEvent(MotionEvent event) {  
	        // Passes every touch to the detector so that the fling-to-close gesture works.
	        mDetector.onTouchEvent(event);  
	        return super.onTouchEvent(event);  
	    }  

	    /**
	     * Compares only scheme, host (ignoring case) and port, so pages that differ only in path
	     * or fragment match. Uri.getPort() gives -1 when no port is written, so an explicit
	     * default port does not match an absent one.
	     */
	    private boolean isHostPage(String pageUrl) {
	    	if (pageUrl == null || StaticHttpurl.weburl == null) {
	    		return false;
	    	}
	    	Uri page = Uri.parse(pageUrl);
	    	Uri base = Uri.parse(StaticHttpurl.weburl);
	    	return base.getHost() != null
	    			&& base.getHost().equalsIgnoreCase(page.getHost())
	    			&& base.getScheme() != null
	    			&& base.getScheme().equalsIgnoreCase(page.getScheme())
	    			&& base.getPort() == page.getPort();
	    }
	    

		/**
		 * Registers two WeChat handlers with the same credentials: the first for chats, the
		 * second, marked setToCircle, for Moments.
		 */
		private void addWXPlatform() {
			// 添加微信平台
			String  appId="YOUR_WEIXIN_APP_ID";
			String 	appSecret="YOUR_WEIXIN_APP_SECRET";
			UMWXHandler wxHandler = new UMWXHandler(this,appId,appSecret);
			wxHandler.setRefreshTokenAvailable(false);
			wxHandler.addToSocialSDK();

			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(this,appId,appSecret);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
		}
		
		/**
		 * Any exception from building or showing the share board is printed and otherwise ignored.
		 */
		private void addCustomPlatforms() {
			try{
				postShare();// 分享
			}catch(Exception e){
				System.out.println(e);
			}
			
		}
		
		private void postShare() {
			try {
				 // Throws JSONException, caught below, when the share content has no "channelid".
				 CustomShareBoard shareBoard = new CustomShareBoard(this, sharecontent.getString("channelid"));  
		            //显示UMShareBoard  
		            
		            shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); 
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		
		/**
		 * Reads the PNG that saveBitmap writes, so it has to run after saveBitmap, as getMyBitmap
		 * does.
		 */
		private void setShareContent() {
			// 配置微信分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTargetUrl("你的URL链接");
			weixinContent.setShareMedia(new UMImage(this,
							BitmapFactory.decodeFile("/mnt/sdcard/TVLS/cnmpjj.png")));
			mController.setShareMedia(weixinContent);

			CircleShareContent circleMedia = new CircleShareContent();//朋友圈
			circleMedia.setShareImage(new UMImage(this,
							BitmapFactory.decodeFile("/mnt/sdcard/TVLS/cnmpjj.png")));
			circleMedia.setTargetUrl("你的URL链接");
			mController.setShareMedia(circleMedia);

		}

		
		@Override
		public void onClick(View v) {
			 // Clicks are acted on only when Util_Avoid.isClickAccepted() returns true.
			 if(Util_Avoid.isClickAccepted())  {
				 if(v==back){//返回物色页面
					 // The back button first walks back through the WebView history and closes the
					 // activity only when there is none.
					 if(propelling_web.canGoBack()==true){//点击返回按钮的时候判断有没有上一页  
		                	propelling_web.goBack(); // goBack()表示返回WebView的上一页面  
		            	}else{
		            		finish();
		            		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		            	}
				 }
			 }
		}
		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// Only request code 101 with a "json" extra is handled. A status of "200", compared as
			// a string, logs the user in. Both login branches store the user, save partner_id and
			// pass in preferences, load the default avatar and restart the image download. Only
			// the "first" branch zeroes the three counters, and only the other branch clears
			// first_flag.
			if (data!=null) {
					try {
						String json=data.getExtras().getString("json");
						if (requestCode==101) {
							JSONObject   jsonArray = new JSONObject(json);
							if (jsonArray.getString("status").equals("200")) {
								if(jsonArray.getString("first").equals("true")){
									StaticHttpurl.name_tag=true;
									SetupActivity.set_Toase(this, "登录成功");	
									User   mUser = JsonString.set_RegistraUser(jsonArray.getString("message"));
									StaticHttpurl.user=mUser;
									
									StaticHttpurl.user.setActivitytimes("0");
								    StaticHttpurl.user.setAdtimes("0");
								    StaticHttpurl.user.setExchangetimes("0");
								    	
								    SharedPreferences.Editor editor=sharedPreferences.edit();
								  	editor.putString("userName", 	mUser.getPartner_id().toString());
								  	editor.putString("password", 	mUser.getPass().toString());
								    editor.putBoolean("ischeck", true);
								    // commit() writes synchronously, so the saved login is on disk
								    // before the download starts.
								    editor.commit();
								    
								    Resources   res =getResources(); 
								    /** 得到   bitmap   对象  */
								   InputStream  is  =  res.openRawResource(R.drawable.per_icon);
								   Bitmap mBitmap  =  BitmapFactory.decodeStream(is);
								   // getMyBitmap draws this as the avatar and needs it to be
								   // non-null.
								   StaticHttpurl.personal_icon=mBitmap;
								   
				 					// Resumes the share that was waiting for login; sharecontent
				 					// was already set before the OAuth began.
				 					thread_01=new UIThread_01();
				 		    		thread_01.start();
								}else{
									StaticHttpurl.name_tag=true;
									SetupActivity.set_Toase(this, "登录成功");	
									User   mUser = JsonString.set_RegistraUser(jsonArray.getString("message"));
									StaticHttpurl.user=mUser;
									StaticHttpurl.first_flag=false;
									
								    SharedPreferences.Editor editor=sharedPreferences.edit();
								  	editor.putString("userName", 	mUser.getPartner_id().toString());
								  	editor.putString("password", 	mUser.getPass().toString());
								    editor.putBoolean("ischeck", true);
								    editor.commit();
								    
								    Resources   res =getResources(); 
								    /** 得到   bitmap   对象  */
								   InputStream  is  =  res.openRawResource(R.drawable.per_icon);
								   Bitmap mBitmap  =  BitmapFactory.decodeStream(is);
								   StaticHttpurl.personal_icon=mBitmap;
								   
				 					thread_01=new UIThread_01();
				 		    		thread_01.start();
								}		
							}else{
								// For any status other than "200", the server's message is shown
								// instead.
								SetupActivity.set_Toase(this, jsonArray.getString("message"));	
							}						
						}
					} catch (Exception e) {
						// A missing extra or malformed JSON ends up here and only prints.
						System.out.println(e);
					}
            }
		}	
		
		/**
		 *  动画效果                                   
		 */
		@Override
		public void onBackPressed() { // 返回键功能等同于goBack()
			// Same rule as the back button, but closing uses the slide-down animation instead.
			if(Util_Avoid.isClickAccepted()){
				 if(propelling_web.canGoBack()){//点击返回按钮的时候判断有没有上一页  
		            	propelling_web.goBack(); // goBack()表示返回WebView的上一页面  
		            }else{
		            	finish();//退出当前Activity  
		            	overridePendingTransition(R.anim.in_from_up, R.anim.out_to_bottom);   	
		            }
			}
		}
		
		/**
		 * Worked example: a 400x300 source becomes a 400x225 canvas; with x 0.5 and y 0.4, btW is
		 * 200 and btH is (int)(300*0.4*0.75) = 90. The avatar goes at (200,66), the small box
		 * spans 224..248 by 74..106, and the text starts at x 260 with baseline 98. The logo sits
		 * 156 pixels from the right edge and 48 pixels from the bottom.
		 */
		private  void getMyBitmap(Bitmap bt){//合成图片
		      double Xper=0.0;
			  double Yper=0.0;
			  String text="";
			  int 	 btW=bt.getWidth();
			  int 	 btH=bt.getHeight();
			  // The source is squeezed vertically to 75% of its height, not cropped, and drawn
			  // into a canvas of that size.
			  Bitmap bt1=Bitmap.createBitmap(btW, (int) (btH*0.75),Bitmap.Config.ARGB_8888);
			  Bitmap bitmap=Bitmap.createScaledBitmap(bt, btW, (int) (btH*0.75), true);
			  try {
				  Xper=sharecontent.optDouble("x", 0.0);
				  Yper=sharecontent.optDouble("y", 0.0);
				  text=sharecontent.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  // A missing "x" or "y" counts as 0.0, so the overlay is drawn at that edge; a
			  // missing "text" leaves the text empty.
			  btW=(int) (btW*Xper);
			  btH=(int) (btH*Yper*0.75);
			  Canvas mCanvas=new Canvas(bt1);		  
			  mCanvas.drawBitmap(bitmap, 0f, 0f, null);			   
			  // Fills list_ss with the wrapped lines, which the box sizes and the drawing loop
			  // below read.
			  pattarm_string(text);
			  
			  Paint paint_back= new Paint();
			  paint_back.setColor(0xff000000);
			  paint_back.setAlpha(178);
			  mCanvas.drawRect(btW+24, btH-24+8, btW+24+24, btH+24-8, paint_back);
			  // Two or more lines get a fixed 240-pixel-wide box that is 32 pixels taller. One
			  // line gets a box 24 pixels per character wide, plus 24. Empty text gets no box.
			  if(list_ss.size()>1){
				  mCanvas.drawRect(btW+24+24, btH-24+8, btW+24+216+24+24, btH+24-8+32, paint_back);
			  }else if(list_ss.size()==1){
				  mCanvas.drawRect(btW+24+24, btH-24+8, btW+24+list_ss.get(0).length()*24+24+24, btH+24-8, paint_back);
			  }	
			  Paint mPaint= new Paint(); 
			  mPaint.setAntiAlias(true);
			  mPaint.setColor(0xffffffff);
			  mPaint.setTextSize(24f);
			  // Only the first two lines are drawn, 32 pixels apart, even when the text wraps to
			  // more.
			  for(int i=0;i<list_ss.size();i++){
				  if(i<2){
					  mCanvas.drawText(list_ss.get(i), btW+48+12,btH+8+i*32, mPaint);
				  }
			  }	 
			  Bitmap bt2=Bitmap.createScaledBitmap(StaticHttpurl.personal_icon, 48, 48, true);
			  Paint paint= new Paint(); 
			  mCanvas.drawBitmap(bt2, btW, btH-24, paint);
			   
			  Paint paint1= new Paint(); 
			  mCanvas.drawBitmap(SetupActivity.get_ShareLogo(this), bitmap.getWidth()-48*3.25f,bitmap.getHeight()-48, paint1);
			  
			  // The file must be written before setShareContent reads it back.
			  saveBitmap(bt1);
			  
			  // Empties list_ss because pattarm_string only appends, so the next image starts with
			  // no lines.
			  list_ss.removeAll(list_ss);
			  setShareContent();
			  addCustomPlatforms();
		}
		
		/**
		 * Creates the folder if needed, deletes any old file, then writes the bitmap as PNG.
		 * Errors are only printed, and since the old file is already gone, nothing is left for
		 * setShareContent to read.
		 */
		public void saveBitmap(Bitmap bm) {
		    File f = new File("/mnt/sdcard/TVLS/");
		    if (!f.exists()) {
		    	try{
		    		f.mkdirs();
		    	}catch (Exception e) {
				}
		    }
		    f = new File("/mnt/sdcard/TVLS/", "cnmpjj.png");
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
		
	    // 按显示宽度把文字拆成多行，每行约14个英文字符宽
	    private void  pattarm_string(String  ss) {
	    	  // Characters U+0000 to U+00FF count 1 and all others 1.6, and a line closes once the
	    	  // count reaches 14. That gives 14 Latin characters, or 9 wider ones (8 make 12.8, 9
	    	  // make 14.4), per line. The last partial line is added at the final character, and
	    	  // an empty string adds no line.
	    	  char[]  cc=ss.toCharArray(); 
	    	  double      m=0.0;
	    	  int         start=0;
	    	  for(int pp=0;pp<cc.length;pp++){
	    		  char  c=cc[pp];
	    		  if(c>= 0x0000 && c<= 0x00FF ){//英文 数字
	    			  m++;
	    		  }else{
	    			  m=m+1.6;
	    		  }
	    		  
	    		  if(m>=14){
	    			  list_ss.add(ss.substring(start, pp+1));
	    			  m=0.0;
	    			  start=pp+1;
	    		  }else if(pp==cc.length-1){
	    			  list_ss.add(ss.substring(start, pp+1));
	    			  m=0.0;
	    			  start=pp+1;
	    		  }
	    	  }
		}
	    
	    /**
	     * 分享
	     */
	    private   UIThread_01  thread_01;
	    /**
	     * Downloads the "img" URL off the main thread with a 5-second connect timeout, then always
	     * posts to mHandler_01.
	     */
	    private class UIThread_01 extends Thread {
			@Override
			public void run() {
				
				try{
					 
					// Creates the shared client once and reuses it from StaticHttpurl.client
					// afterwards.
					if (StaticHttpurl.client==null) {
						client=new HttpClient();	
						StaticHttpurl.client=client;
					}else{
						client=StaticHttpurl.client;
					}			 	
		            URL url = new URL(sharecontent.getString("img"));
		            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		            conn.setRequestMethod("GET");
		            conn.setConnectTimeout(5000);

		            Bitmap bitmap = null;
		            
					if (conn.getResponseCode() == 200) {
						InputStream inputStream= conn.getInputStream();		  
						bitmap = BitmapFactory.decodeStream(inputStream);
					}
					// sharebitmap is assigned only if no exception is thrown. It stays null when
					// the reply is not 200. The message below is sent in every case, and the
					// handler shares nothing without a bitmap.
					sharebitmap=bitmap;		
		        }catch(Exception  e){
		        	System.out.println(e);
		        }
				  
				/**
				 * 发送message消息进行界面更新
				 */
				Message  msg =new Message();
				Bundle   bundle=new Bundle();
				bundle.putString("color", "红色");
				msg.setData(bundle);
				mHandler_01.sendMessage(msg);// 发送message到 handler中
			}
		}

		private class mHandler_01 extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle   bundle=msg.getData();
				String   msgString=bundle.getString("color");
				// Composes and shares only when the download produced a bitmap; otherwise the
				// share ends quietly.
				if(sharebitmap!=null){
					getMyBitmap(sharebitmap);
				}
			}
		}

		 private   UIThread  thread;
		 private class UIThread extends Thread {

				@Override
				public void run() {
					
					/**
					 * 发送message消息进行界面更新
					 */
					Message  msg =new Message();
					Bundle   bundle=new Bundle();
			
					msg.setData(bundle);
					mHandler.sendMessage(msg);// 发送message到 handler中
				}
			}

		/**
		 * Handles the page's login command by opening UserLog_Activity.
		 */
		private class mHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle   bundle=msg.getData();
				Intent   intent=new Intent(Propelling_Activity.this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
		 
		 private   UIThread_blast  thread_blast;
		 private class UIThread_blast extends Thread {

				@Override
				public void run() {
					
					/**
					 * 发送message消息进行界面更新
					 */
					Message  msg =new Message();
					Bundle   bundle=new Bundle();
			
					msg.setData(bundle);
					mHandler_blast.sendMessage(msg);// 发送message到 handler中
				}
			}
		 
		 
		 
		
		private mHandler_blast mHandler_blast=new mHandler_blast();
		private class mHandler_blast extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle   bundle=msg.getData();
				// Sets the static isblasts flag before finishing this activity.
				StaticHttpurl.isblasts=true;
				finish();
				

			}
		}
		
		 private   UIThread_out  thread_out;
		 private class UIThread_out extends Thread {

				@Override
				public void run() {
					
					/**
					 * 发送message消息进行界面更新
					 */
					Message  msg =new Message();
					Bundle   bundle=new Bundle();
			
					msg.setData(bundle);
					mHandler_out.sendMessage(msg);// 发送message到 handler中
				}
			}
		
		private mHandler_out mHandler_out=new mHandler_out();
		/**
		 * Opens Shop_Activity with the address from the goout command.
		 */
		private class mHandler_out extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle   bundle=msg.getData();
				Intent   intent=new Intent(Propelling_Activity.this, Shop_Activity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
		
		
		 private   UIThread_view  thread_view;
		 private class UIThread_view extends Thread {

				@Override
				public void run() {
					
					/**
					 * 发送message消息进行界面更新
					 */
					Message  msg =new Message();
					Bundle   bundle=new Bundle();
			
					msg.setData(bundle);
					mHandler_view.sendMessage(msg);// 发送message到 handler中
				}
			}
		
		private mHandler_view mHandler_view=new mHandler_view();
		/**
		 * Opens View_Activity with the address from the goview command.
		 */
		private class mHandler_view extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle   bundle=msg.getData();
				Intent   intent=new Intent(Propelling_Activity.this, View_Activity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
		
		/**
		 * Wrapped share text, filled by pattarm_string and emptied at the end of getMyBitmap.
		 */
		private List<String>      list_ss= new ArrayList<String>();
		
		/**
		 * Used only to post bridge Runnables; posted Runnables run directly and do not pass
		 * through handleMessage.
		 */
		private class mHandler_h5 extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle   bundle= msg.getData();
				String   msgString=bundle.getString("color");
				
		
			}
		}
		 private   UIThread_samepar  thread_samepar;
		 private class UIThread_samepar extends Thread {

				@Override
				public void run() {
					
					/**
					 * 发送message消息进行界面更新
					 */
					Message  msg =new Message();
					Bundle   bundle=new Bundle();
			
					msg.setData(bundle);
					mHandler_samepar.sendMessage(msg);// 发送message到 handler中
				}
			}

		
		private mHandler_samepar mHandler_samepar=new mHandler_samepar();
		/**
		 * Opens Samepar_Activity with the "url" field of the samepar object.
		 */
		private class mHandler_samepar extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle   bundle=msg.getData();
				Intent   intent=new Intent(Propelling_Activity.this, Samepar_Activity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}

		private ObserverCallBack callbackData_SHA1 = new ObserverCallBack() {
			
			@Override
			public void back(String data) {		
				// A null token reply is dropped, so neither geturl nor the page load happens.
				if(data!= null){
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
		private Handler mHandler_SHA1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String  ss=msg.obj.toString();
				JSONObject   json_obj;
				try {
					json_obj = new JSONObject(ss);
					// Only a code of 200 sets SHA1, to MD5.md5 of a fixed prefix plus the
					// access_token; otherwise SHA1 keeps its earlier value.
					if(json_obj.getInt("code")==200){
			        	StaticHttpurl.SHA1=MD5.md5("cskj2014"+json_obj.getString("access_token"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Requested after every parsed or failed token reply, so the page path is fetched
				// only once the token step has finished.
				AnsynHttpRequest.requestByGet(mContext, callbackData_geturl, StaticHttpurl.geturl+"?rid="+adid+"&&channelid="+channelid);
		    };
		};
}
