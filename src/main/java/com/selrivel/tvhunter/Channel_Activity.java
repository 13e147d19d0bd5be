/*
 * Shows a grid of channels for the logged-in user. Each time the activity starts and
 * StaticHttpurl.user is set, PrometActivity is launched to GET the scanerror URL with the user's
 * uid. The JSON reply comes back in onActivityResult and is parsed by JsonString.set_scanerror
 * into Scanerror items. Those items become maps with keys channel, icon and url that feed the grid
 * adapter. The back icon and the back key both close with the slide animation, subject to
 * Util_Avoid.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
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

public class Channel_Activity extends Activity implements
		android.view.View.OnClickListener {
	private MyGridview discate_failed_gridview;
	private ImageView back;
	/**
	 * Reused list, emptied and rebuilt on every reply before a new adapter is set.
	 */
	private List<Map<String, Object>> fileTypeList = new ArrayList<Map<String, Object>>();
	private Scanerror_Gridview mAdapter;
	private List<Scanerror> scan_error = null;

	private void get_View() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		discate_failed_gridview = (MyGridview) findViewById(R.id.discate_failed_gridview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(Channel_Activity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_layout);
		get_View();	
	}	

	@Override
	protected void onStart() {
		super.onStart();
		if(StaticHttpurl.user !=null){
		Intent intent = new Intent(Channel_Activity.this,
				PrometActivity.class);
		intent.putExtra("pyte", 33);
		intent.putExtra("request", "get");
		intent.putExtra("url", StaticHttpurl.scanerror+"?uid="+StaticHttpurl.user.getUid());
		startActivityForResult(intent, 100);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				String json = data.getExtras().getString("json");
				switch (requestCode) {
				case 100: {
					scan_error = JsonString.set_scanerror(json);
					setData_scan(scan_error);
				}
				break;
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	private void setData_scan(List<Scanerror> typeList) {

		int prCount = typeList.size();

		// Passing the list to its own removeAll empties it.
		if (fileTypeList.size() > 0) {
			fileTypeList.removeAll(fileTypeList);
		}
		for (int i = 0; i < prCount; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("channel", typeList.get(i).getChannel());
			map.put("icon", typeList.get(i).getIcon());
			// The "url" key holds the channel id, not a link.
			map.put("url", typeList.get(i).getChannelid());
			fileTypeList.add(map);
		}
		mAdapter = new Scanerror_Gridview(
				Channel_Activity.this, fileTypeList);
		discate_failed_gridview.setAdapter(mAdapter);
	}

	public void onClick(View v) {
		if (Util_Avoid.isClickAccepted()) {
			if (v == back) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so a back press is dropped entirely when Util_Avoid rejects it.
		if (Util_Avoid.isClickAccepted()) {
			finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
	}

}
