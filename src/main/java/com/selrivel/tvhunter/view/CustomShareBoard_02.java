/*
 * Share taps go through the Umeng controller and end in a toast and dismissal. A delete tap calls
 * the registered DeleteListener before dismissing. A save tap starts a download thread, and its
 * bitmap travels in a Message to mHandler_01 on the constructing thread. There saveBitmap scales
 * the bitmap to StaticHttpurl.Width at 16:9, draws the logo near the lower right corner, writes a
 * JPEG to a fixed folder on external storage and announces it to the media store. UIThread sends
 * the share_back request, with its reply going to mHandler, and rTiming keeps a 20-tick countdown.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share popup with WEIXIN and WEIXIN_CIRCLE buttons, a save button, and a delete button shown only
 * when isdelete is true. The save button's UIThread_01 downloads the image at imgpath, and
 * saveBitmap writes it with the share logo overlaid.
 */
public class CustomShareBoard_02 extends PopupWindow implements View.OnClickListener {
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.example.tv_hunter");
	private Context context;
	private UIThread_01 thread_01;
	private String channel_id;
	/**
	 * Optional; while it is null, a delete tap only dismisses the popup.
	 */
	private DeleteListener deltetlistener;
	
	private UIThread thread;
	private String imgpath;
	/**
	 * Boxed and unboxed by the ! in initView, so it must not be null at construction.
	 */
	private Boolean isdelete;
	/**
	 * Both handlers are created with the popup and bind to that thread's Looper, so saveBitmap and
	 * its toasts run on the thread that built the popup.
	 */
	private mHandler_01 mHandler_01 = new mHandler_01();
	private mHandler mHandler = new mHandler();
	private HttpClient client;
	/**
	 * Counts 20 ticks of 100 ms in rTiming, then resets to 20.
	 */
	int timing = 20;
	Handler hTiming = new Handler();

	// 每 100ms 递减计时，归零后停止并复位
	Runnable rTiming = new Runnable() {
		@Override
		public void run() {
			timing--;
			// Posting before the check lets removeCallbacks cancel the tick just queued once
			// timing reaches 0.
			hTiming.postDelayed(rTiming, 100);
			if (timing <= 0) {
				hTiming.removeCallbacks(rTiming);
				timing = 20;
			}
		}
	};

