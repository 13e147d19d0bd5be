package com.selrivel.tvhunter.tools;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Runs one POST with the map as form fields. When callBack is non-null, it is called exactly once,
 * with the body or with null.
 */
class MyRunnable_post implements Runnable {

	final int sendType;
	final Map<String, String> listParam;
	final Context context;
	final ObserverCallBack callBack;
	final String url;

	public MyRunnable_post(int sendType, Map<String, String> listParam,
			Context context, ObserverCallBack callBack, String url) {
		this.sendType = sendType;
		this.listParam = listParam;
		this.context = context;
		this.callBack = callBack;
		this.url = url;
	}

	@Override
	public void run() {
		String msg = null;

		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					AnsynHttpRequest_Post.REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams,
					AnsynHttpRequest_Post.SO_TIMEOUT);

			if (AnsynHttpRequest_Post.mHttpClient == null) {
				DefaultHttpClient tmp = new DefaultHttpClient(httpParams);
				ClientConnectionManager mgr = tmp.getConnectionManager();
				HttpParams params = tmp.getParams();
				AnsynHttpRequest_Post.mHttpClient = new DefaultHttpClient(
						new ThreadSafeClientConnManager(params, mgr
								.getSchemeRegistry()), params);
			}
			switch (sendType) {
			case AnsynHttpRequest_Post.POST:
				HttpPost post = new HttpPost(url);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				if (listParam != null) {
					for (Map.Entry<String, String> entry : listParam.entrySet()) {
						pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				HttpResponse response = AnsynHttpRequest_Post.mHttpClient
						.execute(post);
				msg = EntityUtils.toString(response.getEntity(), "UTF-8");
				break;
			}
		} catch (Exception e) {

		}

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
}
