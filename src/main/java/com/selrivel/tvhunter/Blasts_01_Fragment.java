/*
 * Shows a channel screen made of three parts: a horizontal row of channel icons, an auto-cycling
 * banner of one program's images for the chosen channel, and a list of up to five comment threads
 * with like, share, delete and download actions. Each network call passes an ObserverCallBack that
 * wraps the response string in a Message and sends it to a matching Handler, which parses the JSON
 * and updates fields and adapters on the thread that built the fragment. The banner response fills
 * new_channelid, new_tid, new_name, url_img and the two image lists, and the share, download and
 * new-post buttons read these. The public methods laud, dialog_open and download take a row
 * position into blasts, which is kept index-aligned with blasts_list. Static flags in
 * StaticHttpurl carry results back from other screens, and onResume consumes them.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivel.tvhunter.Service.ImagePagerAdapter;
import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.AnsynHttpRequest_Post;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.Blasts_01_Adapter;
import com.selrivel.tvhunter.view.CircleFlowIndicator;
import com.selrivel.tvhunter.view.CustomScrollView_02;
import com.selrivel.tvhunter.view.CustomShareBoard_02;
import com.selrivel.tvhunter.view.CustomShareBoard_03;
import com.selrivel.tvhunter.view.HorizontalListView;
import com.selrivel.tvhunter.view.MyAdapter;
import com.selrivel.tvhunter.view.ViewFlow;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DeleteListener so that the share board opened by postShare can report a delete choice
 * back through onDeleteRefresh.
 */
public class Blasts_01_Fragment extends Fragment implements View.OnClickListener, CustomShareBoard_02.DeleteListener{
	
	private Context mcontext;
	
	/**
	 * Row index set by dialog_open and read later by postShare, setShareContent, onDeleteRefresh
	 * and the delete handler, so every step of one share or delete works on the same row.
	 */
	private int position_delete;
	/**
	 * Row index saved by laud and used when the like response arrives.
	 */
	private int position_laud;
	
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private ImagePagerAdapter img_adapter;	
	
	/**
	 * Parallel with imageNameList: entry i here is entry i there prefixed with the banner
	 * response's domain, and StaticHttpurl.viewpage indexes both.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private ArrayList<String> imageNameList = new ArrayList<String>();
	
	private HorizontalListView listView;
	private MyAdapter mAdapter;
	/**
	 * One map per channel icon, with keys tag ("1" for the selected icon, "0" otherwise),
	 * channelid, pic_selected and pic_normal.
	 */
	private List<Map<String, Object>> list;
	private Map<String, Object> map;
	private ImageView blasts_btn,download_btn,share_btn,getscreen;
	private TextView title_tv;
	private String uid;
	private ListView blasts_listview;
	private Blasts_01_Adapter blasts_madapter;
	/**
	 * Row maps for blasts_listview, built from at most the first five entries of blasts, so row i
	 * and blasts[i] describe the same thread.
	 */
	private List<Map<String, Object>> blasts_list;
	private Map<String, Object> map_blasts;
	private String url_img = null;
	private CustomScrollView_02 scrollview;
	
	/**
	 * Stays null until the first comment response is parsed; the row click, like, delete and
	 * download paths index into it directly.
	 */
	private List<Blasts> blasts = null;
	private HttpClient client;
	
	/**
	 * These three come from the latest banner response (channel, pro-id, pro-name) and are passed
	 * to the banner adapter and the new-post screen; the refresh button also uses the channel.
	 */
	private String new_channelid;
	private String new_tid;
	private String new_name;
	
    /**
     * The share content set by setShareContent and setShareContent_viewpage is stored on this
     * shared social service.
     */
    private final UMSocialService mController = UMServiceFactory	.getUMSocialService("com.example.tv_hunter"); 
    
