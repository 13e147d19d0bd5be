/*
 * Creates the push registration callback at app start and keeps it in a static field. On
 * registration it broadcasts an intent with a fixed action so receivers can react.
 */
package com.selrivel.tvhunter.Third_Enity;

import android.app.Application;
import android.content.Intent;

import com.umeng.message.IUmengRegisterCallback;

public class MyApplication extends Application {

	// 推送注册成功的回调，Welcome里交给PushAgent.enable
	public static IUmengRegisterCallback mRegisterCallback;

	@Override
	public void onCreate() {
		super.onCreate();
		mRegisterCallback = new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {
				sendBroadcast(new Intent("callback_receiver_action"));
			}
		};
	}
}
