package com.selrivel.tvhunter.tools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

public class AnsynHttpRequest_Post {

	static String tag = AnsynHttpRequest_Post.class.getSimpleName();
	/**
	 * post request
	 */
	final static int POST = 1;
	/**
	 * get request
	 */
	final static int GET = 2;

	public final static int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
	public final static int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟

	/**
	 * This is a separate field from AnsynHttpRequest.mHttpClient, and nothing in this class
	 * assigns it.
	 */
	public static DefaultHttpClient mHttpClient;

	/**
	 * 
	 * @param sendType
	 *            request type: get or post
	 * @param listParam
	 *            param map
	 * @param context
	 *            current context
	 * @param callBack
	 * @param url
	 *            request url
	 */
	private static void doAsynRequest(int sendType,
			Map<String, String> listParam, Context context,
			ObserverCallBack callBack, String url) {
		ThreadPoolUtils.execute(new MyRunnable_post(sendType, listParam, context, callBack, url));
	}

	/**
	 * post methods
	 * 
	 * @param context
	 *            current context
	 * @param callBack
	 * @param url
	 *            request url
	 * @param listParam
	 *            param map
	 */
	public static void requestByPost(Context context,
			ObserverCallBack callBack, String url,
			Map<String, String> listParam) {
		// Logs the full URL, including any query, under the same "httpurl" tag that MyRunnable
		// uses for response bodies.
		Log.i("httpurl", url);
		doAsynRequest(POST, listParam, context, callBack, url);
	}

	/**
	 * Only receivers registered for this exact action string get the int extra "msg".
	 */
	public static void sendBroadcastReceiverMessage(Context context, int msg) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.fc.apps.vjmenu.app.showmgs");
		broadcastIntent.putExtra("msg", msg);
		context.sendBroadcast(broadcastIntent);
	}

}
