// Stand-in for the Sina Weibo SDK, which no registry serves: the app's sign-in settings that LoginButton takes.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public static class AuthInfo {

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}
}
