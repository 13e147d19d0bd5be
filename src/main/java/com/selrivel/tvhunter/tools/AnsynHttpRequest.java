package com.selrivel.tvhunter.tools;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

public class AnsynHttpRequest {

	static String tag = AnsynHttpRequest.class.getSimpleName();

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
	 * Shared client that MyRunnable creates on the first GET and reuses for every later request.
	 */
	public static DefaultHttpClient mHttpClient;
	
	/**
	 * 
	 * @param sendType
	 *            request type: get or post
	 * @param context
	 *            current context
	 * @param callBack
	 * @param url
	 *            request url
	 */
	private static void doAsynRequest(int sendType, Context context,
			ObserverCallBack callBack, String url) {
		ThreadPoolUtils.execute(new MyRunnable(sendType, context, callBack, url));
	}



	/**
	 * get methods
	 * 
	 * @param context
	 *            current context
	 * @param callBack
	 * @param url
	 *            request url
	 * 
	 */
	public static void requestByGet(Context context, ObserverCallBack callBack,
			String url) {
		// callBack gets the response body, or null on any failure, from MyRunnable.run.
		doAsynRequest(GET, context, callBack, url);
	}

}
