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

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
				System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000);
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
