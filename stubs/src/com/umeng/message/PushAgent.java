// Stand-in for the Umeng push SDK, which no registry serves: registers this device under its kept token and tells the callback.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		// Each call makes a new object here, unlike the Umeng SDK, whose getInstance returns one
		// shared instance.
		return new PushAgent(context);
	}

	public void onAppStart() {
	}

	/**
	 * Unlike the Umeng SDK, enable contacts no push server and only reports the locally kept
	 * token.
	 */
	public void enable(final IUmengRegisterCallback callback) {
		final String token = UmengRegistrar.getRegistrationId(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegistered(token);
			}
		});
	}
}
