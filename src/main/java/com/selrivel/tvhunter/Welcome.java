/*
 * Splash screen that chooses between the guide pager and MainActivity, preparing shared state in
 * StaticHttpurl along the way. Offline, it jumps straight there. Online, it loads the share logo
 * and fires three asynchronous GETs whose callbacks post to main-thread handlers that store the
 * token, tips and media IPs. It also starts UIThread_config, which fetches the CSRF token
 * synchronously and then signals Conifg. Conifg runs this Activity's run() on a new thread, which
 * waits two seconds. On first use that thread fetches tips and opens the pager; otherwise it logs
 * in with saved credentials before opening MainActivity.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.MyApplication;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.InputStream;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends Activity implements Runnable {
	private HttpClient client;
	private String jsonString;
	
	private boolean isFirstUse;
	private UIThread_02 thread_02; // 更新UI的线程2
	private mHandler_01 mHandler_01 = new mHandler_01(); // 处理线程2消息的Handler对象
	/**
	 * Chooses the screen mHandler_01 opens: 0 selects the pager, and run() sets it to 0 before
	 * starting the tips thread.
	 */
	private int tag;
	private boolean ischeck;
	private SharedPreferences preferences;
	/**
	 * Created on the main thread with the Activity, so its handleMessage runs on the main looper;
	 * the same holds for every Handler field here.
	 */
	private Conifg config=new Conifg();
	private CallbackReceiver callbackReceiver;
	private PushAgent mPushAgent;
	public Context context;
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		context = this;
		StaticHttpurl.isfirst = true;
		preferences = this.getSharedPreferences("isFirstUse",
				Context.MODE_PRIVATE);
		// Read once here; it is cleared only at the end of run(), so an offline first launch shows
		// the pager again next time.
		isFirstUse = preferences.getBoolean("isFirstUse", true);
		printKeyValue();//获取go_to
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable(MyApplication.mRegisterCallback);
		StaticHttpurl.device_token=UmengRegistrar.getRegistrationId(context);
		
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_receiver_action");// 只有持有相同的action的接受者才能接收此广播
		this.registerReceiver(callbackReceiver, filter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Offline starts skip all requests, including the isFirstUse reset.
		if (!SetupActivity.isConnect(Welcome.this)) {
			// 网络没有连接
			 if (isFirstUse) {
			 startActivity(new Intent(this,
			 AndyViewPagerActivity.class));
			 finish();
			 } else {
			 startActivity(new Intent(this, MainActivity.class));
			 finish();
			 }
		} else {
			// Decodes the share logo once and keeps the bitmap in StaticHttpurl for other screens.
			InputStream is = getResources()
					.openRawResource(R.drawable.share_logo);
			Bitmap  mBitmap= BitmapFactory.decodeStream(is);
			StaticHttpurl.share_logo=mBitmap;
			//服务器发给服务端的令牌
			AnsynHttpRequest.requestByGet(context, callbackData_config, StaticHttpurl.config);
			//app各个模块Tips
			AnsynHttpRequest.requestByGet(context, callbackData_tips, StaticHttpurl.tips);
			//视频和音频组，IP 
			AnsynHttpRequest.requestByGet(context, callbackData_ips, StaticHttpurl.ips);
			// 联网成功：先取令牌，再启动线程
			new UIThread_config().start();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate, so each instance registers and
		// unregisters exactly once.
		unregisterReceiver(callbackReceiver);
	}

	@Override
	public void run() {
		try {
			// 静默两秒
			Thread.sleep(2 * 1000);
			if (isFirstUse) {
				tag = 0;
				thread_02 = new UIThread_02(); // 获取信息
				thread_02.start();
				
			} else {
				SharedPreferences preferences_user = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				// "ischeck" marks saved credentials; without it, MainActivity opens with no login
				// attempt.
				ischeck=preferences_user.getBoolean("ischeck", false);
				if (ischeck) {
					try {
						// Reuses the one HttpClient kept in StaticHttpurl, so cookies and state
						// are shared with the other threads and screens.
						if (StaticHttpurl.client == null) {
							client = new HttpClient();
							StaticHttpurl.client = client;
						} else {
							client = StaticHttpurl.client;
						}
						
						client.getParams().setContentCharset("UTF-8");
						
						PostMethod post = new PostMethod(StaticHttpurl.userLog);
						post.setParameter("m",
								preferences_user.getString("userName", "111"));// 向远程服务器发送用户名
						post.setParameter("pass",
								preferences_user.getString("password", "111"));// 向远程服务器发送密码
						post.setParameter("device", "android");
						post.setParameter("deviceToken",
								StaticHttpurl.device_token);
						// csrfToken was set by UIThread_config before it signalled Conifg, so the
						// token is normally present when this post is built.
						post.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);// 检测令牌
						client.executeMethod(post);
						jsonString = post.getResponseBodyAsString();
						// Throws when the response sets no cookie; the catch below then opens
						// MainActivity, and the finish() after this block still closes the splash.
						StaticHttpurl.cookie=client.getState().getCookies()[0].toString();
						JSONObject jsonArray;
						jsonArray = new JSONObject(jsonString);

						if (jsonArray.getString("status").equals("200")) {// 根据登陆请求判断用户名和密码

							User user = JsonString.set_RegistraUser(jsonArray
									.getString("message"));
							StaticHttpurl.user = user;
							startActivity(new Intent(this, MainActivity.class));
							finish();
						} else {
							startActivity(new Intent(this, MainActivity.class));
							finish();
						}
					} catch (Exception e) {
						System.out.println(e);
						startActivity(new Intent(this, MainActivity.class));
					}
				} else {
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
			}
			
			// Reached on every path through run() except an InterruptedException, so any online
			// launch clears the first-use flag.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstUse", false);
			editor.commit();
			finish();
		} catch (InterruptedException e) {
			System.out.println(e);
		}
	}
	// token回调方法
		private ObserverCallBack callbackData_config = new ObserverCallBack() {

			// Called by AnsynHttpRequest; a null body is dropped, so the token keeps its previous
			// value.
			@Override
			public void back(String data) {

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
		
		private Handler mHandler_config = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				String ss = msg.obj.toString();
				try {
					JSONObject json_count = new JSONObject(ss);
					// This is a second writer of csrfToken besides UIThread_config; whichever
					// finishes last wins.
					StaticHttpurl.csrfToken = json_count
							.getString("csrfToken");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		
		private ObserverCallBack callbackData_tips = new ObserverCallBack() {

			@Override
			public void back(String data) {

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

		private Handler mHandler_tips = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				String ss = msg.obj.toString();
				try {
					JSONArray json = new JSONArray(ss);
					// The array needs six entries: with four, tip is assigned from 0–2, then
					// get(4) throws, leaving tip_radio unchanged.
					StaticHttpurl.tip = new String[] { json.get(0).toString(),json.get(1).toString(),
							json.get(2).toString() };
					StaticHttpurl.tip_radio=new String[] { json.get(3).toString(),json.get(4).toString(),
							json.get(5).toString() };
					System.out.println(StaticHttpurl.tips);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		
		private ObserverCallBack callbackData_ips = new ObserverCallBack() {

			@Override
			public void back(String data) {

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

		private Handler mHandler_ips = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				String ss = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(ss);
					// Both keys are required; if "video" is present but "audio" is missing,
					// video_ip is set and audio_ip keeps its old value.
					StaticHttpurl.video_ip=json.getString("video");
					StaticHttpurl.audio_ip=json.getString("audio");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		
		
		/**
		 * Receives UIThread_config's signal and moves the flow to run() on a fresh thread; the
		 * bundled "color" value is not used.
		 */
		private class Conifg extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 获取相应的关键字的数据
				String color = msg.getData().getString("color");
				new Thread(Welcome.this).start();
			}
		}

	/**
	 * 获取令牌的线程
	 */
	private class UIThread_config extends Thread {
		/**
		 * Fetches the token synchronously so that run() can include it in the login post.
		 */
		public void run() {
			String state = null;
			try {
				HttpClient client;
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				GetMethod get = new GetMethod(StaticHttpurl.config);
				client.getParams().setContentCharset("UTF-8");
				client.executeMethod(get);
				String jsonString = get.getResponseBodyAsString();
				get.releaseConnection();
				JSONObject json = new JSONObject(jsonString);
				StaticHttpurl.csrfToken=json.getString("csrfToken");
			} catch (Exception e) {
				System.out.println(e);
			}

			// Sent even if the request failed, so the splash always proceeds; state is never
			// assigned here, so "color" is null.
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("color", state);
			msg.setData(b);
			config.sendMessage(msg); // 向Handler发送消息
		}
	}

	/**
	 * 获取Tips的线程2
	 */
	private class UIThread_02 extends Thread {
		/**
		 * Used only on first use; its body, or null on failure, is passed to mHandler_01 under
		 * "color".
		 */
		public void run() {
			String state = null;
			try {
				HttpClient client;
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				GetMethod get = new GetMethod(StaticHttpurl.tips);
				client.getParams().setContentCharset("UTF-8");
				client.executeMethod(get);
				String jsonString = get.getResponseBodyAsString();
				get.releaseConnection();
				state = jsonString;
			} catch (Exception e) {
				System.out.println(e);
			}

			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("color", state);
			msg.setData(b);
			mHandler_01.sendMessage(msg); // 向Handler发送消息,更新UI
		}
	}

	/**
	 * 用于更新主界面UI的Handler2
	 */
	private class mHandler_01 extends Handler {
		// 该方法处理消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 获取相应的关键字的数据
			String color = msg.getData().getString("color");
			try {
				// A null or malformed body throws here and is caught, so navigation below still
				// happens.
				JSONArray json = new JSONArray(color);
				StaticHttpurl.tip = new String[] { json.get(0).toString(),json.get(1).toString(),
						json.get(2).toString() };
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			// With tag 0 this opens the guide pager, even though run() has already finished this
			// Activity.
			if (tag == 0) {
				startActivity(new Intent(Welcome.this,
						AndyViewPagerActivity.class));
			} else if (tag == 1) {
				startActivity(new Intent(Welcome.this, MainActivity.class));
			}
		}
	}

	/**
	 * Builds an alert whose OK button closes this Activity.
	 */
	public void showInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息");
		builder.setMessage("网络没有连接！");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
					}
				});

		builder.create().show();
	}
	
	private void printKeyValue() {
		Bundle bun = getIntent().getExtras();
		if(bun!=null){
		Set<String> keySet = bun.keySet();
		// Each key overwrites go_to, so with several extras the key the set yields last wins; a
		// non-String value is read as null.
		for (String key : keySet) {
			String value = bun.getString(key);
			StaticHttpurl.go_to=value;
		}}
	}
	
	// 广播接受者
	class CallbackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only this action is registered in onCreate; the posted runnable has an empty body.
			if (intent.getAction().equals("callback_receiver_action")) {
				handler.post(new Runnable() {

					@Override
					public void run() {

					}
				});

			}

		}

	}

}
