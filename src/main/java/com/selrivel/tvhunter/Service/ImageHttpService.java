/*
 * Downloads a list of images off the main thread and returns them as bitmaps to a PrometActivity.
 * Each entry of urlString is appended to StaticHttpurl.httpUrl_Image, fetched with
 * HttpURLConnection and scaled through SetupActivity.get_ImageSize with size_w and size_h. Entries
 * that are "default" or empty get the decoded ic_launcher resource instead. Results collect in
 * biList in URL order, and onPostExecute posts a Runnable that passes isPyte and that list to
 * Image_Return_Activity.
 */
package com.selrivel.tvhunter.Service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;

public class ImageHttpService extends AsyncTask<URL, Integer, String> {

	/**
	 * 构造函数，传递一个Activty对像和图片地址列表
	 * 
	 * @param size_h
	 *            生成缩放图的高度
	 * @param size_w
	 *            生成缩放图的宽度
	 */
	public ImageHttpService(PrometActivity activtiy, int pyte, List<String> url, int size_h, int size_w) {
		promActivity = activtiy;
		urlString = url;
		isPyte = pyte;
		this.size_h = size_h;
		this.size_w = size_w;
	}

	private HttpClient client;
	private PrometActivity promActivity; // 定义一个Activity 的对像引用
	private List<String> urlString = null; // 提交的Url地址
	private int isPyte = 0; // 用以判定操作状况
	private int size_h = 0;
	private int size_w = 0;

	String appkey = "";

	String access_token = "";
	String uid = "";
	String name = "";

	// 返回的图片列表
	private List<Bitmap> biList = new ArrayList<Bitmap>();

	@Override
	protected String doInBackground(URL... params) {
		try {
			// The shared client is set up as in the other services, but the downloads below use
			// HttpURLConnection.
			if (StaticHttpurl.client == null) {
				this.client = new HttpClient();
				StaticHttpurl.client = client;
			} else {
				this.client = StaticHttpurl.client;
			}

			// size() is called before the null check inside the loop, so a null list throws here
			// and the outer catch returns with biList empty.
			for (int i = 0; i < urlString.size(); i++) {
				if (urlString != null && !urlString.get(i).equals("default") && !urlString.get(i).equals("")) {

					// A download that fails gives this entry null, as a non-200 answer does, and the
					// loop goes on, so the list stays aligned with the URLs.
					try {
						URL url = new URL(StaticHttpurl.httpUrl_Image + urlString.get(i));
						// 获得连接
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// 设置超时时间为5000ms
						conn.setConnectTimeout(5000);
						// 设置请求方式
						conn.setRequestMethod("GET");
						// 获得服务器响应的数据
						int responseCode = conn.getResponseCode();
						Bitmap bitmap = null;
						// Any other status leaves bitmap null, and that null is still passed to
						// get_ImageSize.
						if (responseCode == HttpURLConnection.HTTP_OK) {
							InputStream inputStream = conn.getInputStream();
							bitmap = BitmapFactory.decodeStream(inputStream);
						}

						// 生成缩略图

						biList.add(SetupActivity.get_ImageSize(bitmap, size_w, size_h));
					} catch (Exception e) {
						System.out.println("---连接出错" + e);
						biList.add(null);
					}

				} else {
					// 无地址时使用默认图标
					InputStream is = promActivity.getResources().openRawResource(R.drawable.ic_launcher);
					Bitmap mBitmap = BitmapFactory.decodeStream(is);
					biList.add(mBitmap);
				}
			}
			// The bitmaps reach the activity through biList, so the task result is always null.
			return null;
		} catch (Exception e) {
			System.out.println("---连接出错" + e);
		}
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

	Handler addhandler = new Handler();

	Runnable addupdateThread = new Runnable() {
		@Override
		public void run() {
			promActivity.Image_Return_Activity(isPyte, biList);
		}
	};
}
