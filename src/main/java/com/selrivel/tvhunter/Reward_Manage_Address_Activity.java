/*
 * Lists the signed-in user's saved delivery addresses, plus one extra row for adding a new
 * address. On every onStart it reads the uid from StaticHttpurl.user and asks PrometActivity (pyte
 * 8, post, the info URL) for the address list under request code 100. onActivityResult turns the
 * returned JSON into Address objects with JsonString.set_address, and getData binds them to the
 * swipe list. Tapping an address stores its id in StaticHttpurl.re_aid and opens Reward_Activity.
 * Tapping the extra row opens Reward_Change_Address_Activity with "new_or_change" set to "0"; both
 * taps finish this activity.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.view.ListAddress_Adapter;
import com.selrivel.tvhunter.view.ListNewadd_Adapter;
import com.selrivel.tvhunter_Enitiy.Address;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;

public class Reward_Manage_Address_Activity extends Activity implements View.OnClickListener{
	
	private ImageView back;
	
	/**
	 * Rows for the address list, rebuilt by each getData call.
	 */
	private List<Map<String, Object>> list = null;
	
	/**
	 * Rows for the add-new list: one empty map per getData_new call.
	 */
	private List<Map<String, Object>> new_list = null;
	
	private ListAddress_Adapter madapter;
	
	private ListNewadd_Adapter new_madapter;
	
	
	private SwipeMenuListView manadd_list;
	
	private ListView manadd_list_02;
	
	private HttpClient client;
	
	private String jsonString;
	
	/**
	 * Addresses from the last reply, in the same order as the swipe list rows, so a row position
	 * indexes it directly. It stays null until the first reply.
	 */
	private List<Address> add = null;
	
	/**
	 * Read from StaticHttpurl.user on every onStart; that user must be set before this activity
	 * starts.
	 */
	private int uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_address_layout);
		get_View();
		getData_new(); 
	}
	
	@Override
	protected void onStart() {
		// onStart runs after onCreate and again each time the activity becomes visible, so the
		// list is requested again each time.
		super.onStart();
		User user = StaticHttpurl.user;
		uid = user.getUid();
		Intent intent = new Intent(Reward_Manage_Address_Activity.this,PrometActivity.class);
		intent.putExtra("pyte", 8);
		intent.putExtra("request", "post");
		intent.putExtra("url", StaticHttpurl.useraddress_info);
		intent.putExtra("uid", uid);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onResume() {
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
	
	
	
	private void get_View(){
		manadd_list = (SwipeMenuListView) this.findViewById(R.id.manadd_list);
		manadd_list_02 = (ListView) this.findViewById(R.id.manadd_list_02);
		manadd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// add is set only by a reply, and only then does getData give the swipe list an
				// adapter, so no row can be tapped before that.
				if(add.size()>0){
					System.out.println(add.get(position));
					StaticHttpurl.re_aid = add.get(position).getId();
					Intent intent = new Intent(Reward_Manage_Address_Activity.this, Reward_Activity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
		
			}
		});
		manadd_list_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Reward_Manage_Address_Activity.this, Reward_Change_Address_Activity.class);
				// "0" tells the edit screen to start with a blank address.
				intent.putExtra("new_or_change", "0");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
		
			}
		});
		
		
		back = (ImageView)this.findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	
	/**
	 * Builds rows with the keys name, add, tel, id and tag for ListAddress_Adapter. Each call
	 * starts a new list, and a new adapter is bound on every call.
	 */
	private List<Map<String,Object>> getData(List<Address> address_list){
		int Count = address_list.size();
		list = new ArrayList<Map<String,Object>>();
		for(int i=0;i<Count;i++){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("name", address_list.get(i).getReceivename());
			map.put("add", address_list.get(i).getAddress());
			map.put("tel", address_list.get(i).getTel());
			map.put("id", address_list.get(i).getId());
			map.put("tag", address_list.get(i).getTag());
			list.add(map);
		}
		madapter = new ListAddress_Adapter(this, list);
		manadd_list.setAdapter(madapter);
		return list;
	}
	
private List<Map<String,Object>> getData_new(){
		// One row, so the add-new list shows a single entry; its map holds no data.
		int Count = 1;
		// An existing list is reused, so a second call would add a second row.
		if(new_list==null){
			new_list = new ArrayList<Map<String,Object>>();
		}
		for(int i=0;i<Count;i++){
			Map<String,Object> map = new HashMap<String,Object>();
			new_list.add(map);
		}
		new_madapter = new ListNewadd_Adapter(this, new_list);
		manadd_list_02.setAdapter(new_madapter);
		return new_list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			try {
				String json = data.getExtras().getString("json");
				if(requestCode == 100){
					// Only request code 100 is handled. A missing extra or unparsable JSON is
					// printed, and the list keeps its previous rows.
					add = JsonString.set_address(json);
					getData(add);
				}
			} catch (Exception e) {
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
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Converts dp to pixels with the display density and truncates the result. For example, 10 dp
	 * at density 1.5 gives 15.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
}
