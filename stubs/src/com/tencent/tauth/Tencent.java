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

	public void loginWithOEM(Activity activity, String scope, IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		if (nextAnswer == null) {
			token.setSessionValid(true);
		}
		answer(listener, "QQ登录失败", token, "openid", "access_token");
	}

	/** Tells the listener the next answer on the main thread: a cancel, an error, or the token's values under keys. */
	public static void answer(final IUiListener listener, final String error, final QQToken token,
			final String... keys) {
		final String answer = nextAnswer;
		nextAnswer = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if ("cancel".equals(answer)) {
					listener.onCancel();
				} else if (answer != null) {
					listener.onError(new UiError(error));
				} else {
					JSONObject values = new JSONObject();
					try {
						for (String key : keys) {
							values.put(key, token.get(key));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					listener.onComplete(values);
				}
			}
		});
	}
}
