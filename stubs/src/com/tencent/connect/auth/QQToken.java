// Stand-in for the Tencent QQ SDK, which no registry serves: the one QQ account of this app, made once and kept in its preferences, and whether it is signed in.
package com.tencent.connect.auth;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class QQToken {

	private final SharedPreferences account;

	public QQToken(Context context) {
		account = context.getApplicationContext().getSharedPreferences("tencent_qq",
				Context.MODE_PRIVATE);
		if (!account.contains("openid")) {
			String openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			account.edit().putString("openid", openid)
					.putString("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase())
					.putString("nickname", "QQ用户" + openid.substring(0, 6))
					.putString("figureurl_qq_2", "http://api-server.example/img/qq_user.png")
					.commit();
		}
	}

	public String get(String key) {
		return account.getString(key, null);
	}

	public boolean isSessionValid() {
		return account.getBoolean("session", false);
	}

	public void setSessionValid(boolean valid) {
		account.edit().putBoolean("session", valid).commit();
	}
}