	private String imgpath;
	/**
	 * Receives the bitmap from UIThread_01 so that saveBitmap and its Toasts run on the thread
	 * that built the fragment.
	 */
	private mHandler_01 mHandler_01 = new mHandler_01();	
	private UIThread_01 thread_01;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	System.out.println("oncreate++++1");
		View view = inflater.inflate(R.layout.blasts_01_fragment, null);
		// Clears both return flags so that a value left over from an earlier instance is not
		// applied by the first onResume.
		StaticHttpurl.blasts_01_status =0;
		StaticHttpurl.user_change_blasts_01 = 0;
		// Without a logged-in user, uid is empty and the comment request is sent as "?uid=".
		if(StaticHttpurl.user != null){
			uid = StaticHttpurl.user.getUid()+"";
		}else{
			uid = "";
		}
		
		blasts_btn = (ImageView) view.findViewById(R.id.blasts_btn);
		blasts_btn.setOnClickListener(this);
		download_btn = (ImageView) view.findViewById(R.id.download_btn);
		download_btn.setOnClickListener(this);
		share_btn = (ImageView) view.findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);	
		
		getscreen = (ImageView) view.findViewById(R.id.getscreen);
		getscreen.setOnClickListener(this);	
		
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		mViewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		// mcontext must be set before initHlist, because getData passes it to MyAdapter; initHlist
		// also assigns listView, which the listeners below use.
		mcontext = this.getActivity();
		
		//图片列表
		initHlist(view);
		//吐槽列表
		blasts_listview =(ListView) view.findViewById(R.id.blasts_listview);
		
		scrollview = (CustomScrollView_02) view.findViewById(R.id.scrollview);
		// setOverScrollMode exists only from API 9 (GINGERBREAD), so older devices skip the call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);		
		}	
		
		// While a finger is down on the banner, the outer scroll view is told not to intercept, so
		// horizontal swipes reach the ViewFlow; ACTION_UP gives control back. Returning false lets
		// the ViewFlow still handle the event itself.
		mViewFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					scrollview.requestDisallowInterceptTouchEvent(false);
				}else{
					scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		
		// Tapping a channel requests five banner images for that channel's id. It tags only the
		// tapped entry "1" and every other entry "0", then refreshes MyAdapter so it redraws with
		// the new tags.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				AnsynHttpRequest.requestByGet(mcontext, callbackData_img,
						StaticHttpurl.tucao_img +"?channel="
						+list.get(position).get("channelid")+"&limit=5");		
				for(int i=0;i<list.size();i++){						
					if(i == position){
						list.get(i).put("tag", "1");
					}else{
						list.get(i).put("tag", "0");
					}
				}
				mAdapter.notifyDataSetChanged();
			}
        });
		
		// A logged-in user opens the detail screen for blasts[position]. The position is stored in
		// StaticHttpurl.blasts_01_posi so that onResume knows which thread receives a reply found
		// in blasts_01_json. Without a user, the login screen opens instead.
		blasts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if(StaticHttpurl.user !=null){
					Intent intent = new Intent(mcontext, Blasts_Detail_local_Activity.class);
					intent.putExtra("tid", blasts.get(position).getId());
					intent.putExtra("icon", blasts.get(position).getFirstComment().avatar);
					intent.putExtra("name", blasts.get(position).getFirstComment().username);
					intent.putExtra("time", blasts.get(position).getFirstComment().publish_time);
					intent.putExtra("back", blasts.get(position).imgDir);
					StaticHttpurl.blasts_01_posi = position;
					startActivity(intent);
				}else{
					Intent intent = new Intent(mcontext, UserLog_Activity.class);
					startActivity(intent);
				}
			}			
			
		});		
		
		// Initial load: the banner for channel 600003, which is entry 0 of getData's channel ids
		// and the entry tagged "1" there, followed by the comment list for the current uid.
		AnsynHttpRequest.requestByGet(mcontext, callbackData_img,
				StaticHttpurl.tucao_img +"?channel=600003&limit=5");		
		AnsynHttpRequest.requestByGet(mcontext, callbackData_tucao,
				StaticHttpurl.tucao+"?uid="+uid);

		return view;
	}    
    
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume++++1");
		// Status 1 means a reply is waiting in blasts_01_json. It holds avatar and username at the
		// top level and the reply fields inside a string-encoded comment object. The reply is
		// appended to the thread at blasts_01_posi and written into that row's tucao entry, so the
		// row updates without a reload. A missing key throws JSONException, and then nothing is
		// appended.
		if(StaticHttpurl.blasts_01_status ==1){
			StaticHttpurl.blasts_01_status =0;
			try {
				JSONObject json_01 = new JSONObject(StaticHttpurl.blasts_01_json);
				int posi = StaticHttpurl.blasts_01_posi;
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
				blasts_list.get(posi).put("tucao", blasts.get(posi).comCon);
				blasts_madapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// When this flag is 1, the user has changed elsewhere: uid is re-read (empty when logged
		// out) and the comment list is requested again with it.
		if(StaticHttpurl.user_change_blasts_01 == 1){
			StaticHttpurl.user_change_blasts_01 = 0;
			if(StaticHttpurl.user != null){
				uid = StaticHttpurl.user.getUid()+"";
			}else{
				uid = "";
			}
			AnsynHttpRequest.requestByGet(mcontext, callbackData_tucao,
					StaticHttpurl.tucao+"?uid="+uid);
		}
	}

    /**
     * Rebuilds both image lists from the urls array. url_img must already hold the domain, which
     * is why mHandler_img sets it before calling here. An entry that can't be read as a string is
     * skipped in both lists, so they stay aligned. Calling removeAll with a list as its own
     * argument empties that list.
     */
    private void init_list(JSONArray jsonarray){
    	if(imageUrlList.size() != 0){
    		imageUrlList.removeAll(imageUrlList);
    	}
    	if(imageNameList.size() != 0){
    		imageNameList.removeAll(imageNameList);
    	}
    	for(int i=0;i<jsonarray.length();i++){
    		try {
				imageNameList.add(jsonarray.getString(i));
				imageUrlList.add(url_img+jsonarray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	initBanner(imageUrlList);
    } 
  
    /**
     * A new looping adapter is built for every banner response and carries the current program
     * name, id and channel. The starting selection sits deep inside the loop: with 5 images it is
     * 5*1000+4 = 5004, so the user can swipe back a long way before reaching position 0.
     */
    private void initBanner(ArrayList<String> imageUrlList){       
        img_adapter =  new ImagePagerAdapter(mcontext, imageUrlList,imageNameList,new_name,new_tid,new_channelid)
    		.setInfiniteLoop(true);
        mViewFlow.setAdapter(img_adapter);
        mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        mViewFlow.setSelection(imageUrlList.size() * 1000 + 4);
    }
	
    /**
     * Gives the channel row the same touch hand-off to the scroll view as the banner, so
     * horizontal drags on the icons are not taken as vertical scrolls.
     */
    private void initHlist(View parentview){
        listView = (HorizontalListView)parentview.findViewById(R.id.listView);
        getData();
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					scrollview.requestDisallowInterceptTouchEvent(false);
				}else{
					scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
    }
    
    /**
     * The three arrays are parallel: index i pairs a selected icon, a normal icon and a channel
     * id, so all three must keep the same length and order. Only index 0 starts tagged "1", which
     * matches the initial banner request for 600003.
     */
    private List<Map<String, Object>> getData() {
        int[] pic_selected = {
        		R.drawable.channel_icon_y1_selected
    			,R.drawable.channel_icon_y3_selected
    			,R.drawable.channel_icon_y5_selected
    			,R.drawable.channel_icon_hn_selected
    			,R.drawable.channel_icon_zj_selected
    			,R.drawable.channel_icon_js_selected
    			,R.drawable.channel_icon_df_selected
    			,R.drawable.channel_icon_bj_selected
    	};     
        int[] pic_normal = {
        		R.drawable.channel_icon_y1_normal
        		,R.drawable.channel_icon_y3_normal
        		,R.drawable.channel_icon_y5_normal
        		,R.drawable.channel_icon_hn_normal
        		,R.drawable.channel_icon_zj_normal
        		,R.drawable.channel_icon_js_normal
        		,R.drawable.channel_icon_df_normal
        		,R.drawable.channel_icon_bj_normal
        };
        int[] channelid = {600003,600000,600004,600001,600002,600006,600010,600009};
        list = new ArrayList<Map<String, Object>>();

        for(int i=0;i<pic_selected.length;i++){
        	map = new HashMap<String, Object>();
        	if(i==0){
            	map.put("tag", "1");   		
        	}else{
            	map.put("tag", "0");
        	}
        	map.put("channelid",channelid[i]);
            map.put("pic_selected", pic_selected[i]);
            map.put("pic_normal", pic_normal[i]);
            list.add(map);
        }    
        mAdapter = new MyAdapter(mcontext,list);
        listView.setAdapter(mAdapter);
        return list;
    }
    
    /**
     * Rebuilds the row maps from blasts, capped at five rows: 8 threads give rows 0–4, and 3
     * threads give rows 0–2. Each row shows the thread's first comment, its full comment list, its
     * image and its like state. Any exception, including a still-null blasts, is printed and the
     * current blasts_list is returned.
     */
    private List<Map<String, Object>> blasts_getData() {
    	try{
			if(blasts_list == null){
				blasts_list = new ArrayList<Map<String, Object>>();
			}else{
				blasts_list.removeAll(blasts_list);
				blasts_madapter.notifyDataSetChanged();		
			}
			int count;
			if(blasts.size()>5){
				count =5;
			}else{
				count =blasts.size();
			}
			for(int i=0;i<count;i++){
				map_blasts = new HashMap<String, Object>();
				map_blasts.put("icon", blasts.get(i).getFirstComment().avatar);
				map_blasts.put("name", blasts.get(i).getFirstComment().username);
				map_blasts.put("time", blasts.get(i).getFirstComment().publish_time);
				map_blasts.put("detail", blasts.get(i).getFirstComment().content);
				map_blasts.put("tucao", blasts.get(i).comCon);
				map_blasts.put("back", blasts.get(i).imgDir);
				map_blasts.put("applaud", blasts.get(i).getApplaud());
				map_blasts.put("isapplaud", blasts.get(i).getIsApplaud());

				blasts_list.add(map_blasts);
			}
			// A fresh adapter receives this fragment along with the rows. The list height is then
			// fixed to fit all rows so that the outer scroll view scrolls them, and the scroll is
			// posted to run after layout.
			blasts_madapter = new Blasts_01_Adapter(Blasts_01_Fragment.this,mcontext,blasts_list);
			blasts_listview.setAdapter(blasts_madapter);
			setListViewHeight(blasts_listview);
			scrollview.post(runnable);
		}catch(Exception ex){
			System.out.println(ex);
		}
        return blasts_list;
    }
      
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	    
    @Override
	public void onClick(View v) {
		// Reloads the banner for the channel from the last banner response. Before any response
		// arrives, new_channelid is null and the query carries the text "null".
		if(v ==getscreen){
			AnsynHttpRequest.requestByGet(mcontext, callbackData_img,
					StaticHttpurl.tucao_img +"?channel="
					+new_channelid+"&limit=5");
		}
		if(v==share_btn){
			addWXPlatform_viewpage();
			setShareContent_viewpage();
			addCustomPlatforms_viewpage();
		}		
		// StaticHttpurl.viewpage is read as the index of the banner image on screen. imgpath must
		// be set before the thread is built, because UIThread_01 copies it when constructed.
		if(v==download_btn){
			imgpath = imageUrlList.get(StaticHttpurl.viewpage);
			thread_01 = new UIThread_01();
			thread_01.start();							
		}		
		// Opening the new-post screen needs a logged-in user and a loaded banner, since it passes
		// the current image URL and name along with the program's name, id and channel.
		if(v==blasts_btn){
			if(StaticHttpurl.user !=null){
				Intent intent = new Intent(mcontext,Blasts_New_local_Activity.class);
				Bundle b = new Bundle();
				intent.putExtra("imgurl", imageUrlList.get(StaticHttpurl.viewpage));
				intent.putExtra("imgname",imageNameList.get(StaticHttpurl.viewpage));
				intent.putExtra("name",new_name);
				intent.putExtra("tid",new_tid);
				intent.putExtra("channelid", new_channelid);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mcontext,UserLog_Activity.class);
				startActivity(intent);
			}
		}
	}
    
	/**
	 * Measures each row with measure(0, 0), which is UNSPECIFIED with size 0, so every row reports
	 * its natural height. The height is the sum of the rows plus 30 scaled by
	 * StaticHttpurl.density plus the dividers. Example: 3 rows of 100 px, density 2 and 1 px
	 * dividers give 300 + 60 + 2 = 362.
	 */
	public void setListViewHeight(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter != null) {   
            int totalHeight = 0;   
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // listAdapter.getCount()返回数据项的数目   
                View listItem = listAdapter.getView(i, null, listView);   
                // 计算子项View 的宽高   
                listItem.measure(0, 0);   
                // 统计所有子项的总高度   
                totalHeight += listItem.getMeasuredHeight();   
            }   
            totalHeight = (int)(totalHeight+30*StaticHttpurl.density);
            ViewGroup.LayoutParams params = listView.getLayoutParams();   
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
            // listView.getDividerHeight()获取子项间分隔符占用的高度   
            // params.height最后得到整个ListView完整显示需要的高度   
            listView.setLayoutParams(params);
        }
    }   
	
    /**
     * @功能描述 : 添加微信平台分享
     */
    private void addWXPlatform() {
			// 添加微信平台
			String appId = "YOUR_WECHAT_APP_ID";
			String appSecret = "YOUR_WECHAT_APP_SECRET";
			// Registers two WeChat handlers with the social SDK: one for chats, and one with
			// setToCircle(true) for Moments. dialog_open repeats this before every share.
			UMWXHandler wxHandler = new UMWXHandler(mcontext,appId,appSecret);
			wxHandler.addToSocialSDK();

			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(mcontext,appId,appSecret);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
    }
    
    /**
     * @功能描述 : 添加自定义平分享
     */
    private void addCustomPlatforms() {
    	// Any exception while building or showing the board, such as an out-of-range
    	// position_delete or no attached activity, is printed and no board appears.
    	try{
    		postShare();
    	}catch (Exception ex)
    	{
    		System.out.println(ex);
    	}
    }
    
    /**
     * 以自定义分享面板为例 ，发送分享的具体实现
     */
    private void postShare(){
    	// Delete is offered only when a user is logged in and the thread's first comment has that
    	// user's id, compared as strings. The board is anchored to the bottom of the activity
    	// window, and this fragment becomes its delete listener.
    	Boolean isdelete = false;
		if(StaticHttpurl.user != null){
			String uid = StaticHttpurl.user.getUid()+"";
			if(blasts.get(position_delete).getFirstComment().user_id.equals(uid)){
				isdelete = true;
			}
		}			
		CustomShareBoard_02 shareBoard = new CustomShareBoard_02(mcontext, "11",blasts.get(position_delete).imgDir,isdelete);
		shareBoard.showAtLocation(this.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		shareBoard.setDeleteListener(this);
    }
    
	private void setShareContent(){
		// 设置微信好友分享内容
		//直接分享的内容，分享后是图片，分享后是title自定义内容
		String url = StaticHttpurl.weburl+"TVHunter/#/sharedel/"+blasts.get(position_delete).id+"/";
		// The share link is a web page built from the thread id. The chat and Moments contents
		// both use the thread image, the title from comTitle and that link, and each is set on
		// mController.
		UMImage urlImage = new UMImage(mcontext, blasts.get(position_delete).imgDir);//网络图片
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("来自TV猎手");
		weixinContent.setTitle(blasts.get(position_delete).comTitle);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("来自TV猎手");
		//设置朋友圈title
		circleMedia.setTitle(blasts.get(position_delete).comTitle);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
	}

	/**
	 * Posted after the rows are rebuilt, so the scroll view moves to (1, 1) only once the new list
	 * height has been laid out.
	 */
	private Runnable runnable=new Runnable(){
	    @Override  
	    public void run() {  
	        scrollview.scrollTo(1, 1);
	    }
	};
	
	int timing_scale =10;
	Handler hTiming_scale = new Handler();
	Runnable mRunnableBlurCome = new Runnable() {
		@Override
		public void run() {
			timing_scale--;
			hTiming_scale.postDelayed(mRunnableBlurCome, 100);
			if(timing_scale<0){
				hTiming_scale.removeCallbacks(mRunnableBlurCome);
				AnsynHttpRequest.requestByGet(mcontext, callbackData_img,
						StaticHttpurl.tucao_img +"?channel="
						+new_channelid+"&limit=5");
				timing_scale =10;
			}
		}
	};
	

    
    /**
     * Wraps the banner response in a Message for mHandler_img, so that parsing and view updates
     * happen on the handler's thread. A null response is dropped and the banner stays unchanged.
     */
    private ObserverCallBack callbackData_img = new ObserverCallBack() {
		@Override
		public void back(String data) {		
			if (data != null) {
				try {
					Message mess = new Message();
					mess.obj = data;
					mHandler_img.sendMessage(mess);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
    
	/**
	 * Expects the keys pro-name, channel, pro-id, urls and domain, read in that order. A missing
	 * key stops the parse at that point: fields already assigned keep their new values and the
	 * banner is not rebuilt.
	 */
	private Handler mHandler_img = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString();
			JSONObject json;
			try {
				json = new JSONObject(ss);
				title_tv.setText(json.getString("pro-name"));
				new_channelid = json.getString("channel");
				new_tid = json.getString("pro-id");
				new_name = json.getString("pro-name");
				JSONArray json_array = json.getJSONArray("urls");
				url_img = json.getString("domain");
				init_list(json_array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

    private ObserverCallBack callbackData_tucao = new ObserverCallBack() {
		@Override
		public void back(String data) {		
			if (data != null) {
				try {
					Message mess = new Message();
					mess.obj = data;
					mHandler_tucao.sendMessage(mess);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
    
	/**
	 * Replaces blasts with the parsed tucaos array and rebuilds the rows. If an exception occurs
	 * before the assignment, the previous blasts is kept.
	 */
	private Handler mHandler_tucao = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString();
			JSONObject json;
			try {
				json = new JSONObject(ss);
				blasts = JsonString.set_blasts(json.getString("tucaos"));
				blasts_getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
    private ObserverCallBack callbackData_tucao_delete = new ObserverCallBack() {
		@Override
		public void back(String data) {		
			if (data != null) {
				try {
					Message mess = new Message();
					mess.obj = data;
					mHandler_tucao_delete.sendMessage(mess);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
    
	/**
	 * Only a "result" of true removes the row, at the same index in both lists; any other result
	 * leaves the list unchanged.
	 */
	private Handler mHandler_tucao_delete = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString();
			JSONObject json;
			try {
				json = new JSONObject(ss);
				if(json.getBoolean("result") == true){
					blasts_list.remove(position_delete);
					// keep the backing list aligned with the displayed rows
					blasts.remove(position_delete);
					blasts_madapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
    /**
     * Sends the delete request for the thread at position_delete. The row disappears only when
     * mHandler_tucao_delete receives a success response.
     */
    @Override
	public void onDeleteRefresh(CustomShareBoard_02 view) {
    	AnsynHttpRequest.requestByGet(mcontext, callbackData_tucao_delete,
				StaticHttpurl.tucao_delete +"?id="+blasts.get(position_delete).getId());
	}

    /**
     * Entry point for a row's share and delete board. The position must be stored first, because
     * setShareContent and postShare both read position_delete.
     */
    public void dialog_open(int position){
    	position_delete = position;
		addWXPlatform();
		setShareContent();
		addCustomPlatforms();
    }

    private ObserverCallBack callbackData_laud = new ObserverCallBack() {
		@Override
		public void back(String data) {		
			if (data != null) {
				try {
					Message mess = new Message();
					mess.obj = data;
					mHandler_laud.sendMessage(mess);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
    
	/**
	 * On a "result" of true, the count from the response is written as text into both the row map
	 * and the Blasts entry, and isapplaud becomes "true". If result is not a Boolean, the cast
	 * throws, the exception is caught and nothing changes.
	 */
	private Handler mHandler_laud = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString();
			JSONObject json;
			try {
				json = new JSONObject(ss);
				if((Boolean)json.get("result") == true){
					blasts_list.get(position_laud).put("applaud", json.get("count").toString());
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
	
	
	
	/**
	 * Without a user, the login screen opens. Otherwise the row is remembered for the response,
	 * and a POST with the thread id and the uid field is sent; onCreateView and onResume keep that
	 * field current.
	 */
	public void laud(int position){
		if(StaticHttpurl.user == null){
			Intent intent = new Intent(mcontext, UserLog_Activity.class);
			startActivity(intent);
		}else{
			position_laud = position;
			Map<String,String> map_laud = new HashMap<>();
			map_laud.put("id", blasts.get(position).getId());
			map_laud.put("uid", uid);
			AnsynHttpRequest_Post.requestByPost(mcontext,callbackData_laud, StaticHttpurl.tucao_laud, map_laud);		
		}	
	}
	

	
	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform_viewpage() {
			// 添加微信平台
			String appId = "YOUR_WECHAT_APP_ID";
			String appSecret = "YOUR_WECHAT_APP_SECRET";
			// Same WeChat chat and Moments registration as addWXPlatform, used on the banner share
			// path.
			UMWXHandler wxHandler = new UMWXHandler(mcontext,appId,appSecret);
			wxHandler.addToSocialSDK();

			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(mcontext,appId,appSecret);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * Shares the banner image at StaticHttpurl.viewpage. Unlike setShareContent, it sets no title
	 * and no thread-based link.
	 */
	private void setShareContent_viewpage(){
		// 设置微信好友分享内容
		UMImage urlImage = new UMImage(mcontext, imageUrlList.get(StaticHttpurl.viewpage));//网络图片
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("来自TV猎手");
		weixinContent.setTargetUrl("你的URL链接");
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("来自TV猎手");
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl("你的URL链接");//链接
		mController.setShareMedia(circleMedia);
	}
	
	/**
	 * @功能描述 : 添加自定义平分享
	 */
	private void addCustomPlatforms_viewpage() {
		// A bad viewpage index or a missing activity is printed, and then no board appears.
		try {
			postShare_viewpage();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
	
	/**
	 * 以自定义分享面板为例 ，发送分享的具体实现
	 */
	private void postShare_viewpage() {
		// The board receives the current banner image URL, and no delete listener is attached.
		CustomShareBoard_03 shareBoard = new CustomShareBoard_03(mcontext, "11",imageUrlList.get(StaticHttpurl.viewpage),false);
		shareBoard.showAtLocation(this.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	
	/**
	 * Null means the download failed. Otherwise the file name is the current time in milliseconds
	 * plus ".jpg", so repeated saves rarely collide; any file already at that name is deleted
	 * first.
	 */
	public void saveBitmap(Bitmap bm_src) {		
		if (bm_src == null) {
			Toast.makeText(mcontext, "图片保存失败",Toast.LENGTH_LONG).show();
			return;
		}
		File file = new File("/mnt/sdcard/TVLS/Image/");
		String filename = System.currentTimeMillis() +".jpg";
		if (!file.exists()) {
		    try {
		        // mkdirs reports failure by returning false; if the folder is still missing,
		        // opening the stream below throws FileNotFoundException, which shows the failure
		        // Toast.
		        file.mkdirs();
		    } catch (Exception e) {
		    }
		}

		File f = new File("/mnt/sdcard/TVLS/Image/",filename);
		if (f.exists()) { 
		    f.delete(); 
		}

		try {
			FileOutputStream out = new FileOutputStream(f);			
			// Scales to StaticHttpurl.Width with a 16:9 height using integer division: a width of
			// 1080 gives 1080*9/16 = 607.
			Bitmap bitmap = Bitmap.createScaledBitmap(bm_src, StaticHttpurl.Width, StaticHttpurl.Width*9/16, true);
			Bitmap bm_over = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);			
			Canvas mCanvas = new Canvas(bm_over);
			mCanvas.drawBitmap(bitmap, 0, 0, null);    
		
									
			Paint paint=new Paint();  
			// The share logo's top-left corner is placed 156 px left of and 48 px above the
			// image's bottom-right corner.
			mCanvas.drawBitmap(SetupActivity.get_ShareLogo(getActivity()), bitmap.getWidth()-156,bitmap.getHeight()-48, paint); 

			// Saved as a JPEG at quality 70; the stream is flushed and closed before the success
			// Toast.
			bm_over.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
			out.close();
			// The downloaded source is recycled once the file is written and must not be drawn
			// again.
			bm_src.recycle();
			Toast.makeText(mcontext, "图片保存成功",Toast.LENGTH_LONG).show();			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mcontext, "图片保存失败",Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mcontext, "图片保存失败",Toast.LENGTH_LONG).show();
		}
	}

	
    /**
     * Downloads off the main thread with a 5 s connect timeout. Only an HTTP 200 body is decoded;
     * any other code, or a failed download, hands null to saveBitmap, which reports a failed save.
     * Each thread keeps its own path and bitmap, so two downloads in quick succession neither
     * share nor recycle each other's bitmap.
     */
    private class UIThread_01 extends Thread{
		private final String path = imgpath;
		private Bitmap downloadbitmap;
		@Override
		public void run() {
			try {
				if(StaticHttpurl.client == null){
					client = new HttpClient();
					StaticHttpurl.client = client;
				}else{
					client = StaticHttpurl.client;
				}
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				//获取一个输入流
				Bitmap bitmap = null;
				if(conn.getResponseCode()==200){
					InputStream inputStream = conn.getInputStream();
		            bitmap = BitmapFactory.decodeStream(inputStream);
		            inputStream.close();
				}    
				conn.disconnect();
				downloadbitmap =  bitmap;
			} catch (Exception ex) {
				System.out.println(ex);
			}
			// The message is sent even when the try block failed, so the handler always gets a
			// reply; the Bundle entry is not used when saving.
			Message message = new Message();
			message.obj = downloadbitmap;
			Bundle bundle = new Bundle();  
            bundle.putString("color", "红色");  
            message.setData(bundle);  		
			mHandler_01.sendMessage(message);
		}
    }
 
    /**
     * Created with the fragment, so handleMessage runs on that thread, where saveBitmap can show
     * its Toasts.
     */
    private class mHandler_01 extends Handler{
    	@Override
    	public void handleMessage(Message msg){   
    		super.handleMessage(msg);
    		Bundle bd = msg.getData();  
    		String text = bd.getString("color");  
    		saveBitmap((Bitmap) msg.obj);	    		
    	}
   }

	/**
	 * Called with a row position: it downloads that thread's image through the same UIThread_01
	 * and mHandler_01 path as the download button.
	 */
	public void download(int position){
		imgpath = blasts.get(position).imgDir;
		thread_01 = new UIThread_01();
		thread_01.start();			
	}
}
