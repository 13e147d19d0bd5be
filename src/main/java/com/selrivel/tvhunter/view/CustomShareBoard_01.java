/*
 * A popup panel with two share targets, WEIXIN and WEIXIN_CIRCLE. Tapping either hands the share
 * to the Umeng controller, which reports the result in a short toast and then closes the popup.
 * UIThread can post the user id, token and channel id to the share_back address on a background
 * thread and pass the response body to mHandler. mHandler parses it on the thread that built the
 * popup and, when points were added, shows a dialog and starts the rTiming countdown. The timing
 * counter is shared between hTiming's runnable and that handler.
 */
package com.selrivel.tvhunter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomShareBoard_01 extends PopupWindow implements View.OnClickListener {
	/**
	 * postShare below sends whatever content this controller already holds; nothing in this class
	 * sets it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.example.tv_hunter");
	private Activity mActivity;
	private String channel_id;
	private HttpClient client;
	private UIThread thread;
	/**
	 * Created with the popup, so it binds to the constructing thread's Looper; that is how
	 * UIThread's result gets back to that thread.
	 */
	private mHandler mHandler = new mHandler();

	public CustomShareBoard_01(Activity activity, String channel_id) {
		super(activity);
		mActivity = activity;
		this.channel_id =channel_id;
		initView(activity);
	}

	/**
	 * The empty BitmapDrawable background together with setFocusable lets a PopupWindow close on
	 * an outside touch or the back key.
	 */
	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.custom_board, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		setContentView(rootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		default:
			break;
		}
	}
/**
 * Countdown ticks for rTiming: 20 ticks of 100 ms, about two seconds, before it stops and resets
 * to 20.
 */
int timing=20;

	private void performShare(SHARE_MEDIA platform) {

		mController.postShare(mActivity, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						String showText = platform.toString();
						// Only code 200 counts as success; any other code gets the failure suffix,
						// and the popup is dismissed either way.
						if (eCode == 200) {
							showText += "分享成功";
						} else {
							showText += "平台分享失败";
						}
						Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT)
								.show();
						dismiss();
					}
				});
	}


	Handler hTiming = new Handler();

	// 每 100ms 递减计时，归零后停止并复位
	Runnable rTiming = new Runnable() {
		@Override
		public void run() {
			// The next tick is posted before the check so that removeCallbacks can cancel it:
			// starting at 20, the 20th run drops timing to 0, cancels the tick it just posted and
			// resets to 20.
			timing--;
			hTiming.postDelayed(rTiming, 100);
			if (timing <= 0) {
				hTiming.removeCallbacks(rTiming);
				timing = 20;
			}
		}
	};

	
	/**
	 * Expects the raw response under key "color"; a null body, from a failed request, or the
	 * literal text "null" is ignored, and malformed JSON only prints a stack trace.
	 */
	private class mHandler extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String color = data.getString("color");
			if(color!=null){
				if(!color.equals("null")){
					JSONObject json =  null;
					try { json = new JSONObject(color);
					// The "data" member is itself a JSON string, so it is parsed a second time.
					if(json.get("code").toString().equals("200")){
						JSONObject json_01 = new JSONObject(json.getString("data"));
						if (!json_01.getString("addpoint").toString().equals("0")) {
							SetupActivity.gold_dialog(mActivity,json_01.getString("addpoint"),"分享成功");
							// Each post starts its own chain of ticks on the shared timing
							// counter.
							hTiming.post(rTiming);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
					
				}
			}

		}
	}
	
	/**
	 * The first run creates the HttpClient and stores it in StaticHttpurl.client, and later runs
	 * reuse it, so its state is shared through that static field. Any exception leaves color null,
	 * but the message is still sent, so mHandler always gets a reply.
	 */
	private class UIThread extends Thread {
		@Override
		public void run() {			
			String color = null;
			try {
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				
				client.getParams().setContentCharset("UTF-8");
				PostMethod post = new PostMethod(StaticHttpurl.share_back);
				post.setParameter("uid", StaticHttpurl.user.getUid()+"");
				post.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
				post.setParameter("channelid", channel_id);
				client.executeMethod(post);
				color = post.getResponseBodyAsString();

			} catch (Exception e) {
				System.out.println(e);
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("color", color);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
}
