/*
 * A bottom popup board for one channel image, with two share buttons and, when isdelete is true,
 * save and delete buttons. Share goes through the social-share controller, and the board closes
 * when the share completes. Save starts a UIThread_01 that downloads imgpath and sends the bitmap
 * to mHandler_01, which calls saveBitmap on the board's own thread. saveBitmap writes a
 * logo-stamped JPEG to the TVLS/Image folder and registers it with the gallery. Delete only calls
 * the DeleteListener and closes the board. A second thread and handler pair, UIThread and
 * mHandler, posts channel_id to the share_back endpoint and parses the JSON reply.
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

public class CustomShareBoard_03 extends PopupWindow implements View.OnClickListener{
	private Context context;
	/**
	 * Every share made by performShare goes through this controller, which the factory looks up by
	 * a fixed descriptor string.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.example.tv_hunter"); 
	private mHandler_01 mHandler_01;
	private DeleteListener deltetlistener;
	private HttpClient client;
	private String imgpath;
	private String channel_id;
	/**
	 * This is a Boolean object, and initView compares it with false, so a null here would throw
	 * NullPointerException when it is unboxed.
	 */
	private Boolean isdelete;
	private UIThread_01 thread_01;
	/**
	 * The two handlers use the no-argument Handler constructor, so they bind to the looper of the
	 * thread running this constructor. That thread, normally the UI thread, is where saveBitmap
	 * and the share reply later run. The fields are assigned before initView because initView
	 * reads isdelete.
	 */
	public CustomShareBoard_03(Context context,String channel_id,String imgpath,Boolean isdelete){
		super(context);
		mHandler_01 = new mHandler_01();
		mHandler = new mHandler();
		this.context = context;
		this.channel_id = channel_id;
		this.imgpath = imgpath;
		this.isdelete = isdelete;
		initView(context);
	}
	
	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.custom_board_02, null);
		view.findViewById(R.id.wechat).setOnClickListener(this);
		view.findViewById(R.id.wechat_circle).setOnClickListener(this);
		view.findViewById(R.id.delete).setOnClickListener(this);
		view.findViewById(R.id.save_local).setOnClickListener(this);
			// INVISIBLE, not GONE, keeps the hidden buttons' space, so the share buttons stay in
			// the same place in both modes.
			if(isdelete==false){
				view.findViewById(R.id.save_local).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.save_local_tv).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.delete_tv).setVisibility(View.INVISIBLE);
			}else{
				view.findViewById(R.id.save_local).setVisibility(View.VISIBLE);
				view.findViewById(R.id.save_local_tv).setVisibility(View.VISIBLE);
				view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
				view.findViewById(R.id.delete_tv).setVisibility(View.VISIBLE);
			}
		
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A focusable PopupWindow needs a non-null background drawable to close on an outside
		// touch or the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// This share closes the board at once. The circle share below leaves it open until
			// onComplete closes it.
			case R.id.wechat:
				performShare(SHARE_MEDIA.WEIXIN);
				dismiss();
				break;
			case R.id.wechat_circle:
				performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.delete:
				// The listener is optional; the board is dismissed whether or not one is set.
				if(deltetlistener!=null){
					deltetlistener.onDeleteRefresh(this);
				}
				dismiss();
				break;
			// Each click starts a separate thread, and each thread has its own bitmap field.
			case R.id.save_local:
				thread_01 = new UIThread_01();
				thread_01.start();
				break;
		}
	}
	
	private void performShare(SHARE_MEDIA platform){
	    mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {
	        
	        @Override
	        public void onStart() {
	        }
	        
	        @Override
	        public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
	            String showText = platform.toString();
	            // Only code 200 counts as success. The toast shows the platform name followed by
	            // the success or failure text.
	            if (eCode == 200) {
	                showText += "分享成功";
	            } else {
	                showText += "分享失败";
	            }
	            Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
	            dismiss();
	        }
	    });
	}
		 
		  /**
		   * Downloads imgpath off the UI thread into its own downloadbitmap, then hands that to
		   * mHandler_01, which saves it, so two saves in quick succession do not share a bitmap.
		   */
		  private class UIThread_01 extends Thread {
		    private Bitmap downloadbitmap;
		    public void run(){

					InputStream bitmapIs = null;
					URL m;
					try {
						m = new URL(imgpath);
						 bitmapIs =(InputStream) m.getContent();
						 BufferedInputStream bis = new BufferedInputStream(
								 bitmapIs);
							// The mark and reset let one stream be decoded twice, first for bounds
							// only and then for pixels. The mark holds the whole image, since the
							// bounds pass may read far into it.
							bis.mark(Integer.MAX_VALUE);
							BitmapFactory.Options opts = new BitmapFactory.Options();

							opts.inJustDecodeBounds = true;

							BitmapFactory.decodeStream(bis, null, opts);

							// Worked example: a 1024x768 image has 786432 pixels, more than 524288
							// (512*1024), so inSampleSize 2 decodes it at about 512x384. An
							// 800x600 image (480000 pixels) is decoded at full size.
							if (opts.outWidth * opts.outHeight > 512 * 1024) {
								int zoomRate = 2;
								if (zoomRate <= 0)
									zoomRate = 1;
								opts.inSampleSize = zoomRate;
							}

							opts.inJustDecodeBounds = false;

							bis.reset();

							// The second decode must come after bis.reset(), or it would start
							// where the bounds pass stopped reading.
							downloadbitmap = BitmapFactory.decodeStream(bis,
									null, opts);
							bitmapIs.close();
							bis.close();


					} catch (MalformedURLException e1) {
						 Log.v("AsyncImageLoader",
						 "MalformedURLException");
						e1.printStackTrace();
					} catch (IOException e) {
						 Log.v("AsyncImageLoader", "IOException");
					e.printStackTrace();
					}

		      // This message is sent even after an exception, so the handler may get null.
		      Message msg=new Message();
		      msg.obj=downloadbitmap;
		      Bundle bundle=new Bundle();
		      bundle.putString("color", "红色");
		      msg.setData(bundle);
		      mHandler_01.sendMessage(msg);
		    }
		  }
		  
		  //为线程添加一个消息处理器，并重写该消息处理器的handlerMessage方法
		  private  class mHandler_01 extends Handler{
		    /**
		     * Runs on the thread that built the board and saves the bitmap that the download
		     * thread sent.
		     */
		    public void handleMessage(Message msg) {
		      super.handleMessage(msg);
		      Bundle bundle=msg.getData();
		      String color=bundle.getString("color");
		     // saveBitmap shows toasts and closes the popup, and that work has to happen on the
		     // looper thread, which is why the download thread hands the bitmap here instead of
		     // saving it itself.
		     saveBitmap((Bitmap) msg.obj);
		    }
		  }
		  
		  private mHandler mHandler;
		  private UIThread thread;
		  /**
		   * UIThread posts the user id, the session token and channel_id to the share_back URL. It
		   * sends the response body to mHandler under the key "color", or null if any step throws.
		   */
		  private class UIThread extends Thread {
		    public void run() {
		      String jsonString=null;

		    try {
		      // The first request creates the HttpClient and stores it in StaticHttpurl.client.
		      // Later requests reuse that same client and its state.
		      if (StaticHttpurl.client == null) {
		        client = new HttpClient();
		        StaticHttpurl.client = client;
		      } else {
		        client = StaticHttpurl.client;
		      }
		      // UTF-8 is set on the shared client, so it also applies to later requests made
		      // through that client.
		      client.getParams().setContentCharset("UTF-8");
		      PostMethod method = new PostMethod(StaticHttpurl.share_back);
		      method.setParameter("uid",StaticHttpurl.user.getUid()+"");
		      method.setParameter("tv_hunter_token",StaticHttpurl.csrfToken);
		      method.setParameter("channelid",channel_id);
		     client.executeMethod(method);
		     jsonString = method.getResponseBodyAsString();
		    } catch (Exception e) {
		     System.out.println(e);
		    }
		    Message msg=new Message();
		    Bundle bundle=new Bundle();
		    bundle.putString("color", jsonString);
		    msg.setData(bundle);
		    mHandler.sendMessage(msg);
		    }
		  }
		  
		  //为线程添加一个消息处理器，并重写该消息处理器的handlerMessage方法
		  private  class mHandler extends Handler{
		    public void handleMessage(Message msg) {
		      super.handleMessage(msg);
		      Bundle bundle=msg.getData();
		      String color=bundle.getString("color");
		      if(color!=null){
		    	  if (!color.equals("null")){
		    		  try {
		    			  JSONObject json = new JSONObject(color);
		    			  if(json.get("code").toString().equals("200")){
		    				  JSONObject json2 = new JSONObject(json.getString("data"));
		    				  json2.getString("addpoint").toString().equals("0");
		    			  }
		    		  		} catch (JSONException e) {
		    		  			e.printStackTrace();
		    		  		}
		    	  }
		      }
		    }
		  }



	
	/**
	 * Passing null clears the listener, after which delete only closes the board.
	 */
	public void setDeleteListener(DeleteListener deletelistener){
		this.deltetlistener = deletelistener;
	}
	
	public void saveBitmap(Bitmap bm){
					System.out.println(StaticHttpurl.viewpage);
					// A failed download leaves no bitmap to save.
					if (bm == null) {
						Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
						return;
					}
					// The folder is created with its parent folders if it does not exist.
					File file = new File("/mnt/sdcard/TVLS/Image/");
					// The name is the current time in milliseconds plus ".jpg". If two saves fall
					// in the same millisecond, the exists check below deletes the first file
					// before the second is written.
					String filename = System.currentTimeMillis()+".jpg";
					if(!file.exists()){ 
						try{file.mkdirs();}catch(Exception e){
						}
					}
					File f = new File("/mnt/sdcard/TVLS/Image/",filename);
			        if (f.exists()) {
			            f.delete();
			        }
			        try {
			            FileOutputStream out = new FileOutputStream(f);
			            // The image is stretched to StaticHttpurl.Width wide and 9/16 of that
			            // high, whatever its own shape. For example, a Width of 720 gives 720x405
			            // (720*9/16 = 405).
			            Bitmap bitmap = Bitmap.createScaledBitmap(bm, StaticHttpurl.Width, (StaticHttpurl.Width*9/16), true); 
			            // Drawing needs a mutable bitmap, so the scaled image is copied into a new
			            // ARGB_8888 bitmap of the same size, and the logo is drawn over it.
			            Bitmap bm_over= Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			             Canvas mCanvas = new Canvas(bm_over);
			             mCanvas.drawBitmap(bitmap, 0, 0, null);
			             Bitmap bt3 = SetupActivity.get_ShareLogo(context); 
			             Paint paint = new Paint(); 
			             // The logo's top-left corner is set 156 px in from the right edge and 48
			             // px up from the bottom. At 720x405 that puts it at (564, 357).
			             mCanvas.drawBitmap(bt3, bitmap.getWidth()-156, bitmap.getHeight()-48, paint);

			            // Quality 70 on the 0 to 100 JPEG scale.
			            bm_over.compress(Bitmap.CompressFormat.JPEG, 70, out);
			            out.flush();
			            out.close();
			            // The downloaded bitmap is recycled only after the file is written and must
			            // not be drawn afterwards.
			            bm.recycle();
			            Toast.makeText(context, "图片保存成功",
			                    Toast.LENGTH_LONG).show();
			            dismiss();
			        } catch (FileNotFoundException e) {
			            e.printStackTrace();
			            Toast.makeText(context, "图片保存失败",
			                    Toast.LENGTH_LONG).show();
			        } catch (IOException e) {
			            e.printStackTrace();
			            Toast.makeText(context, "图片保存失败",
	                    Toast.LENGTH_LONG).show();
			        }
			        try {
						// insertImage adds a copy to the system image store with filename as its
						// title. The broadcast below then asks the media scanner to index the file
						// at its own path.
						MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), filename, null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File("/mnt/sdcard/TVLS/Image/" + filename))));
	}
	 /**
	  * timing counts down from 20 in the steps run by rTiming below.
	  */
	 int timing = 20;
	 Handler hTiming = new Handler();
	 /**
	  * Each run takes 1 off timing and posts itself again 100 ms later. When timing reaches 0,
	  * that pending post is removed and timing goes back to 20. Starting from 20, a run of 20
	  * ticks lasts about two seconds.
	  */
	 Runnable rTiming = new Runnable() {
	  @Override
	  public void run() {
	   timing--;
	   hTiming.postDelayed(rTiming, 100);
	   if (timing <= 0) {
	    hTiming.removeCallbacks(rTiming);
	    timing = 20;
	   }
	  }
	 };
	/**
	 * The board calls this before it closes itself, so the listener gets the board while it is
	 * still showing.
	 */
	public interface DeleteListener{
		/**
		 * 已删除
		 */
		public void onDeleteRefresh(CustomShareBoard_03 shareBoard);
		
	}
}
