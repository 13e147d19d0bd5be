// Stand-in for the Umeng social SDK, which no registry serves: the WeChat platform, which the stand-in service always has.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void setRefreshTokenAvailable(boolean available) {
	}

	/**
	 * Registers nothing here, unlike the Umeng SDK.
	 */
	public void addToSocialSDK() {
	}
}
