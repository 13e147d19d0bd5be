// Stand-in for the Umeng social SDK, which no registry serves: signs in with the one WeChat account that it makes once and keeps, and reports each share as posted.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMSocialService {

	/** The next answer: null for success, "cancel" or "error"; reset once used. */
	public static String nextAnswer;

	private final Handler handler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	private static String takeAnswer() {
		String answer = nextAnswer;
		nextAnswer = null;
		return answer;
	}

	private static int status(String answer) {
		if (answer == null) {
			return 200;
		}
		return "cancel".equals(answer) ? 40000 : 40002;
	}

	private static SharedPreferences account(Context context) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences("umeng_weixin", Context.MODE_PRIVATE);
		if (!sp.contains("openid")) {
			String openid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("openid", openid)
					.putString("access_token", UUID.randomUUID().toString().replace("-", ""))
					.putString("nickname", "微信用户" + openid.substring(0, 6))
					.putString("headimgurl", "http://api-server.example/img/weixin_user.png")
					.commit();
		}
		return sp;
	}

	/**
	 * Unlike the Umeng SDK, no WeChat app or network is used: the outcome comes only from
	 * nextAnswer, and a fresh local account is made on first use.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final String answer = takeAnswer();
		final SharedPreferences sp = account(context);
		listener.onStart(platform);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ("cancel".equals(answer)) {
					listener.onCancel(platform);
				} else if (answer != null) {
					listener.onError(new SocializeException("授权失败"), platform);
				} else {
					Bundle value = new Bundle();
					value.putString("openid", sp.getString("openid", null));
					value.putString("access_token", sp.getString("access_token", null));
					listener.onComplete(value, platform);
				}
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final String answer = takeAnswer();
		final SharedPreferences sp = account(context);
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (answer != null) {
					listener.onComplete(status(answer), null);
				} else {
					Map<String, Object> info = new HashMap<String, Object>();
					info.put("openid", sp.getString("openid", null));
					info.put("nickname", sp.getString("nickname", null));
					info.put("headimgurl", sp.getString("headimgurl", null));
					listener.onComplete(200, info);
				}
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		final int status = status(takeAnswer());
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(status, new SocializeEntity());
			}
		});
	}

	/**
	 * The content is ignored here, while the Umeng SDK keeps it for the next share.
	 */
	public void setShareMedia(WeiXinShareContent content) {
	}

	/**
	 * Nothing is posted: the status comes only from nextAnswer, 200 when it is null.
	 */
	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		final int status = status(takeAnswer());
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, status, new SocializeEntity());
			}
		});
	}
}
