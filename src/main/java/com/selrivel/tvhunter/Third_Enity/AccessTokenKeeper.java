/*
 * Stores and wipes the Weibo uid and access token in a private preferences file.
 */
package com.selrivel.tvhunter.Third_Enity;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

// 微博授权信息保存在SharedPreferences中
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		// commit() writes synchronously, so both values are on disk when the method returns.
		editor.commit();
	}

	public static void clear(Context context) {
		// Removes every key in the file, not only the two written above.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.edit().clear().commit();
	}
}
