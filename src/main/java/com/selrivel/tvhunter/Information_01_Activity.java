/*
 * Shows a screen with a list, a back button, a row that opens Information_02_Activity, and an icon
 * that flags new items. Every resume sends the isnew request for the current user.
 * callbackData_new forwards a non-null response to mHandler_new, which switches info_icon between
 * its new and normal drawables on the thread that created the activity. Clicks and the back key
 * pass through Util_Avoid.isClickAccepted first, so rejected input does nothing here.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.Information_01_Adapter;
import com.selrivel.tvhunter_Enitiy.Stat_letter;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Information_01_Activity extends Activity implements View.OnClickListener {

	private ListView info_01_list;
	private ImageView back;
	private ImageView info_icon;
	private RelativeLayout info_01_ll;
	
	private List<Map<String, Object>> list = null;
	private List<Stat_letter> stat_letter = null;
	private Information_01_Adapter madapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_01_layout);
		get_View();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The request is sent before super.onResume and uses the uid of StaticHttpurl.user, so a
		// user must be set before this screen resumes.
		AnsynHttpRequest.requestByGet(this, callbackData_new, StaticHttpurl.isnew + "?uid=" + StaticHttpurl.user.getUid());
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void get_View() {
		info_01_list = (ListView)findViewById(R.id.info_01_list);
		info_01_ll = (RelativeLayout)findViewById(R.id.info_01_ll);
		info_01_ll.setOnClickListener(this);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		info_icon = (ImageView)findViewById(R.id.info_icon);
	}
	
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
	private Handler mHandler_new = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			String ss = obj.toString();
			try {
				JSONObject json_count = new JSONObject(ss);
				// Only status 1 shows the new-item icon. A missing status field throws
				// JSONException, which is logged, and the icon stays as it was.
				if (json_count.getString("status").equals("1")) {
					info_icon.setBackgroundResource(R.drawable.info_icon_new);
				} else {
					info_icon.setBackgroundResource(R.drawable.info_icon);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private List<Map<String, Object>> getData(List<Stat_letter> stat_letter) {

		try {
			stat_letter.size();
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			}
			// Each call appends four empty maps to the shared list, so a second call yields eight
			// rows.
			for (int i = 0; i < 4; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				list.add(map);
			}

			madapter = new Information_01_Adapter(this, list);
			info_01_list.setAdapter(madapter);

		} catch (Exception e) {
			System.out.println(e);
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		if (data != null) {
			try {
				data.getExtras().getString("json");
				

			} catch (Exception e) {
				System.out.println(e);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if(Util_Avoid.isClickAccepted()){
			if (v == back) {
				// finish is paired with a left-to-right transition, so the screen slides back the
				// way it came in from the right.
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
			if(v == info_01_ll){
				Intent intent = new Intent(this, Information_02_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An accepted back press finishes the activity, and the event still goes to super, so the
		// default back handling also runs. When isClickAccepted refuses, only the default handling
		// applies.
		if (Util_Avoid.isClickAccepted()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
