/*
 * Left-side menu fragment that shows the signed-in user's avatar, name, coin count and badges, and
 * forwards menu taps to the hosting activity. onCreateView binds the views and registers the
 * fragment as their click listener, and onClick casts the activity to the matching listener
 * interface. Each onResume hides the badges and then, when a user is signed in, starts three
 * requests: an async order-state query, a thread fetching points and message count, and sometimes
 * a thread loading the avatar. Each request posts its result to a Handler, which updates the
 * views. The user, shared HttpClient, cached avatar and name_tag flag are static fields of
 * StaticHttpurl shared with other screens.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuLeftFragment extends Fragment implements View.OnClickListener {
	/**
	 * Both handlers are built without a Looper argument, so they attach to the looper of the
	 * thread that constructs the fragment, and the view updates they make run there rather than on
	 * the worker threads.
	 */
	private mHandler mHandler = new mHandler();
	private mHandler_01 mHandler_01 = new mHandler_01();
	private RelativeLayout menu_01 ;
	private RelativeLayout menu_02 ;
	private ImageView icon ;
	private ImageView unlog_icon ;
	private TextView name ;
	private TextView gold ;
	/**
	 * Unread message count badge, filled by mHandler_01.
	 */
	private TextView poll_tv ;
	private TextView login_tv ;
	private MainActivity mainactivity ;
	
	private RelativeLayout hero ;
	private RelativeLayout hunter ;
	private RelativeLayout achieve ;
	private RelativeLayout spoils ;
	private RelativeLayout setting ;
	private RelativeLayout letter ;
	private RelativeLayout channel ;
	private RelativeLayout exchange ;
	/**
	 * Badge shown only when the order-state reply has state "1".
	 */
	private ImageButton  spoils_point ;
	private HttpClient client;
	
	/**
	 * Every interface below must be implemented by the host activity, because onClick casts
	 * getActivity() to it and a missing one throws ClassCastException on that tap.
	 */
	public interface FOneBtnClickListener {
        public void onFOneBtnClick();
    }
	public interface hunterBtnClickListener {
        public void hunterBtnClick();
    }
	public interface heroBtnClickListener {
        public void heroBtnClick();
    }
	public interface achieveBtnClickListener  {
        public void achieveBtnClick();
    }
	public interface spoilsBtnClickListener  {
        public void spoilsBtnClick();
    }
	public interface settingBtnClickListener  {
        public void settingBtnClick();
    }
	public interface letterBtnClickListener  {
        public void letterBtnClick();
    }
	public interface channelBtnClickListener  {
        public void channelBtnClick();
    }
	public interface exchangeBtnClickListener  {
        public void exchangeBtnClick();
    }
	public  Context context ;
	@Override
    public void onAttach(Activity activity) {
		context =getActivity();
        super.onAttach(activity);
        System.out.println("LeftFragment--->onAttach");
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("LeftFragment--->onCreate");
    }
	private UIThread_01 thread_01 ;
	private UIThread_02 thread_02 ;
	@Override
	public void onResume() {
		super.onResume();
		// Both badges are hidden first, so values from a previous visit stay hidden until fresh
		// replies turn them back on.
		poll_tv.setVisibility(View.GONE);
		spoils_point.setVisibility(View.GONE);
		// With no network only the error dialog is shown, and the rest of the menu keeps its
		// previous visibility.
		if(!SetupActivity.isConnect(getActivity())){
			SetupActivity.weberror_dialog(getActivity());
		}else{
			if(StaticHttpurl.user!=null){
				AnsynHttpRequest.requestByGet(context, callbackData_order,StaticHttpurl.getOrderState+"?uid="+StaticHttpurl.user.getUid());
				thread_02 = new UIThread_02();
				thread_02.start();
				init_data();
				// The avatar is downloaded only when none is cached yet or name_tag asks for a
				// refresh; clearing the flag lets later resumes reuse the cached bitmap.
				if(StaticHttpurl.personal_icon==null||StaticHttpurl.name_tag ){
					StaticHttpurl.name_tag=false;
					thread_01 = new UIThread_01();
					thread_01.start();
				}
				unlog_icon.setVisibility(View.GONE);
				menu_02.setVisibility(View.VISIBLE);
				icon.setVisibility(View.VISIBLE);
				poll_tv.setVisibility(View.VISIBLE);
				login_tv.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
			}else{
				unlog_icon.setVisibility(View.VISIBLE);
				menu_02.setVisibility(View.GONE);
				icon.setVisibility(View.INVISIBLE);
				poll_tv.setVisibility(View.GONE);
				login_tv.setVisibility(View.VISIBLE);
				name.setVisibility(View.INVISIBLE);
			}
		}
		System.out.println("LeftFragment--->onResume");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  View view = inflater.inflate(R.layout.layout_menu,container, false);
		  menu_02 = (RelativeLayout)view.findViewById(R.id.menu_02);
		  menu_02.setOnClickListener(this);
		  menu_01 = (RelativeLayout)view.findViewById(R.id.menu_01);
		  menu_01.setOnClickListener(this);
		  name = (TextView)view.findViewById(R.id.name);
		  gold = (TextView)view.findViewById(R.id.gold);
		  poll_tv = (TextView)view.findViewById(R.id.poll_tv);
		  icon=(ImageView)view.findViewById(R.id.icon);
		  icon.setOnClickListener(this);
		  
		  unlog_icon=(ImageView)view.findViewById(R.id.unlog_icon);
		  unlog_icon.setOnClickListener(this);
		  login_tv=(TextView)view.findViewById(R.id.login_tv);
		  
		  spoils=(RelativeLayout)view.findViewById(R.id.spoils);
		  hunter=(RelativeLayout)view.findViewById(R.id.hunter);
		  hero=(RelativeLayout)view.findViewById(R.id.hero);
		  achieve=(RelativeLayout)view.findViewById(R.id.achieve);
		  setting=(RelativeLayout)view.findViewById(R.id.setting);
		  letter=(RelativeLayout)view.findViewById(R.id.letter);
		  channel=(RelativeLayout)view.findViewById(R.id.channel);
		  spoils.setOnClickListener(this);
		  hunter.setOnClickListener(this);
		  hero.setOnClickListener(this);
		  achieve.setOnClickListener(this);
		  setting.setOnClickListener(this);
		  letter.setOnClickListener(this);
		  channel.setOnClickListener(this);
		  exchange=(RelativeLayout)view.findViewById(R.id.exchange);
		  exchange.setOnClickListener(this);
		  spoils_point=(ImageButton)view.findViewById(R.id.spoils_point);
        return view;
	}

	@Override
	public void onClick(View v) {
		// The unlog_icon, menu_01 and icon taps all lead to the same onFOneBtnClick callback.
		if(v==unlog_icon||v==menu_01){
			((FOneBtnClickListener)getActivity()).onFOneBtnClick();
		}
		if(v==icon){
			((FOneBtnClickListener)getActivity()).onFOneBtnClick();
		}
		if(v==achieve){
			((achieveBtnClickListener)getActivity()).achieveBtnClick();
		}
		if(v==hero){
			((heroBtnClickListener)getActivity()).heroBtnClick();
		}
		if(v==hunter){
			((hunterBtnClickListener)getActivity()).hunterBtnClick();
		}
		if(v==spoils){
			((spoilsBtnClickListener)getActivity()).spoilsBtnClick();
		}
		if(v==setting){
			((settingBtnClickListener)getActivity()).settingBtnClick();
		}
		if(v==exchange){
			((exchangeBtnClickListener)getActivity()).exchangeBtnClick();
		}
		if(v==letter){
			((letterBtnClickListener)getActivity()).letterBtnClick();
		}
		if(v==channel){
			((channelBtnClickListener)getActivity()).channelBtnClick();
		}
	}
	/**
	 * Names containing "TVhunt" are replaced by a fixed label. For example, "TVhunt123" shows the
	 * label and "Alice" is shown as is.
	 */
	private void init_data() {
		if(StaticHttpurl.user.getName().toString().indexOf("TVhunt")==-1){
			name.setText(StaticHttpurl.user.getName());
		}else{
			name.setText("新晋猎手");
		}
		
	}
	private  class mHandler extends Handler {
        public mHandler() {

        }
  
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
    		Bundle dataBundle = msg.getData();
    		String value = dataBundle.getString("color");
    		// The bitmap comes from the shared StaticHttpurl.personal_icon field, not from the
    		// message, so this shows whatever UIThread_01 last stored there.
    		icon.setImageBitmap(StaticHttpurl.personal_icon);
		}
        }

	/**
	 * Runs off the main thread to load the user's avatar into StaticHttpurl.personal_icon, then
	 * signals mHandler to display it.
	 */
	private class UIThread_01 extends Thread{
		public void run(){
			try {
				// The first thread to get here creates the HttpClient and publishes it through
				// StaticHttpurl, and later threads reuse that instance.
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				Bitmap bitmap = null;
				if(StaticHttpurl.user.getIcon()!=null&&!StaticHttpurl.user.getIcon().equals("")){
					//创建URL
					URL url = new URL(StaticHttpurl.httpUrl_Image+StaticHttpurl.user.getIcon());
					//创建http联接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					//设置请求方式，注意：GET要大写
					conn.setRequestMethod("GET");
					//设置链接超时
					conn.setConnectTimeout(5 * 1000);
					//获取相应码,请求全部资源是200，部分资源为206
					if (conn.getResponseCode() == 200) {
						//获取服务器响应流
						InputStream inputStream = conn.getInputStream();
						//将服务器响应流转换为位图
						bitmap = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
					}
					conn.disconnect();
					StaticHttpurl.personal_icon = null;
					// Scales the decoded image to a square of 65 density units per side and rounds
					// its corners with radius 100. At density 2.0 the target is 130 by 130 pixels.
					StaticHttpurl.personal_icon = SetupActivity.toRoundCorner(SetupActivity.get_ImageSize(bitmap, StaticHttpurl.density*65.0F, StaticHttpurl.density*65.0F), 100);
				}else{
					// An empty or null icon name falls back to the bundled per_icon drawable.
					InputStream is = getResources().openRawResource(R.drawable.per_icon);
					Bitmap mBitmap = BitmapFactory.decodeStream(is);
					is.close();
					StaticHttpurl.personal_icon = mBitmap;
				}
			} catch (Exception e) {
				// Errors are only printed, and the message below is still sent, so the view shows
				// whatever icon is cached, possibly null.
				System.out.println(e);
			}
			Message message = new Message();  
		    Bundle data = new Bundle();  
		    data.putString("color", "红色");  
		    message.setData(data); 
		    mHandler.sendMessage(message);
		}
	}
	/**
	 * Fetches the user's points and message count by a GET request to findpoint, then passes the
	 * raw reply to mHandler_01.
	 */
	private class UIThread_02 extends Thread{
		public void run(){
			String reply = null ;
			try {
				HttpClient client;
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				GetMethod get = new GetMethod(StaticHttpurl.findpoint+"?uid="+StaticHttpurl.user.getUid());
				client.getParams().setContentCharset("UTF-8");
				client.executeMethod(get);
				// The body is read before releaseConnection, because after the release the
				// response stream is no longer available.
				String jsonString = get.getResponseBodyAsString();
				get.releaseConnection();
				reply = jsonString;
			} catch (Exception e) {
				System.out.println(e);
			}
			// reply stays null when the request fails, and the handler then changes nothing.
			Message message = new Message();  
		    Bundle data = new Bundle();  
		    data.putString("color", reply);  
		    message.setData(data); 
		    mHandler_01.sendMessage(message);
		}
	}
	private  class mHandler_01 extends Handler {
        public mHandler_01() {

        }
  
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
    		Bundle dataBundle = msg.getData();
    		String value = dataBundle.getString("color");
    		if (value == null) {
    			return;
    		}
    		String point = null;
    		JSONObject json;
    		String messagenum=null;
			try {
				// Given {"point":"120","messagenum":"3"}, the coin label shows 120 and the badge
				// shows 3. A missing "point" key throws before "messagenum" is read, so both stay
				// null and the badge hides.
				json = new JSONObject(value);
	    		point = json.getString("point");
	    		messagenum = json.getString("messagenum");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		// The parsed value is stored on the shared user object, and the label is read back
    		// from it.
    		StaticHttpurl.user.setPoint(point);
    		gold.setText("金币："+StaticHttpurl.user.getPoint());
    		// The string "0" means there are no messages; a reply without the count hides the badge.
    		if(messagenum!=null&&!messagenum.equals("0")){
    			poll_tv.setText(messagenum);
    			poll_tv.setVisibility(View.VISIBLE);
    		}else{
    			poll_tv.setVisibility(View.GONE);
    		}
		}
	}
	
	/**
	 * Receives the order-state reply from callbackData_order. Only state "1" makes the spoils
	 * badge visible; any other state leaves it hidden as onResume left it.
	 */
	private Handler mHandler_order = new Handler() {// 处理子线程消息的handler
		public void handleMessage(Message msg1) {
			String reply = msg1.obj.toString();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(reply);
				if(jsonObject.getString("state").equals("1")){
					spoils_point.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Callback handed to AnsynHttpRequest in onResume. A null reply is dropped, and any other
	 * reply is passed through mHandler_order so the badge changes on that handler's thread.
	 */
	private ObserverCallBack callbackData_order = new ObserverCallBack() {
		public void back(String data) {
			if (data != null) {
				try {
					Message msg1 = new Message();
					msg1.obj = data;
					mHandler_order.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};
}
