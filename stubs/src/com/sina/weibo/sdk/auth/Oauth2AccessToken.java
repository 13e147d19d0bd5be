// Stand-in for the Sina Weibo SDK, which no registry serves: the token of a sign-in, read from its answer (uid, access_token, expires_in in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private final String uid;
	private final String token;
	private final long expiresTime;

	private Oauth2AccessToken(String uid, String token, long expiresTime) {
		this.uid = uid;
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** Null for no answer; an answer without expires_in gives a token that is not valid. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		String expires = values.getString("expires_in");
		return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
				TextUtils.isEmpty(expires) ? 0 : System.currentTimeMillis() + Long.parseLong(expires) * 1000);
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
