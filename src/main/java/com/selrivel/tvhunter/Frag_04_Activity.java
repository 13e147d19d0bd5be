/*
 * Shows an activity list whose rows come from a server request or, when offline, from a disk
 * cache, plus a scan button that opens the video screen. Each network request is paired with an
 * ObserverCallBack that wraps the non-null response string in a Message and hands it to a matching
 * Handler. Parsing and view updates therefore run on the thread that created the fragment. The
 * list response is stored in list_json and in the cache, and getData then rebuilds the adapter
 * rows from it; item clicks read the same list_json by position. onCreateView must run before
 * onResume and the handlers, since it assigns the views and aCache they use.
 */
package com.selrivel.tvhunter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.Service.ACache;
import com.selrivel.tvhunter.Service.CommonUtil;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.Activity_Adapter;
import com.selrivel.tvhunter.view.BaseFragment;
import com.selrivel.tvhunter.view.MyListview;
import com.selrivel.tvhunter.view.MyScrollView;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_04_Activity extends BaseFragment implements MyScrollView.OnHeaderRefreshListener,
		View.OnClickListener, MyScrollView.ScrollViewListener {
	
	private Context mContext;
	private MyScrollView mScrollView = null;
	private ImageView scan_bg_02,scan_bg_03,mBackgroundImageView = null;
	private RelativeLayout scan;
	private ImageButton scan_01,blasts,imageButton1;
	private TextView tips;
	
	private MyListview mlistview;
	private List<Map<String, Object>> list = null;
	private Activity_Adapter madapter;
	
	public  ACache aCache;
	/**
	 * Last parsed or cached list payload; getData and the item click listener both index into it,
	 * so its order defines the row order.
	 */
	private JSONArray list_json;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_04_layout, container, false);
		mContext = getActivity();
		
		scan_bg_02 = (ImageView)view.findViewById(R.id.scan_bg_02);
		scan_bg_03 = (ImageView)view.findViewById(R.id.scan_bg_03);
		// Each ring runs its own anim resource with a LinearInterpolator, so the animation plays
		// at a constant speed instead of easing in and out on every cycle.
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.main_circle_01);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		scan_bg_03.startAnimation(operatingAnim);
		
		Animation operatingAnim_01 = AnimationUtils.loadAnimation(getActivity(), R.anim.main_circle_02);
		LinearInterpolator lin_01 = new LinearInterpolator();
		operatingAnim_01.setInterpolator(lin_01);
		scan_bg_02.startAnimation(operatingAnim_01);

		scan = (RelativeLayout)view.findViewById(R.id.scan);
		scan.setOnClickListener(this);
		scan_01 = (ImageButton)view.findViewById(R.id.scan_01);
		scan_01.setOnClickListener(this);
		blasts = (ImageButton)view.findViewById(R.id.blasts);
		imageButton1 = (ImageButton)view.findViewById(R.id.imageButton1);
		tips = (TextView)view.findViewById(R.id.tips);
		
		mScrollView = (MyScrollView) view.findViewById(R.id.scroll_view);
		mScrollView.setOnHeaderRefreshListener(this);
		mScrollView.setScrollViewListener(this);
		mBackgroundImageView = (ImageView) view.findViewById(R.id.personal_background_image);
		mScrollView.setImageView(mBackgroundImageView);
		// setOverScrollMode exists only from API level 9, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		mlistview = (MyListview) view.findViewById(R.id.mlistview);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position maps straight to list_json because getData adds one row per
				// array element, in order. A missing url or title key throws JSONException, which
				// is logged, and the detail screen still opens without that extra.
				Intent intent = new Intent(mContext,Activity_Detail_Activity.class);
				try {
					intent.putExtra("content", list_json.getJSONObject(position).get("url").toString());
					intent.putExtra("title", list_json.getJSONObject(position).get("title").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		
		// isfirst is a static flag, so the tip shows once per process; it is cleared before the
		// countdown starts.
		if(StaticHttpurl.isfirst){
			tips.setVisibility(View.VISIBLE);
			StaticHttpurl.isfirst = false;
			hTiming_tip.post(rTiming_tip);
		}
		// aCache is assigned last, but it must exist before onResume or mHandler_list run, because
		// both read or write it.
		aCache = ACache.get(mContext, CommonUtil.getRootFilePath() + "Tvhunter/cache/");
		return view;
	}

	/**
	 * Null responses are dropped here, so a failed request leaves the current list untouched.
	 */
	private ObserverCallBack callbackData_list = new ObserverCallBack() {

		public void back(String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_list.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Expects an object whose data field holds the row array as a string. The array is cached
	 * under the key list for offline use before the rows are rebuilt.
	 */
	private Handler mHandler_list = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			String ss = obj.toString();
			try {
				JSONObject json_01 = new JSONObject(ss);
				list_json = new JSONArray(json_01.getString("data"));
				aCache.put("list", list_json);
				
				getData();
			}  catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private ObserverCallBack callbackData_new = new ObserverCallBack() {

		public void back(String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_new.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * A status of 1 switches the blasts icon to its new variant; any other value restores the
	 * normal one.
	 */
	private Handler mHandler_new = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			String ss = obj.toString();
			try {
				JSONObject json_count = new JSONObject(ss);
				if (json_count.getString("status").equals("1")) {
					blasts.setBackgroundResource(R.drawable.letter_icon_blasts_new);
				} else {
					blasts.setBackgroundResource(R.drawable.letter_icon_blasts_normal);
				}
			}  catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private ObserverCallBack callbackData_config = new ObserverCallBack() {

		public void back(String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_config.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Stores csrfToken in a static field; onClick uses its null state to decide whether to fetch
	 * config, tips and ips.
	 */
	private Handler mHandler_config = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			String ss = obj.toString();
			try {
				JSONObject json_count = new JSONObject(ss);
				StaticHttpurl.csrfToken = json_count.getString("csrfToken");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private ObserverCallBack callbackData_tips = new ObserverCallBack() {

		public void back(String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_tips.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Needs an array of at least six entries: indices 0-2 fill tip and 3-5 fill tip_radio. With
	 * three to five entries, tip is updated and the exception is thrown before tip_radio is set.
	 */
	private Handler mHandler_tips = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			String ss = obj.toString();
			try {
				JSONArray json = new JSONArray(ss);
				StaticHttpurl.tip = new String[]{json.get(0).toString(), json.get(1).toString(), json.get(2).toString()};
				StaticHttpurl.tip_radio = new String[]{json.get(3).toString(), json.get(4).toString(), json.get(5).toString()};
				
				System.out.println(StaticHttpurl.tips);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private ObserverCallBack callbackData_ips = new ObserverCallBack() {

		public void back(String data) {
			if (data != null) {
				try {
					Message msg = new Message();
					msg.obj = data;
					mHandler_ips.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Needs both the video and audio keys. If audio is missing, video_ip has already been
	 * overwritten by the time the exception is thrown.
	 */
	private Handler mHandler_ips = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			String ss = obj.toString();
			try {
				JSONObject json = new JSONObject(ss);
				StaticHttpurl.video_ip = json.getString("video");
				StaticHttpurl.audio_ip = json.getString("audio");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// When online, the list is refetched on every resume, and the new-item badge is checked
		// only for a logged-in user. When offline, rows come from the cached array, which is null
		// if nothing was ever cached; getData then catches the resulting failure.
		if(SetupActivity.isConnect(mContext)){
		   if(StaticHttpurl.user!=null){
				AnsynHttpRequest.requestByGet(mContext, callbackData_list,StaticHttpurl.menu+"?uid="+StaticHttpurl.user.getUid());
			    AnsynHttpRequest.requestByGet(mContext, callbackData_new, StaticHttpurl.isnew + "?uid=" + StaticHttpurl.user.getUid());
		   }else{
				AnsynHttpRequest.requestByGet(mContext, callbackData_list,StaticHttpurl.menu);
			}
		}else{
			   list_json = aCache.getAsJSONArray("list");
			   getData();
		}
		    // The list starts 40% of the way down the usable height: with StaticHttpurl.Height at
		    // 1920, the top margin is (1920 - 50) * 0.4 = 748.
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlistview.getLayoutParams());    
		    lp.setMargins(0,(int) ((StaticHttpurl.Height - 50) * 0.4),0,0);    
		    mlistview.setLayoutParams(lp);
	}

	/**
	 * Rebuilds the rows from list_json. An existing list is first emptied and its adapter
	 * notified; then one map of six string fields is filled per element, and a new
	 * Activity_Adapter is set. A missing key or a null list_json is caught before setAdapter runs,
	 * so the new rows are not attached. The scroll view returns to the top in every case.
	 */
	private List<Map<String, Object>> getData() {
		try {
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			} else {
				list.removeAll(list);
				madapter.notifyDataSetChanged();
			}
			for (int i = 0; i < list_json.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", list_json.getJSONObject(i).get("image").toString());
				map.put("title", list_json.getJSONObject(i).get("title").toString());
				map.put("sub_title", list_json.getJSONObject(i).get("sub_title").toString());
				map.put("status", list_json.getJSONObject(i).get("status").toString());
				map.put("order_status", list_json.getJSONObject(i).get("order_status").toString());
				map.put("act_id", list_json.getJSONObject(i).get("act_id").toString());
				list.add(map);
			}

			madapter = new Activity_Adapter(mContext, list);
			mlistview.setAdapter(madapter);

		} catch (Exception e) {
			System.out.println(e);
		}
		mScrollView.smoothScrollTo(0, 0);
		return list;
	}
	/**
	 * The header-refresh gesture triggers no reload; the list reloads only in onResume.
	 */
	@Override
	public void onHeaderRefresh(MyScrollView view) {
	}

	@Override
	public void onClick(View v) {
		// Only scan_01 reacts, even though the scan layout also registers this listener. The
		// config, tips and ips requests are sent without waiting, so the video screen opens before
		// their handlers update StaticHttpurl.
		if (Util_Avoid.isClickAccepted() && v == scan_01) {
			if (SetupActivity.isConnect(getActivity())) {
				if(StaticHttpurl.csrfToken == null){
					AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
					AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
					AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
				}
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(getActivity(), Video_Discate_Activity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				SetupActivity.weberror_dialog(getActivity());
			}
		}
	}
	
	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// At exactly y = 300 neither branch runs, so both buttons keep whatever visibility they
		// had.
		if(y > 300){
			blasts.setVisibility(View.GONE);
			imageButton1.setVisibility(View.GONE);
		}else if(y < 300){
			blasts.setVisibility(View.VISIBLE);
			imageButton1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Ticks left before the tip hides; it is reset to 50 after each countdown, so a later post
	 * starts from the full count.
	 */
	int timing_tip = 50;
	Handler hTiming_tip = new Handler();
	// Counts down in 100 ms steps, then hides the tip
	Runnable rTiming_tip = new Runnable() {

		@Override
		public void run() {
			// The first run comes straight from post, so the count reaches 0 on the 50th run,
			// after 49 delays of 100 ms, about 4.9 s. The next run is queued before the check,
			// which is why removeCallbacks is needed to cancel it.
			timing_tip--;
			hTiming_tip.postDelayed(rTiming_tip, 100);
			if (timing_tip <= 0) {
				hTiming_tip.removeCallbacks(rTiming_tip);
				timing_tip = 50;
				tips.setVisibility(View.GONE);
			}
		}
	};
	
}
