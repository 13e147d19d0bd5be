// Stand-in for the Tencent QQ SDK, which no registry serves: the signed-in QQ account's name and picture.
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String answer = Tencent.nextAnswer;
		Tencent.nextAnswer = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if ("cancel".equals(answer)) {
					listener.onCancel();
				} else if (answer != null) {
					listener.onError(new UiError("获取用户信息失败"));
				} else if (!token.isSessionValid()) {
					listener.onError(new UiError("QQ未登录"));
				} else {
					JSONObject info = new JSONObject();
					try {
						info.put("nickname", token.get("nickname"));
						info.put("figureurl_qq_2", token.get("figureurl_qq_2"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					listener.onComplete(info);
				}
			}
		});
	}
}
