/*
 * Hosts three child fragments in a MyViewpage and switches between them from three tab areas,
 * recoloring the tab titles and underlines to mark the selected page. Tapping tab n moves the
 * pager to page n, and the pager then calls MyOnPageChangeListener.onPageSelected, which applies
 * the colors. On each resume, if a user is signed in, it queries StaticHttpurl.isnew with that
 * uid. mHandler_new then sets letter_icon's background from the returned status.
 */
package com.selrivel.tvhunter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.BaseFragment;
import com.selrivel.tvhunter.view.MyFragmentPagerAdapter;
import com.selrivel.tvhunter.view.MyViewpage;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class F_Blasts_Activity extends BaseFragment implements View.OnClickListener {
	/**
	 * Captured in onCreateView and used for the tab text colors. The underline colors are read
	 * through getResources() instead.
	 */
	Resources resources;
	private MyViewpage mPager;
	private ArrayList<Fragment> fragmentsList;
	private ImageView letter_icon;
	private TextView tv_tab_1,tv_tab_2,tv_tab_3;
	private RelativeLayout ll_tab_01,ll_tab_02,ll_tab_03;
	private ImageView iv_bottom_line_1,iv_bottom_line_2,iv_bottom_line_3;
	/**
	 * Held as fields as well as in fragmentsList. The list order 01, 02, 03 fixes which tab index
	 * shows each fragment.
	 */
	Blasts_01_Fragment fragment_01;
	Blasts_02_Fragment fragment_02;
	Blasts_03_Fragment fragment_03;
	private Context mContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_blasts_layout, container, false);
		// resources and mContext must be set before InitView and InitViewPager run, because the
		// page listener and the resume request read them.
		resources = getResources();
		mContext = getActivity();
		InitView(view);
		InitViewPager(view);
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		System.out.println("resume......");
		super.onResume();
		// Guests skip the request, so letter_icon keeps the background the layout gives it. The
		// request repeats on every resume, which refreshes the icon after the user returns from
		// another screen.
		if(StaticHttpurl.user!=null){
			AnsynHttpRequest.requestByGet(mContext,callbackData_new,StaticHttpurl.isnew+"?uid="+ StaticHttpurl.user.getUid());
		}
	}

	private void InitView(View parentView) {
		letter_icon = (ImageView) parentView.findViewById(R.id.letter_icon);
		
		ll_tab_01 = (RelativeLayout) parentView.findViewById(R.id.ll_tab_01);
		ll_tab_02 = (RelativeLayout) parentView.findViewById(R.id.ll_tab_02);
		ll_tab_03 = (RelativeLayout) parentView.findViewById(R.id.ll_tab_03);
		
		tv_tab_1 = (TextView) parentView.findViewById(R.id.tv_tab_1);
		tv_tab_2 = (TextView) parentView.findViewById(R.id.tv_tab_2);
		tv_tab_3 = (TextView) parentView.findViewById(R.id.tv_tab_3);
		
		
		iv_bottom_line_1 = (ImageView) parentView.findViewById(R.id.iv_bottom_line_1);
		iv_bottom_line_2 = (ImageView) parentView.findViewById(R.id.iv_bottom_line_2);
		iv_bottom_line_3 = (ImageView) parentView.findViewById(R.id.iv_bottom_line_3);
		
		
		// The indexes 0 to 2 must match the order in which InitViewPager adds the fragments.
		ll_tab_01.setOnClickListener(new MyOnClickListener(0));
		ll_tab_02.setOnClickListener(new MyOnClickListener(1));
		ll_tab_03.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * Moves the pager to a fixed page index. The color change comes from the pager's page-change
	 * callback, not from this click.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 页面切换时更新选项卡的文字颜色和下划线
	 * */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Each case gives the selected tab's text and underline tv_color_38. The other two tabs
		 * get tv_color_39 text and tv_color_40 underlines. For example, position 1 highlights
		 * tv_tab_2 and iv_bottom_line_2. A position outside 0 to 2 changes nothing.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				
				tv_tab_2.setTextColor(resources.getColor(R.color.tv_color_39));
				tv_tab_3.setTextColor(resources.getColor(R.color.tv_color_39));
				tv_tab_1.setTextColor(resources.getColor(R.color.tv_color_38));
				iv_bottom_line_1.setBackgroundColor(getResources().getColor(R.color.tv_color_38));
				iv_bottom_line_2.setBackgroundColor(getResources().getColor(R.color.tv_color_40));
				iv_bottom_line_3.setBackgroundColor(getResources().getColor(R.color.tv_color_40));
				break;
			case 1:
				tv_tab_1.setTextColor(resources.getColor(R.color.tv_color_39));
				tv_tab_3.setTextColor(resources.getColor(R.color.tv_color_39));
				tv_tab_2.setTextColor(resources.getColor(R.color.tv_color_38));
				iv_bottom_line_2.setBackgroundColor(getResources().getColor(R.color.tv_color_38));
				iv_bottom_line_1.setBackgroundColor(getResources().getColor(R.color.tv_color_40));
				iv_bottom_line_3.setBackgroundColor(getResources().getColor(R.color.tv_color_40));
				break;
			case 2:
				tv_tab_2.setTextColor(resources.getColor(R.color.tv_color_39));
				tv_tab_1.setTextColor(resources.getColor(R.color.tv_color_39));
				tv_tab_3.setTextColor(resources.getColor(R.color.tv_color_38));
				iv_bottom_line_3.setBackgroundColor(getResources().getColor(R.color.tv_color_38));
				iv_bottom_line_2.setBackgroundColor(getResources().getColor(R.color.tv_color_40));
				iv_bottom_line_1.setBackgroundColor(getResources().getColor(R.color.tv_color_40));
				break;
			}
		}

	}

	private void InitViewPager(View parentView) {
		// mPager must be assigned here before any tab click, since MyOnClickListener dereferences
		// it.
		mPager = (MyViewpage) parentView.findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		fragment_01 = new Blasts_01_Fragment(); 
		fragment_02 = new Blasts_02_Fragment(); 
		fragment_03 = new Blasts_03_Fragment(); 
		fragmentsList.add(fragment_01);
		fragmentsList.add(fragment_02);
		fragmentsList.add(fragment_03);
		// setScanScroll(false) is applied before the adapter is set.
		mPager.setScanScroll(false);
		// getChildFragmentManager places the three pages under this fragment's own fragment
		// manager rather than the host activity's.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentsList));
		// Attaching the listener makes tab clicks and any other page change go through the same
		// coloring code.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
	}
	/**
	 * Posts the isnew response to mHandler_new as the message's obj. A null response leaves the
	 * icon as it was.
	 */
	private ObserverCallBack callbackData_new = new ObserverCallBack() {
		public void back(String data) {
			if (data != null) {
				try {
					Message ms = new Message();
					ms.obj = data;
					mHandler_new.sendMessage(ms);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Status "1" selects letter_icon_same_new and any other status selects letter_icon_same. A
	 * body that is not JSON, or that has no status field, throws JSONException, which is printed
	 * and leaves the icon unchanged.
	 */
	private Handler mHandler_new = new Handler() {
		public void handleMessage(Message msg) {
			String content = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(content);
				String status = obj.getString("status");
				if(status.equals("1")){
					//有新的信件
					letter_icon.setBackgroundResource(R.drawable.letter_icon_same_new);
				}else{
					letter_icon.setBackgroundResource(R.drawable.letter_icon_same);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
