/*
 * Runs one HTTP request off the calling thread and hands the response body to an ObserverCallBack.
 * All runs share one lazily built client stored in AnsynHttpRequest.mHttpClient, so later requests
 * reuse its connection manager and timeouts. Only GET is carried out, and the callback is then
 * called once with the body, or with null if anything failed.
 */
package com.selrivel.tvhunter.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class MyRunnable implements Runnable {

	final int sendType;
	final Context context;
	final ObserverCallBack callBack;
	final String url;

	public MyRunnable(int sendType, Context context, ObserverCallBack callBack,
			String url) {
		this.sendType = sendType;
		this.context = context;
		this.callBack = callBack;
		this.url = url;
	}

	@Override
	public void run() {
		String msg = null;

		try {
			// Both timeouts are 10 seconds, taken from AnsynHttpRequest; these params only take
			// effect in the run that creates the shared client.
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					AnsynHttpRequest.REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams,
					AnsynHttpRequest.SO_TIMEOUT);

			// Built under a lock, so two first requests at once make only one client.
			synchronized (AnsynHttpRequest.class) {
				if (AnsynHttpRequest.mHttpClient == null) {
					DefaultHttpClient tmp = new DefaultHttpClient(httpParams);
					ClientConnectionManager mgr = tmp.getConnectionManager();
					HttpParams params = tmp.getParams();
					// The temporary client supplies default params and the scheme registry;
					// rebuilding on a ThreadSafeClientConnManager lets the one shared client serve
					// several request threads at once.
					DefaultHttpClient client = new DefaultHttpClient(
							new ThreadSafeClientConnManager(params, mgr
									.getSchemeRegistry()), params);
					AnsynHttpRequest.mHttpClient = client;
				}
			}
			HttpRequestBase requestAll = null;
			// Only GET is handled; any other sendType leaves msg null.
			switch (sendType) {
			case AnsynHttpRequest.GET:

				requestAll = new HttpGet(url);
				HttpResponse response = AnsynHttpRequest.mHttpClient
						.execute(requestAll);
				msg = EntityUtils.toString(response.getEntity());
				break;
			}
		} catch (Exception e) {

		}

		// The callback runs on this Runnable's thread, so callers that touch views must hand the
		// result off; exceptions it throws are swallowed.
		try {
			if (callBack != null) {
				callBack.back(msg);
				if (msg != null) {
					Log.i("httpurl", msg);
				}
			}
		} catch (Exception e) {
		}
	}

	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			}
		}
	};

}
