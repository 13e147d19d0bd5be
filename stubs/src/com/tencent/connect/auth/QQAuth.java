// Stand-in for the Tencent QQ SDK, which no registry serves: the QQ session, shared with Tencent through the kept account.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(new QQToken(context));
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void logout(Context context) {
		token.setSessionValid(false);
	}
}
