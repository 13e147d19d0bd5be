// Stand-in for the Umeng push SDK, which no registry serves: the device token, made once and kept in the app's preferences.
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {

	/**
	 * The token is made locally at random here; the Umeng SDK gets it from its push server.
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = sp.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "")
					+ Long.toHexString(System.currentTimeMillis());
			sp.edit().putString("device_token", token).commit();
		}
		return token;
	}
}
