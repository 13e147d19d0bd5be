// Stand-in for the Tencent QQ SDK, which no registry serves: signs in with the one QQ account that QQToken keeps.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	/** The next answer of a sign-in or user-info call: null for success, "cancel" or "error"; reset once used. */
	public static String nextAnswer;

	private final QQToken token;

	private Tencent(QQToken token) {
		this.token = token;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(new QQToken(context));
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		final String answer = nextAnswer;
		nextAnswer = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if ("cancel".equals(answer)) {
					listener.onCancel();
				} else if (answer != null) {
					listener.onError(new UiError("QQ登录失败"));
				} else {
					JSONObject values = new JSONObject();
					try {
						values.put("openid", token.get("openid"));
						values.put("access_token", token.get("access_token"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					token.setSessionValid(true);
					listener.onComplete(values);
				}
			}
		});
	}
}
