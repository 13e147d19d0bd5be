/*
 * Runs one HTTP GET off the main thread and hands the response body back to a PrometActivity.
 * doInBackground reuses or creates the HttpClient kept in StaticHttpurl.client and stores the body
 * in jsonString. onPostExecute then posts a Runnable that calls Return_Activity with the isPyte
 * code and that string. If the request throws, jsonString keeps its earlier value and the callback
 * still runs.
 */
package com.selrivel.tvhunter.Service;

import android.os.AsyncTask;
import android.os.Handler;

import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class GetHttpService extends AsyncTask<URL, Integer, String> {

	private HttpClient client;
	private PrometActivity promActivity; // 定义一个Activity 的对像引用
	private String httpUrl = ""; // 提交的Url地址
	private String jsonString=""; // 返回的json字符串
	/**
	 * Passed back unchanged so the activity can tell which request this answer belongs to.
	 */
	private int isPyte = 0; // 用以判定操作状况
	private int id = 0; // 用以判定查询ID

	String appkey = "";

	String access_token ="";
	String uid ="";
	String name = "";

	// 构造函数，传递一个Activty对像，和一个获取地址（无参数）
	public GetHttpService(PrometActivity activtiy, int pyte, String url) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
	}
	// 构造函数，传递一个Activty对像，和一个获取地址（有appkey参数）
	public GetHttpService(PrometActivity activtiy, int pyte, String url,String aPPKEY
	        ,String accesstoken ,String Uid ,String Name) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		appkey = aPPKEY;
		access_token = accesstoken;
		uid = Uid;
		name = Name;
	}
	
	@Override
	protected String doInBackground(URL... params) {
		GetMethod get = null;
		try {
			// The first task creates the shared client and every later task reuses it.
			if (StaticHttpurl.client==null) {
				this.client = new HttpClient();
				StaticHttpurl.client=client;
			}else {
				this.client=StaticHttpurl.client;
			}
			get = new GetMethod(this.httpUrl);
			client.getParams().setContentCharset("UTF-8");

			client.executeMethod(get);
			jsonString = get.getResponseBodyAsString();

			// 调试代码，打印返回值，用以调试
			System.out.println(this.httpUrl+"获取"+jsonString);

		} catch (Exception e) {
			System.out.println("---连接出错" + e);
		} finally {
			if (get != null) {
				get.releaseConnection();
			}
		}
		// The body travels through the jsonString field, so onPostExecute always receives null
		// here.
		return null;
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		addhandler.post(addupdateThread);
	}
	
	/**
	 * Created when the task is constructed, so it is bound to the constructing thread's Looper.
	 */
	Handler addhandler = new Handler();

	// 将获取的json字符串回传给Activity
	Runnable addupdateThread = new Runnable() {
		@Override
		public void run() {
			promActivity.Return_Activity(isPyte,jsonString);
		}
	};
}
