/*
 * Shows the user's past in-app messages in a list whose rows expand on tap. Each onStart asks
 * PrometActivity, via startActivityForResult with request code 100, to POST the user's uid to
 * userstat_letter. onActivityResult takes the returned json extra, turns it into Stat_letter
 * objects with JsonString.set_stat_letter and passes them to getData. getData rebuilds the row
 * maps and sets a fresh adapter. Because the request repeats in onStart, the list is fetched again
 * whenever the screen becomes visible.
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

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.ExpandAnimation;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.view.Liststatletter_Adapter;
import com.selrivel.tvhunter_Enitiy.Stat_letter;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史站内消息类
 * 
 */
public class Stat_Letter_Activity extends Activity implements android.view.View.OnClickListener {
	private ListView stat_list;
	private ImageView back;
//-------------------------List--------------------
	private List<Map<String, Object>> list = null;
	private Liststatletter_Adapter madapter;
	private List<Stat_letter> stat_letter=null;
//=====================================onCreate初始化数据=========================
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stat_letter_layout);
		// 获取界面组件
		get_View();
		}
//===================onStart()Http请求=======================
	 @Override
	protected void onStart() {
			super.onStart();
		    // StaticHttpurl.user must already be set, or getUid throws here.
		    User user=StaticHttpurl.user;
			int uid=user.getUid();
			//----------------------------网络联接-------------------------------
			Intent intent = new Intent(this, PrometActivity.class);
			// PrometActivity reads the extras pyte, request, url and uid; the request code 100
			// must match the check in onActivityResult.
			intent.putExtra("pyte", 11);// 第一个参数为请求协议
			intent.putExtra("request","post");// 第二个参数为请求方法
			intent.putExtra("url", StaticHttpurl.userstat_letter);// 请求URL
			intent.putExtra("uid",uid+"");// 用户ID
			startActivityForResult(intent, 100);// 将协议头传递到协议选择中心进行Http联接
			//----------------------------网络联接-------------------------------
		} 
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
//  ********************************************************************************************
//	----------------------------初始化 getView()-------------------------
//  ********************************************************************************************
	private void get_View() {
		stat_list = (ListView) findViewById(R.id.stat_list);
		stat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			// Each row holds a toolbar view that a new ExpandAnimation, with 500 as its second
			// argument, animates on every tap.
			View toolbar = view.findViewById(R.id.toolbar);
			ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
			toolbar.startAnimation(expandAni);
			}
	});
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
				}
	private List<Map<String, Object>> getData(List<Stat_letter> stat_letter) {
		try {
			int count = stat_letter.size();
			// The same list object is emptied and refilled, so it holds only the latest data;
			// removeAll(list) removes every element.
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			} else {
				list.removeAll(list);
			}
			//----------------------------消息列表-------------------------------
			int i=0;
			for(i=0;i<count;i++){
				Map<String, Object> map = new HashMap<String, Object>();
				// The title line is time, two spaces, then title: time "10:00" and title "Notice"
				// give "10:00  Notice".
				map.put("title_text", stat_letter.get(i).getTime()+"  "+stat_letter.get(i).getTitle());
				map.put("detail_text", stat_letter.get(i).getContent());
				list.add(map);
		    }
			// A new adapter is built on each call instead of updating the old one.
			madapter = new Liststatletter_Adapter(this,list);
			stat_list.setAdapter(madapter);
			}catch (Exception e) {
				System.out.println(e);
		    }
			return list;
   }
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// resultCode is not checked; any result with data and request code 100 is parsed.
			if (data != null) {
				try{
				String json = data.getExtras().getString("json");
				if (requestCode== 100) {
					//-------------------获取消息列表-----------------
					stat_letter=JsonString.set_stat_letter(json);
					getData(stat_letter);
					}						
				 }catch(Exception e){
					 System.out.println(e);
					}
				}
			}
	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		if(Util_Avoid.isClickAccepted()){
		if (view == back) {
			finish();
		}
	  }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes only when isClickAccepted allows it; the key event still goes to super
		// either way.
		if(Util_Avoid.isClickAccepted()){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
      }
		return super.onKeyDown(keyCode, event);
	}
}
