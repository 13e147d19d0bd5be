/*
 * Shows a paged, pull-to-refresh list of posts fetched from a server, and lets the user like,
 * delete, share and save the image of a row. Each request's callback forwards the raw response
 * text to a Handler, which parses the JSON and rebuilds or extends two lists kept index-aligned:
 * `blasts` holds entities and `blasts_list` holds the row maps that Blasts_Adapter displays. Other
 * screens talk to this one through static fields of StaticHttpurl, such as the current user, the
 * flags blasts_02_status and user_change_blasts_02, and a pending comment; onResume applies them.
 * position_delete and position_laud record which row a pending request targets, so its handler
 * changes that same row. Image saving runs a download thread whose bitmap is handed to
 * mHandler_01, which writes it out with a logo drawn on it.
 */
package com.selrivel.tvhunter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.AnsynHttpRequest_Post;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.Blasts_Adapter;
import com.selrivel.tvhunter.view.CustomShareBoard_02;
import com.selrivel.tvhunter.view.XListView;
import com.selrivel.tvhunter_Enitiy.Blasts;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Blasts_02_Fragment extends Fragment implements View.OnClickListener,CustomShareBoard_02.DeleteListener,XListView.IXListViewListener{
	private Context mcontext;
	private XListView Blistview;
	/**
	 * Entity list for the rows, replaced by each page-1 response; index i here and in blasts_list
	 * must describe the same post.
	 */
	private List<Blasts> blasts = null;
	private Blasts_Adapter blasts_madapter;
	/**
	 * Row maps backing the adapter. Row i is built from blasts.get(i), and this list object is
	 * reused across refreshes.
	 */
	private List<Map<String, Object>> blasts_list;
	private Map<String, Object> blasts_map;
	private List<Blasts> blasts_add = null;
	/**
	 * "isLastPage" from the latest page-1 or load-more response; null until the first response
	 * arrives.
	 */
	private String islastpage;
	private String uid;
	/**
	 * One-based number of the last requested page; set back to 1 by refresh and by a user change.
	 */
	private int page = 1;
	private Handler mHandler;
	private mHandler_01 mHandler_01 = new mHandler_01();
	/**
	 * Row chosen by dialog_open. It is read by the share content, the share board, the delete
	 * request and the delete handler, so a later dialog_open before the delete response changes
	 * which row gets removed.
	 */
	private int position_delete;
	private int position_laud;
	private HttpClient client;
	private UIThread_01 thread_01;
	/**
	 * Read by the UIThread_01 field initializer when the thread is constructed, so it must be set
	 * before the thread object is created.
	 */
	private String imgpath;
	
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.example.tv_hunter");
	/**
	 * A null response is dropped, so the list simply keeps its old contents; otherwise the text is
	 * handed to the handler, where parsing and list changes take place.
	 */
	private ObserverCallBack callbackData_tucao = new ObserverCallBack() { 
		@Override
		public void back(String data) {
			if(data!=null){
	 			try {
		 			Message msg=new Message();	
		 			msg.obj = data;          	           
		 			mHandler_tucao.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}  	
	};
	/**
	 * Handles a page-1 response by storing isLastPage, replacing blasts and rebuilding every row;
	 * a JSON error leaves the previous list on screen.
	 */
	private Handler mHandler_tucao = new Handler(){
	    public void handleMessage(Message msg) {
	    	String ss = msg.obj.toString();
	    	try {
				JSONObject json = new JSONObject(ss);
				islastpage = json.getString("isLastPage");
				blasts = JsonString.set_blasts(json.getString("tucaos"));
				blasts_getData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	};	
	private ObserverCallBack callbackData_tucao_add = new ObserverCallBack() { 
		@Override
		public void back(String data) {
			if(data!=null){
	 			try {
		 			Message msg=new Message();	
		 			msg.obj = data;          	           
		 			mHandler_tucao_add.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}  	
	};
	private Handler mHandler_tucao_add = new Handler(){
	    public void handleMessage(Message msg) {
	    	String ss = msg.obj.toString();
	    	try {
				JSONObject json = new JSONObject(ss);
				// Cleared first so that, if reading "isLastPage" or "tucaos" throws, no stale page
				// stays here and blasts_getData_add is not reached.
				blasts_add = null;
				islastpage = json.getString("isLastPage");
				blasts_add = JsonString.set_blasts(json.getString("tucaos"));
				blasts_getData_add();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	};	
	private ObserverCallBack callbackData_tucao_delete = new ObserverCallBack() { 
		@Override
		public void back(String data) {
			if(data!=null){
	 			try {
		 			Message msg=new Message();	
		 			msg.obj = data;          	           
		 			mHandler_tucao_delete.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}  	
	};
	/**
	 * On "result" true, removes the same index from both lists so they stay aligned; on false,
	 * nothing changes.
	 */
	private Handler mHandler_tucao_delete = new Handler(){
	    public void handleMessage(Message msg) {
	    	String ss = msg.obj.toString();
	    	try {
				JSONObject json = new JSONObject(ss);
				boolean delete = json.getBoolean("result");
				if(delete){
					blasts_list.remove(position_delete);
					blasts.remove(position_delete);
					blasts_madapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	};	
	/*点赞*/
	private ObserverCallBack callbackData_laud = new ObserverCallBack() { 
		@Override
		public void back(String data) {
			if(data!=null){
	 			try {
		 			Message msg=new Message();	
		 			msg.obj = data;          	           
		 			mHandler_laud.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}  	
	};
	/**
	 * Handles a like response. "result" is cast to Boolean, so a non-boolean value throws
	 * ClassCastException, which the catch below swallows.
	 */
	private Handler mHandler_laud = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String ss=msg.obj.toString();
			try {
				JSONObject json = new JSONObject(ss);
				System.out.println(json.get("result"));
				if((Boolean)json.get("result")){
					// Both the row map and the entity get the new count as a string (count 5
					// becomes "5"), so the two copies agree.
					blasts_list.get(position_laud).put("applaud",json.get("count").toString());
					blasts_list.get(position_laud).put("isapplaud", "true");
					blasts.get(position_laud).setApplaud(json.get("count").toString());
					blasts.get(position_laud).setIsApplaud("true");
					blasts_madapter.notifyDataSetChanged();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("oncreate++++2");
		View view = inflater.inflate(R.layout.blasts_02_fragment, null);	
		// Clearing both flags here stops values left over from an earlier view from triggering the
		// onResume updates.
		StaticHttpurl.blasts_02_status = 0;
		StaticHttpurl.user_change_blasts_02 = 0;
		mcontext = getActivity();
		// With no logged-in user, uid is empty and requests send "uid=" with no value.
		if(StaticHttpurl.user != null){
			uid = StaticHttpurl.user.getUid()+"";
		}else{
			uid = "";
		}
		Blistview = (XListView) view.findViewById(R.id.blasts_02_list);	
		Blistview.setPullLoadEnable(true);
		Blistview.setXListViewListener(this);
		Blistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				if(StaticHttpurl.user != null){
					Intent intent = new Intent(mcontext, Blasts_02_Detail_local_Activity.class);
					// Click positions are offset by one against blasts: list position 1 opens
					// entry 0.
					intent.putExtra("tid", blasts.get(position-1).getId());
					intent.putExtra("icon", blasts.get(position-1).getFirstComment().avatar);
					intent.putExtra("name", blasts.get(position-1).getFirstComment().username);
					intent.putExtra("time", blasts.get(position-1).getFirstComment().publish_time);
					intent.putExtra("back", blasts.get(position-1).imgDir);
					// Remembered so that onResume can add the comment posted on the detail screen
					// to this same row.
					StaticHttpurl.blasts_02_posi = position-1;
					startActivity(intent);
				}
				else{	
					Intent intent = new Intent(mcontext, UserLog_Activity.class);
					startActivity(intent);
				
				}
				
			}
		});
		Blistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told whether the list is moving, and on idle it is redrawn so
				// rows can refresh their content.
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					blasts_madapter.setScrollState(true);
					break;
				case SCROLL_STATE_IDLE:
					blasts_madapter.setScrollState(false);
					blasts_madapter.notifyDataSetChanged();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					blasts_madapter.setScrollState(true);
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// First page request; its response reaches mHandler_tucao, which builds the list and
		// creates the adapter.
		AnsynHttpRequest.requestByGet(mcontext, callbackData_tucao,StaticHttpurl.tucao+"?page="+page+"&&uid="+uid);
		mHandler = new Handler();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume++++2");
		// A value of 1 means blasts_02_json holds a new comment for row blasts_02_posi. The flag
		// is cleared first, so the comment is applied once even if parsing fails.
		if (StaticHttpurl.blasts_02_status == 1) {
			StaticHttpurl.blasts_02_status = 0;
		     try {
				JSONObject json_01 = new JSONObject(StaticHttpurl.blasts_02_json);
				 int posi = StaticHttpurl.blasts_02_posi;
				 // The comment fields are nested as a JSON string under "comment" and parsed
				 // again; avatar and username come from the outer object.
				 JSONObject json_02 = new JSONObject(json_01.getString("comment"));	
		    	 Blasts.con con1 = new Blasts.con();			    	 
		         con1.setAvatar(json_01.getString("avatar"));
		         con1.setUsername(json_01.getString("username"));
		         con1.setBearing(json_02.getString("bearing"));
		         con1.setContent(json_02.getString("content"));
		         con1.setId(json_02.getString("id"));
		         con1.setOffsetX(json_02.getString("offsetX"));
		         con1.setOffsetY(json_02.getString("offsetY"));
		         con1.setPublish_time(json_02.getString("publish_time"));
		         con1.setTucao_id(json_02.getString("tucao_id"));
		         con1.setUser_id(json_02.getString("user_id"));
			     blasts.get(posi).getComCon().add(con1);  
				 // The map's "tucao" entry is set again to the entity's comment list so the row
				 // shows the added comment.
				 blasts_list.get(posi).put("tucao", blasts.get(posi).comCon);
			     blasts_madapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Set when the user has changed: uid is recomputed and the list is fetched again from page
		// 1.
		if(StaticHttpurl.user_change_blasts_02 == 1){
			StaticHttpurl.user_change_blasts_02 = 0;
			if(StaticHttpurl.user != null){
				uid = StaticHttpurl.user.getUid()+"";
			}else{
				uid = "";
			}
			page = 1;
			AnsynHttpRequest.requestByGet(mcontext, callbackData_tucao,StaticHttpurl.tucao+"?page="+page+"&&uid="+uid);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * The first call creates blasts_list; later calls empty it and notify the old adapter before
	 * refilling. A new adapter is set either way, and exceptions are printed rather than thrown.
	 */
	private List<Map<String, Object>> blasts_getData() {		
		try {
			if(blasts_list==null){
				blasts_list = new ArrayList<Map<String, Object>>();
			}else{
				blasts_list.removeAll(blasts_list);
				blasts_madapter.notifyDataSetChanged();
			}
			// One map per entity in the same order, so 10 posts give 10 rows with matching
			// indices.
			for (int i = 0; i < blasts.size(); i++) {
				blasts_map = new HashMap<String, Object>();			
				blasts_map.put("icon", blasts.get(i).getFirstComment().avatar);
				blasts_map.put("name", blasts.get(i).getFirstComment().username);
				blasts_map.put("time", blasts.get(i).getFirstComment().publish_time);
				blasts_map.put("detail", blasts.get(i).getFirstComment().content);
				blasts_map.put("tucao", blasts.get(i).comCon);
				blasts_map.put("back", blasts.get(i).imgDir);
				blasts_map.put("applaud", blasts.get(i).getApplaud());
				blasts_map.put("isapplaud", blasts.get(i).getIsApplaud());
				blasts_list.add(blasts_map);
			}
			// A fresh adapter on each rebuild means later notifyDataSetChanged calls go to this
			// instance.
			blasts_madapter = new Blasts_Adapter(this,mcontext, blasts_list);
			Blistview.setAdapter(blasts_madapter);
		} catch (Exception e) {
			System.out.println(e);
		}
		return blasts_list;
	}
	/**
	 * Appends a load-more page: each entity and its row map are added in the same iteration, so 10
	 * existing rows plus a page of 10 give 20 aligned rows. A null blasts_add throws inside the
	 * try and is printed.
	 */
	private List<Map<String, Object>> blasts_getData_add() {		
		try {
			for (int i = 0; i < blasts_add.size(); i++) {
				blasts.add(blasts_add.get(i));
				blasts_map = new HashMap<String, Object>();			
				blasts_map.put("icon", blasts_add.get(i).getFirstComment().avatar);
				blasts_map.put("name", blasts_add.get(i).getFirstComment().username);
				blasts_map.put("time", blasts_add.get(i).getFirstComment().publish_time);
				blasts_map.put("detail", blasts_add.get(i).getFirstComment().content);
				blasts_map.put("tucao", blasts_add.get(i).comCon);
				blasts_map.put("back", blasts_add.get(i).imgDir);
				blasts_map.put("applaud", blasts_add.get(i).getApplaud());
				blasts_map.put("isapplaud", blasts_add.get(i).getIsApplaud());
				blasts_list.add(blasts_map);
			}
			blasts_madapter.notifyDataSetChanged();
		} catch (Exception e) {
			System.out.println(e);
		}
		return blasts_list;
	}
	@Override
	public void onClick(View view) {
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mcontext,appId,appSecret);
		wxHandler.addToSocialSDK();
		
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mcontext,appId,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	/**
	 * Wraps postShare so a failure, such as a position outside the list, is printed instead of
	 * thrown.
	 */
	private void addCustomPlatforms() {
			try {
				postShare();	
			} catch (Exception e) {
				System.out.println(e);
			}
	}
	/**
	 * 发送选择
	 */
	private void postShare() {
		// Delete is offered only when a user is logged in and the row's first comment has that
		// user's uid as its user_id.
		Boolean isdelete;
		if(StaticHttpurl.user != null){	
			String uid = StaticHttpurl.user.getUid()+"";
			if(blasts.get(position_delete).getFirstComment().user_id.equals(uid)){
				isdelete = true;
			}else{
				isdelete = false;
			}
		}else{
			isdelete = false;
		}
		// The board gets the row image and the delete choice, and this fragment is registered so
		// the board can call onDeleteRefresh.
		CustomShareBoard_02 shareBoard = new CustomShareBoard_02(mcontext,"11",blasts.get(position_delete).imgDir,isdelete);
		shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		shareBoard.setDeleteListener(this);
	}
	/**
	 * 根据不同的平台设置不同的分享内容</br>
	 */
	private void setShareContent() {
		// 分享图片
		UMImage urlImage = new UMImage(mcontext, blasts.get(position_delete).imgDir);
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// Both share contents use the row at position_delete with the same image, title and target
		// URL, and each is set on mController.
		weixinContent.setShareContent("来自TV猎手");
		weixinContent.setTitle(blasts.get(position_delete).comTitle);
		// The target is weburl followed by the share path and the post id, so id 42 gives weburl +
		// "TVHunter/#/sharedel/42/".
		weixinContent.setTargetUrl(StaticHttpurl.weburl+"TVHunter/#/sharedel/"+blasts.get(position_delete).id+"/");
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
		
		// 微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("来自TV猎手");
		circleMedia.setTitle(blasts.get(position_delete).comTitle);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(StaticHttpurl.weburl+"TVHunter/#/sharedel/"+blasts.get(position_delete).id+"/");
		mController.setShareMedia(circleMedia);
	}
	@Override
	public void onDeleteRefresh(CustomShareBoard_02 view) {
		// Asks the server to delete the row's post; the row leaves the list only when
		// mHandler_tucao_delete sees result true.
		AnsynHttpRequest.requestByGet(mcontext, callbackData_tucao_delete,StaticHttpurl.tucao_delete+"?id="+blasts.get(position_delete).getId());
	}
	
	/*弹出对话框的显示*/
	public void dialog_open(int position) {
		// Recorded first because setShareContent and postShare both read position_delete; the
		// platforms are registered and the content is set before the board is shown.
		position_delete = position;
		addWXPlatform();
		setShareContent();
		addCustomPlatforms();
	}
	/*刷新*/
	@Override
	public void onRefresh() {
		// After 2000 ms, page 1 is requested again; onLoad stops the indicators right away,
		// without waiting for the response.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {     	
            	page = 1;
            	AnsynHttpRequest.requestByGet(mcontext, callbackData_tucao,StaticHttpurl.tucao+"?page="+page+"&&uid="+uid);
                onLoad();
            }
        }, 2000);		
	}
	/*加载*/
	@Override
	public void onLoadMore() {
		// Runs after a 2000 ms delay, like onRefresh.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {         
            	// Another page is requested only when the last response reported exactly "false";
            	// before any page has arrived there is none. page is increased before the request,
            	// so page 1 is followed by page 2.
            	if("false".equals(islastpage)){
                	page++;
                	AnsynHttpRequest.requestByGet(mcontext, callbackData_tucao_add,StaticHttpurl.tucao+"?page="+page+"&&uid="+uid);
                	onLoad();
            	}else{
            		Blistview.stopLoadMore(true);//是否不可加载了
            	}
            }
        }, 2000);		
	}
	/**
	 * Ends both the pull-refresh and load-more indicators and sets the refresh time label.
	 */
	private void onLoad() {
        Blistview.stopRefresh();
        Blistview.stopLoadMore(false);
        Blistview.setRefreshTime("刚刚");
    }
	/*点赞*/
	public void laud(int position) {
		// Without a logged-in user, the login screen opens and no request is sent.
		if(StaticHttpurl.user == null){	
			Intent intent = new Intent(mcontext, UserLog_Activity.class);
			startActivity(intent);
		}else{
			// Recorded so mHandler_laud updates this row when the response arrives; the post id
			// and the field uid are sent as form values.
			position_laud = position;
			Map<String, String> map_laud = new HashMap<String, String>();
	    	map_laud.put("id", blasts.get(position).getId());
	    	map_laud.put("uid", uid);
	    	AnsynHttpRequest_Post.requestByPost(mcontext, callbackData_laud, StaticHttpurl.tucao_laud,map_laud);
		}
	}
	/**
	 *  开启一个线程，下载网络图片
	 *  Each thread keeps the path it was started for and hands its own bitmap to the handler, so
	 *  two downloads in quick succession neither share nor recycle each other's bitmap.
	 */
	private class UIThread_01 extends Thread {
		/**
		 * Captured when the thread is constructed, so each thread downloads the path that was
		 * current when download created it.
		 */
		private final String path = imgpath;
		private Bitmap downloadbitmap;
		@Override
		public void run() {
			try {
				// The first thread to run creates the shared client and stores it statically;
				// later threads reuse it.
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
		    	URL url = new URL(path);
		    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    	conn.setRequestMethod("GET");
		    	// Connecting waits up to 5000 ms. Only a 200 response is decoded; any other status
		    	// leaves the bitmap null.
		    	conn.setConnectTimeout(5000);
		    	Bitmap bitmap = null;
		        if(conn.getResponseCode()==200){
		            InputStream inputStream =conn.getInputStream();
		            bitmap =BitmapFactory.decodeStream(inputStream);  
		            inputStream.close();
		        }  
		        conn.disconnect();
		        downloadbitmap = bitmap;

			} catch (Exception e) {
				System.out.println(e);
			}
			// The message is sent even after an exception, so saveBitmap always runs once for each
			// download, with null when it failed.
			Message msg = new Message();
			msg.obj = downloadbitmap;
			Bundle bundle = new Bundle();
			bundle.putString("color", "红色");
			msg.setData(bundle);
			mHandler_01.sendMessage(msg);
		};
	}
	/**
	 * Created as a field, so saveBitmap runs on that handler's thread rather than on the download
	 * thread.
	 */
	private class mHandler_01 extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			saveBitmap((Bitmap) msg.obj);
		}
	}
	/**  
	 * 保存在本地  
	 * 文件名取当前时间的毫秒数
	 * @param bm
	 */
	public void saveBitmap(Bitmap bm) {  
		System.out.println(StaticHttpurl.viewpage);
		// A failed download arrives as null and only shows the failure message, writing no file.
		if (bm == null) {
			Toast.makeText(mcontext, "图片保存失败", Toast.LENGTH_LONG).show();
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
		File f = new File(file,filename);
		// Any existing file with the same millisecond name is removed first so the new image
		// replaces it.
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Scales to screen width by a 16:9 height using integer division: a width of 1080
			// gives 1080 × 607.
			Bitmap bitmap = Bitmap.createScaledBitmap(bm, StaticHttpurl.Width, StaticHttpurl.Width * 9/16, true);
			Bitmap bm_over = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
			android.graphics.Canvas mCanvas = new android.graphics.Canvas(bm_over);
			mCanvas.drawBitmap(bitmap, 0, 0, null);
			Paint paint = new Paint();
			// Draws the logo with its top-left corner 156 px from the right and 48 px from the
			// bottom, so 1080 × 607 places it at (924, 559).
			mCanvas.drawBitmap(SetupActivity.get_ShareLogo(getActivity()), bitmap.getWidth()  - 156, bitmap.getHeight()  - 48,paint);	
			// Written as JPEG at quality 70.
			bm_over.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
			out.close();
			// The downloaded bitmap is recycled only after a successful write; an exception skips
			// this line.
			bm.recycle();
			Toast.makeText(mcontext, "图片保存成功", Toast.LENGTH_LONG).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mcontext, "图片保存失败", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
		    e.printStackTrace();
		    Toast.makeText(mcontext, "图片保存失败", Toast.LENGTH_LONG).show();
		}  
		
	}
	public void download(int position) {
		// Set before the thread is created because UIThread_01 copies imgpath into its path field
		// during construction.
		imgpath = blasts.get(position).imgDir;
		thread_01 = new UIThread_01();
		thread_01.start();
	}
}
