/*
 * Builds the shared HttpClient in AnsynHttpRequest_Post with its timeouts on first use. It then
 * turns the map into UTF-8 form pairs, executes the POST, reads the body as UTF-8 and calls the
 * callback on the pool thread running it. Exceptions from the request and from the callback are
 * both swallowed.
 */
package com.selrivel.tvhunter.tools;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Runs one POST with the map as form fields, on a client that all of them share, and calls callBack
 * once with the body, or with null when the request failed.
 */
class MyRunnable_post implements Runnable {

	final Map<String, String> listParam;
	final ObserverCallBack callBack;
	final String url;

	public MyRunnable_post(int sendType, Map<String, String> listParam,
			Context context, ObserverCallBack callBack, String url) {
		this.listParam = listParam;
		this.callBack = callBack;
		this.url = url;
	}

	@Override
	public void run() {
		String msg = null;
		try {
			// Built with a thread-safe connection manager so later requests on other pool threads
			// can share the one client.
			if (AnsynHttpRequest_Post.mHttpClient == null) {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, AnsynHttpRequest_Post.REQUEST_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, AnsynHttpRequest_Post.SO_TIMEOUT);
				AnsynHttpRequest_Post.mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(), params);
			}
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Field order follows the map's iteration order.
			for (Map.Entry<String, String> entry : listParam.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			// The body is read whatever the status code, so an error page reaches the callback as
			// text.
			msg = EntityUtils.toString(AnsynHttpRequest_Post.mHttpClient.execute(post).getEntity(), "UTF-8");
		} catch (Exception e) {
		}
		// Logged under tag httpurl only when a body was read.
		if (msg != null) {
			Log.i("httpurl", msg);
		}
		try {
			// Runs on the background thread, so a callback that touches views must post to the UI
			// thread; exceptions it throws are dropped.
			callBack.back(msg);
		} catch (Exception e) {
		}
	}
}
