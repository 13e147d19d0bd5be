/*
 * Shows a grid of channels built from a server reply and opens the chosen channel in
 * Scan_Propelling_Activity. On create it sends a GET to StaticHttpurl.discate_error carrying the
 * "source" extra of the launching intent. Whenever onStart runs, it launches PrometActivity with
 * request code 100 against StaticHttpurl.scanerror, passing the user's uid, or an empty uid for a
 * guest. The "json" string returned is parsed into scan_error, turned into maps in fileTypeList
 * and bound to the grid. A grid tap looks up scan_error at the same position, so the list and the
 * grid must stay in step.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.MyGridview;
import com.selrivel.tvhunter.view.Scanerror_Gridview;
import com.selrivel.tvhunter_Enitiy.Scanerror;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Discate_Failed_Activity extends Activity implements View.OnClickListener{
	private ImageView again;
	private ImageView back;
	private MyGridview discate_failed_gridview;
	
	
	/**
	 * Backing list for the grid adapter. Each map holds the keys channel, icon and url, and url
	 * carries the channel id rather than a link. The list is cleared and refilled for each result,
	 * never replaced.
	 */
	private List<Map<String, Object>> fileTypeList = new ArrayList<Map<String, Object>>();
	private Scanerror_Gridview mAdapter;
	/**
	 * Parsed server result. It stays null until a result with request code 100 arrives, and grid
	 * positions index into it directly.
	 */
	private List<Scanerror> scan_error = null;
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discate_failed_layout);
		mContext = this;
		// The launching intent must carry extras with a "source" string. Its value is appended to
		// the query unencoded, as source=<value>.
		AnsynHttpRequest.requestByGet(mContext,callbackData_error,StaticHttpurl.discate_error+"?"+"source="+getIntent().getExtras().getString("source"));
		initView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A signed-in user sends their uid. A guest sends the same request with the uid left
		// empty, ending in "?uid=".
		if(StaticHttpurl.user!=null){
			Intent intent = new Intent(Discate_Failed_Activity.this,
					PrometActivity.class);
			intent.putExtra("pyte", 33);
			intent.putExtra("request", "get");
			intent.putExtra("url", StaticHttpurl.scanerror+"?uid="+StaticHttpurl.user.getUid());
			// Request code 100 routes the reply to the parsing branch in onActivityResult.
			startActivityForResult(intent, 100);
		}else{
			Intent intent = new Intent(Discate_Failed_Activity.this,
					PrometActivity.class);
			intent.putExtra("pyte", 33);
			intent.putExtra("request", "get");
			intent.putExtra("url", StaticHttpurl.scanerror+"?"+"uid=");
			startActivityForResult(intent, 100);
		}
	}
	@Override
	protected void onResume() {
		System.out.println("resume......");
		super.onResume();
	}
	private void initView(){
		again = (ImageView) findViewById(R.id.again);
		again.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		discate_failed_gridview = (MyGridview) findViewById(R.id.discate_failed_gridview);
		// The tapped position indexes scan_error, which matches the grid because setData_scan
		// builds one map per entry in the same order. The activity finishes after starting the
		// target, so pressing back there does not return here.
		discate_failed_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								Discate_Failed_Activity.this,
								Scan_Propelling_Activity.class);
						intent.putExtra("channelid", scan_error.get(position)
								.getChannelid());
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are acted on only when Util_Avoid.isClickAccepted() returns true; other clicks are
		// dropped.
		if(Util_Avoid.isClickAccepted()){
			// Retry closes this screen and starts Video_Discate_Activity again, sliding in from
			// above.
			if(v==again){
				finish();
				startActivity(new Intent(Discate_Failed_Activity.this,Video_Discate_Activity.class));
				overridePendingTransition(R.anim.in_from_up, R.anim.out_to_bottom);
			}
			if(v==back){
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored. Any failure while reading or parsing is printed and
		// leaves the grid as it was.
		if(data!=null){
		try {
			String json = data.getExtras().getString("json");
			if (requestCode == 100) {
				scan_error = JsonString.set_scanerror(json);
				setData_scan(scan_error);
			}

		} catch (Exception e) {
			System.out.println(e);
		}
		}
	}
	/**
	 * Rebuilds fileTypeList in place and installs a new adapter each time, so a repeated result
	 * replaces the grid rather than adding to it. An empty typeList gives an empty grid.
	 */
	private void setData_scan(List<Scanerror> typeList){
		int prCount = typeList.size();
		if(fileTypeList.size()>0){
			fileTypeList.removeAll(fileTypeList);
		}
		for (int i = 0; i < prCount; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("channel", typeList.get(i).getChannel());
			map.put("icon", typeList.get(i).getIcon());
			map.put("url", typeList.get(i).getChannelid());
			fileTypeList.add(map);
		}
		mAdapter = new Scanerror_Gridview(this, fileTypeList);
		discate_failed_gridview.setAdapter(mAdapter);
	}
	@Override
	public void onBackPressed() {
		// Back goes through the same isClickAccepted gate as the buttons, so a rejected press
		// leaves the screen open.
		if(Util_Avoid.isClickAccepted()){
			finish();
		}
	}
	/**
	 * Receives the discate_error response and hands non-null data to mHandler_error as the
	 * message's obj. A null response is dropped.
	 */
	private ObserverCallBack callbackData_error = new ObserverCallBack() {
		public void back(String data) {
			if (data != null) {
				try {
					Message ms = new Message();
					ms.obj = data;
					mHandler_error.sendMessage(ms);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there. It turns the
	 * posted obj back into a String.
	 */
	private Handler mHandler_error = new Handler() {
		public void handleMessage(Message msg) {
			String content = msg.obj.toString();
		}
	};
}
