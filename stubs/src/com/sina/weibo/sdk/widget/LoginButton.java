// Stand-in for the Sina Weibo SDK, which no registry serves: a button that signs in with the one Weibo account that it makes once and keeps.
package com.sina.weibo.sdk.widget;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class LoginButton extends Button {

	/** The next sign-in's answer: null for success, "cancel" or "error"; reset once used. */
	public static String nextAnswer;

	private WeiboAuthListener listener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authorize();
			}
		});
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener listener) {
		this.listener = listener;
	}

	private void authorize() {
		final String answer = nextAnswer;
		nextAnswer = null;
		SharedPreferences sp = getContext().getApplicationContext()
				.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE);
		if (!sp.contains("uid")) {
			sp.edit().putString("uid", String.valueOf(1000000000L + (long) (Math.random() * 8999999999L)))
					.putString("access_token", UUID.randomUUID().toString().replace("-", ""))
					.commit();
		}
		final Bundle values = new Bundle();
		values.putString("uid", sp.getString("uid", null));
		values.putString("access_token", sp.getString("access_token", null));
		values.putString("expires_in", "2592000");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if ("cancel".equals(answer)) {
					listener.onCancel();
				} else if (answer != null) {
					listener.onWeiboException(new WeiboException("微博授权失败"));
				} else {
					listener.onComplete(values);
				}
			}
		});
	}
}
