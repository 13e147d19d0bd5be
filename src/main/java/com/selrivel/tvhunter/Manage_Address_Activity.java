/*
 * Lists the user's saved addresses in a swipe list above a one-row list that opens address
 * creation. onStart asks PrometActivity to post to StaticHttpurl.useraddress_info for the current
 * uid; the answer returns to onActivityResult with request code 100, where JsonString.set_address
 * parses it and getData fills the upper list. Tapping a saved address puts it in the shared
 * StaticHttpurl.add and opens Change_Address_Activity with new_or_change "1"; the lower row opens
 * it with "0".
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.view.ListAddress_del_Adapter;
import com.selrivel.tvhunter.view.ListNewadd_Adapter;
import com.selrivel.tvhunter_Enitiy.Address;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Manage_Address_Activity extends Activity implements View.OnClickListener{
	
	private ImageView back;
	
	private List<Map<String, Object>> list = null;
	
	private List<Map<String, Object>> new_list = null;
	
	private ListAddress_del_Adapter madapter;
	
	private ListNewadd_Adapter new_madapter;
	
	private SwipeMenuListView manadd_list;
	
	private ListView manadd_list_02;
	
	/**
	 * Parsed addresses in list order; row clicks index into it, so it must stay in step with the
	 * adapter's rows.
	 */
	private List<Address> add = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_address_layout);
		get_View();
		// The lower list gets its single row at once; the upper list waits for the server's
		// answer.
		getData_new(); 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the activity becomes visible again, not only after creation, so
		// the addresses are fetched again after returning from another screen; StaticHttpurl.user
		// must be set.
		Intent intent = new Intent(Manage_Address_Activity.this,PrometActivity.class);
		intent.putExtra("pyte", 8);
		intent.putExtra("request", "post");
		intent.putExtra("url", StaticHttpurl.useraddress_info);
		intent.putExtra("uid", StaticHttpurl.user.getUid());
		startActivityForResult(intent, 100);
	}
	
	private void get_View(){
		manadd_list = (SwipeMenuListView) this.findViewById(R.id.manadd_list);
		manadd_list_02 = (ListView) this.findViewById(R.id.manadd_list_02);
		manadd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen address is handed over through the static field StaticHttpurl.add
				// rather than through the intent.
				StaticHttpurl.add = add.get(position);
				Intent intent = new Intent(Manage_Address_Activity.this, Change_Address_Activity.class);
				intent.putExtra("new_or_change", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		manadd_list_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Manage_Address_Activity.this, Change_Address_Activity.class);
				// The lower list holds only one row, so every tap here opens the editor with
				// new_or_change "0".
				intent.putExtra("new_or_change", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		back = (ImageView)this.findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	
	private List<Map<String,Object>> getData(List<Address> address_list){
		list = new ArrayList<Map<String,Object>>();
		for(int i=0;i<address_list.size();i++){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("name", address_list.get(i).getReceivename());
			map.put("add", address_list.get(i).getAddress());
			map.put("tel", address_list.get(i).getTel());
			map.put("id", address_list.get(i).getId());
			map.put("tag", address_list.get(i).getTag());
			list.add(map);
		}
		// A new adapter is built for every result, so each fetch replaces the rows instead of
		// appending to them.
		madapter = new ListAddress_del_Adapter(this, this, list);
		manadd_list.setAdapter(madapter);
		return list;
	}
	
	private List<Map<String,Object>> getData_new(){
		new_list = new ArrayList<Map<String,Object>>();
		// One empty map gives the list exactly one row to draw.
		new_list.add(new HashMap<String,Object>());
		new_madapter = new ListNewadd_Adapter(this, new_list);
		manadd_list_02.setAdapter(new_madapter);
		return new_list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an intent is ignored, and the list stays as it was.
		if(data != null){
			try {
				String json = data.getExtras().getString("json");
				if(requestCode == 100){
					add = JsonString.set_address(json);
					getData(add);
				}
			} catch (Exception e) {
				// Parse errors are only printed; the previous rows stay, and add stays too if
				// parsing failed.
				System.out.println(e);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(Util_Avoid.isClickAccepted()){
			if(view==back){
				finish();
				overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Util_Avoid.isClickAccepted()) {
			// The key event is passed to super in every case, whether or not the check above
			// accepted it.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