	public CustomShareBoard_02(Context context, String channel_id,String imgpath,Boolean isdelete) {
		super(context);
		this.context = context;
		this.channel_id = channel_id;
		this.imgpath = imgpath;
		this.isdelete = isdelete;
		// Fields, isdelete above all, must be assigned before this call, because initView reads
		// them.
		initView(context);
	}

	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.custom_board_02, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.delete).setOnClickListener(this);
		rootView.findViewById(R.id.save_local).setOnClickListener(this);
		if(!isdelete){
			// INVISIBLE keeps the button's space in the layout, so the other buttons do not shift
			// when delete is hidden.
			rootView.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.delete_tv).setVisibility(View.INVISIBLE);
		}else{
			rootView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.delete_tv).setVisibility(View.VISIBLE);
		}
		setContentView(rootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.delete:
			if(deltetlistener!=null){
				// The listener receives this popup before it is dismissed.
				deltetlistener.onDeleteRefresh(this);
			}
			dismiss();
			break;
		case R.id.save_local:
			// Each tap starts a new download; the field keeps only the latest thread.
			thread_01 = new UIThread_01();
			thread_01.start();
			break;
		default:
			break;
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(context, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						String showText = platform.toString();
						// Only code 200 counts as success, and the popup closes whatever the
						// outcome.
						if (eCode == 200) {
							showText += "分享成功";
						} else {
							showText += "分享失败";
						}
						Toast.makeText(context, showText, Toast.LENGTH_SHORT)
								.show();
						dismiss();
					}
				});
	}

	public void setDeleteListener(DeleteListener deletelistener) {
		this.deltetlistener = deletelistener;
	}
	
	public interface DeleteListener {
		void onDeleteRefresh(CustomShareBoard_02 pop);
	}

	/**
	 * On MalformedURLException or IOException the bitmap stays null; the message is sent either
	 * way, so saveBitmap can report the failure.
	 */
	private class UIThread_01 extends Thread {
		// Each save keeps its own bitmap, so two saves in quick succession do not share one.
		private Bitmap downloadbitmap;
		@Override
		public void run() {
			try {
				URL m = new URL(imgpath);
				InputStream is = (InputStream) m.getContent();
				BufferedInputStream bis = new BufferedInputStream(is);
				// The same network stream is decoded twice, first for bounds and then for pixels,
				// so it is marked here, over the whole image, since the bounds pass may read far
				// into it, and rewound with reset() before the second pass.
				bis.mark(Integer.MAX_VALUE);

				// 先只解码图片尺寸，过大时缩小采样
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(bis, null, opts);
				// Images over 524288 pixels are decoded at half size in each dimension: a 1280x720
				// image (921600 pixels) becomes 640x360, while an 800x600 image (480000) stays
				// full size.
				if (opts.outWidth * opts.outHeight > 1024 * 512) {
					int zoomRate = 2;
					if (zoomRate <= 0)
						zoomRate = 1;

					opts.inSampleSize = zoomRate;
				}

				opts.inJustDecodeBounds = false;
				bis.reset();

				downloadbitmap = BitmapFactory.decodeStream(bis, null, opts);

				is.close();
				bis.close();
			} catch (MalformedURLException e1) {
				Log.v("AsyncImageLoader", "MalformedURLException");
				e1.printStackTrace();
			} catch (IOException e) {
				Log.v("AsyncImageLoader", "IOException");
				e.printStackTrace();
			}
			// 使用Handler来更新UI内容
			Message msg = new Message();
			// Carries the decoded bitmap, or null if the download or decode failed.
			msg.obj = downloadbitmap;
			Bundle data = new Bundle();
			data.putString("color", "红色");
			msg.setData(data);
			mHandler_01.sendMessage(msg);
		}
	}
	
	/**
	 * Parses a share_back reply under key "color"; a null or "null" body is skipped, and bad JSON
	 * only prints a stack trace.
	 */
	private class mHandler extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String color = data.getString("color");
			if(color!=null){
				if(!color.equals("null")){
					JSONObject json =  null;
					try { json = new JSONObject(color);
					if(json.get("code").toString().equals("200")){
						JSONObject json_01 = new JSONObject(json.getString("data"));
						json_01.getString("addpoint").toString().equals("0");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
					
				}
			}

		}
	}
	
	private class mHandler_01 extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String color = data.getString("color");
			// Runs on the handler's thread, which the toasts inside saveBitmap need.
			saveBitmap((Bitmap) msg.obj);
		}
	}

	
	/**
	 * The file name is the current time in milliseconds plus .jpg, so the delete below only
	 * applies to a clash within the same millisecond.
	 */
	public void saveBitmap(Bitmap bm) {
		System.out.println(StaticHttpurl.viewpage);
		// A failed download leaves no bitmap to save.
		if (bm == null) {
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
			return;
		}
		File file = new File("/mnt/sdcard/TVLS/Image/");
		String filename = System.currentTimeMillis()+".jpg";
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		}
		File f = new File("/mnt/sdcard/TVLS/Image/", filename);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Output is always StaticHttpurl.Width wide and 9/16 of that tall, using integer
			// division, whatever the source shape: a width of 1080 gives 1080*9=9720, /16 = 607
			// pixels tall.
			Bitmap bitmap = Bitmap.createScaledBitmap(bm,
					StaticHttpurl.Width, 
					StaticHttpurl.Width * 9  / 16, true);
			// A fresh ARGB_8888 bitmap is used because Canvas needs a mutable bitmap to draw onto.
			Bitmap bm_over = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(bm_over);
			mCanvas.drawBitmap(bitmap, 0, 0, null);

			Bitmap bt3 = SetupActivity.get_ShareLogo(context);
			Paint paint = new Paint();
			// The logo's top-left corner sits 156 px left of the right edge and 48 px above the
			// bottom; any part of a larger logo past the edges is clipped.
			mCanvas.drawBitmap(bt3, bitmap.getWidth() - 156,
									bitmap.getHeight() - 48, paint);

			bm_over.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
			out.close();
			// The source bitmap is recycled only after the JPEG is written; after an exception it
			// stays alive.
			bm.recycle();
			Toast.makeText(context, "图片保存成功", Toast.LENGTH_LONG).show();
			dismiss();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
		}
		// This runs after the write attempt, whether or not it succeeded; a FileNotFoundException
		// here is only printed.
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					f.getAbsolutePath(), filename, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Asks the media scanner to index the new file so that gallery apps list it.
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
				"/mnt/sdcard/TVLS/Image/" + filename))));
	}
	
	/**
	 * Shares one HttpClient through StaticHttpurl.client, creating it on first use. An exception
	 * leaves the body null, and mHandler still receives a message.
	 */
	private class UIThread extends Thread {
		@Override
		public void run() {			
			String color = null;
			try {
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				
				client.getParams().setContentCharset("UTF-8");
				PostMethod post = new PostMethod(StaticHttpurl.share_back);
				post.setParameter("uid", StaticHttpurl.user.getUid()+"");
				post.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
				post.setParameter("channelid", channel_id);
				client.executeMethod(post);
				color = post.getResponseBodyAsString();

			} catch (Exception e) {
				System.out.println(e);
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("color", color);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
}
