/*
 * A popup that shares to WeChat or WeChat Moments through the Umeng social service and dismisses
 * itself when the share completes. After a share that returns code 200 and while a user is logged
 * in, UIThread posts the uid, token and channel id to the share_back address. It reuses or creates
 * the HttpClient kept in StaticHttpurl.client. The response reaches mHandler in a message and is
 * parsed there. A nonzero "addpoint" shows the gold dialog and starts the short rTiming countdown.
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
import android.view.ViewGroup;
import android.widget.PopupWindow;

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

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	/**
	 * Umeng service looked up by this descriptor string. postShare sends through it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.example.tv_hunter");
	private UIThread thread;
	private HttpClient client;
	private mHandler mHandler = new mHandler();
	private String channel_id;
	/**
	 * Countdown in 100 ms ticks. From 20, rTiming runs for about two seconds and then resets the
	 * count to 20.
	 */
	int timing = 20;
	Handler hTiming = new Handler();
	Runnable rTiming = new Runnable() {

		public void run() {
			timing--;
			// The next tick is queued before the check, so removeCallbacks at zero also cancels
			// that just-queued tick and stops the loop.
			hTiming.postDelayed(rTiming, 100);
			if (timing <= 0) {
				hTiming.removeCallbacks(rTiming);
				timing = 20;

			}
		}
	};

	public CustomShareBoard(Activity context, String channel_id) {
		super(context);
		mActivity = context;
		this.channel_id = channel_id;
		initView(context);
	}

	private void initView(Context context) {

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.custom_board, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		// A background drawable lets the focusable popup close on an outside touch or Back on
		// older Android versions.
		this.setBackgroundDrawable(new BitmapDrawable());

		this.setTouchable(true);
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

		}
	}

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
						// eCode 200 marks a successful share. The reward request is only sent when
						// a user is logged in, because UIThread reads StaticHttpurl.user.
						if (eCode == 200) {
							showText += "TV平台分享成功测试";
							if (StaticHttpurl.user != null) {
								thread = new UIThread();
								thread.start();
							}
						} else {
							showText += "TV平台分享失败测试";
						}
						// Dismisses the popup after every completed share, whether it succeeded or
						// failed.
						dismiss();
					}
				});

	}

	/**
	 * Runs the network request off the main thread. It always sends a message, with result left
	 * null if the request threw.
	 */
	private class UIThread extends Thread {
		private String result = null;

		@Override
		public void run() {
			try {
				// The first request creates the shared client, and later requests reuse it.
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				client.getParams().setContentCharset("UTF-8");
				PostMethod postMethod = new PostMethod(
						StaticHttpurl.share_back);
				// 参数设置
				postMethod.setParameter("uid", StaticHttpurl.user.getUid()
						+ "");
				postMethod
						.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
				postMethod.setParameter("channelid", channel_id);
				client.executeMethod(postMethod);
				result = postMethod.getResponseBodyAsString();
			} catch (Exception e) {
				System.out.println(e);
			}
			// Data is handed back through mHandler under the key "color" rather than touching the
			// UI from this thread.
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("color", result);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created as a field with the no-argument Handler constructor, so it runs on the looper of the
	 * thread that built the board.
	 */
	private class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("color");
			// Skips a failed request (null) and a literal "null" body before parsing the JSON.
			if (result != null && !result.equals("null")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.get("code").toString().equals("200")) {
						JSONObject jsonObject_01 = new JSONObject(
								jsonObject.getString("data"));
						// "addpoint" is the reward string. "0" means nothing was added, so no
						// dialog or countdown follows.
						if (!jsonObject_01.getString("addpoint").toString()
								.equals("0")) {
							SetupActivity.gold_dialog(mActivity,
									jsonObject_01.getString("addpoint"),
									"分享成功");
							hTiming.post(rTiming);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
