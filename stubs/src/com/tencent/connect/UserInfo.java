// Stand-in for the Tencent QQ SDK, which no registry serves: the signed-in QQ account's name and picture.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		Tencent.answer(listener, "获取用户信息失败", token, "nickname", "figureurl_qq_2");
	}
}
