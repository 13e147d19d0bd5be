/*
 * Binds each map in the list to a row showing an icon, a background image, name, time, detail, an
 * applaud count and an applaud image. Fading comment bubbles from the map's "tucao" list are
 * layered over the background. getView sets position_all, and Viewlist turns that row's comments
 * into views in the shared viewL list. The row's overlays are swapped only when their count or the
 * comment list object has changed. Binding is skipped entirely while setScrollState(true) is in
 * effect. The share, applaud and download taps are passed to the owning Blasts_Hot_Activity with
 * the row position.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.Blasts_Hot_Activity;
import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.Service.ImageLoader;
import com.selrivel.tvhunter.Service.ImageLoader_blasts_icon;
import com.selrivel.tvhunter_Enitiy.Blasts;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Blasts__Hot_Adapter extends BaseAdapter {
	private Context mContext = null;
	private ImageLoader mImageLoader;
	private ImageLoader_blasts_icon mImageLoader_icon;
	private List<Map<String, Object>> mInformationList;
	private LayoutInflater mLayoutInflater;
	ListViewHolder holder = new ListViewHolder();
	private Blasts_Hot_Activity m_blasts_hot;
	/**
	 * Position of the row being bound. getView sets it before Viewlist reads the row's comments
	 * from it.
	 */
	private int position_all;
	private View toolbar;
	private String i = null;
	/**
	 * Holds only the overlays built by the latest bind. They are added to that row's layout, and
	 * the list is emptied again on the next bind.
	 */
	List<View> viewL = new ArrayList<View>();
	private boolean scrollState = false;

	public Blasts__Hot_Adapter(Blasts_Hot_Activity m_blasts_hot,
			Context context, List<Map<String, Object>> mHotInformationList) {
		this.mContext = context;
		mImageLoader = new ImageLoader(context);
		mImageLoader_icon = new ImageLoader_blasts_icon(context);
		// 传递参数
		this.m_blasts_hot = m_blasts_hot;

		this.mInformationList = mHotInformationList;

		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * While true, getView returns rows without binding any data, so rows keep whatever they last
	 * showed until a call with false and a new getView.
	 */
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public int getCount() {
		return mInformationList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInformationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ListViewHolder holder = new ListViewHolder();
			position_all = position;
			// A recycled row is reused only if its holder was made for this same position.
			// Otherwise a new layout is inflated and its views are looked up once.
			if (convertView != null
					&& ((ListViewHolder) convertView.getTag()).flag == position) {
				holder = (ListViewHolder) convertView.getTag();
			} else {
				holder.flag = position;
				convertView = mLayoutInflater.inflate(R.layout.blasts_adapter,
						null);
				holder.blasts_adapter_bg_ll = (RelativeLayout) convertView
						.findViewById(R.id.blasts_adapter_bg_ll);
				holder.blasts_adapter_count_ll = (RelativeLayout) convertView
						.findViewById(R.id.blasts_adapter_count_ll);
				holder.blasts_adapter_icon = (ImageView) convertView
						.findViewById(R.id.blasts_adapter_icon);
				holder.blasts_adapter_bg = (ImageView) convertView
						.findViewById(R.id.blasts_adapter_bg);
				holder.blasts_adapter_share = (ImageView) convertView
						.findViewById(R.id.blasts_adapter_share);
				holder.blasts_adapter_download = (ImageView) convertView
						.findViewById(R.id.blasts_adapter_download);
				holder.blasts_adapter_count_img = (ImageView) convertView
						.findViewById(R.id.blasts_adapter_count_img);
				holder.blasts_adapter_name = (TextView) convertView
						.findViewById(R.id.blasts_adapter_name);
				holder.blasts_adapter_time = (TextView) convertView
						.findViewById(R.id.blasts_adapter_time);
				holder.blasts_adapter_detail = (TextView) convertView
						.findViewById(R.id.blasts_adapter_detail);
				holder.blasts_adapter_count_tv = (TextView) convertView
						.findViewById(R.id.blasts_adapter_count_tv);
				convertView.setTag(holder);
			}
			// 判断当前Item是否是刚刚滑入的一个Item
			if (holder.flag == position && !scrollState) {
				// Overlays are rebuilt on every bind.
				Viewlist(viewL);
				// Child 0 is the base content, so the overlay count is childCount - 1. The old
				// overlays are replaced when the count differs or the row now shows another
				// comment list, as after a reload.
				if(viewL.size()!=(holder.blasts_adapter_bg_ll.getChildCount()-1) || holder.tucao!=mInformationList.get(position).get("tucao")){
					// Kept by reference and compared with !=, so a reload that supplies a new list
					// object forces a rebuild even when its contents are equal.
					holder.tucao=mInformationList.get(position).get("tucao");
					// keep the first child, drop the previously added overlays
					for(int i = holder.blasts_adapter_bg_ll.getChildCount() - 1;i>0;i--){
						holder.blasts_adapter_bg_ll.removeViewAt(i);
					}
					for (int i = 0; i < viewL.size(); i++) {
						holder.blasts_adapter_bg_ll.addView(viewL.get(i));
					}
				}
				
				// "isapplaud" must be a String-like value. The string "true" selects applaud_01,
				// and any other value selects applaud_02.
				if(mInformationList.get(position).get("isapplaud").equals("true")){
					holder.blasts_adapter_count_img
					.setBackgroundResource(R.drawable.applaud_01);
				}else{
					holder.blasts_adapter_count_img
					.setBackgroundResource(R.drawable.applaud_02);
				}
				mImageLoader_icon.DisplayImage(
						(String) mInformationList.get(position).get("icon"),
						holder.blasts_adapter_icon, false, 32, 32);
				mImageLoader.DisplayImage(
						(String) mInformationList.get(position).get("back"),
						holder.blasts_adapter_bg, false);

				holder.blasts_adapter_name
						.setText((String) mInformationList.get(position).get(
								"name"));
				holder.blasts_adapter_time
						.setText((String) mInformationList.get(position).get(
								"time"));
				holder.blasts_adapter_detail
						.setText((String) mInformationList.get(position).get(
								"detail"));
				holder.blasts_adapter_count_tv
						.setText((String) mInformationList.get(position).get(
								"applaud"));
				// The listeners are set again on each bind, so they capture the position this row
				// currently shows.
				holder.blasts_adapter_share
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								m_blasts_hot.dialog_open(position);
							}

						});
				holder.blasts_adapter_count_ll
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// An applaud is only sent while the row's "isapplaud" is "false",
								// so a second tap after a successful applaud does nothing here.
								if (mInformationList.get(position).get("isapplaud").equals("false")){
									m_blasts_hot.laud(position);
								}
								
							}

						});
				holder.blasts_adapter_download
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								m_blasts_hot.download(position);

							}

						});
			}

		} catch (Exception e) {
			// Failures such as a missing key or an unparsable offset are printed, and the row is
			// returned as bound so far.
			System.out.println(e);
		}
		return convertView;
	}

	public class ListViewHolder {
		private ImageView blasts_adapter_icon, blasts_adapter_bg,
				blasts_adapter_share, blasts_adapter_download,
				blasts_adapter_count_img;
		private int flag;
		private TextView blasts_adapter_name, blasts_adapter_time,
				blasts_adapter_detail, blasts_adapter_count_tv;
		private RelativeLayout blasts_adapter_bg_ll, blasts_adapter_count_ll;
		/**
		 * The tucao list object these overlays were built from, used to spot a change of data.
		 */
		private Object tucao;
	}

	/**
	 * Builds one full-size overlay per comment of the row at position_all. Each one holds an
	 * Imagetv with the text and a 24 by 24 avatar. The list passed in is emptied and refilled, and
	 * a new list is made only for null.
	 */
	private List<View> Viewlist(List<View> viewL) {
		if (viewL == null) {
			viewL = new ArrayList<View>();
		} else {
			viewL.removeAll(viewL);
		}
		List<Blasts.con> con1 = (List<Blasts.con>) mInformationList.get(position_all).get(
				"tucao");
		for (int i = 0; i < con1.size(); i++) {
			// 动画
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			// Each bubble fades out over 4000 ms, repeats up to 1000 times, and starts 1000 ms
			// after the previous one: comment i = 3 starts at 3000 ms.
			mAlphaAnimation.setDuration(4000);
			mAlphaAnimation.setRepeatCount(1000);
			mAlphaAnimation.setRepeatMode(Animation.RESTART);
			mAlphaAnimation.setStartOffset(1000 * i);
			RelativeLayout view = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(layoutParams);
			// 吐糟图片与内容
			Imagetv mView = new Imagetv(mContext);
			mView.setTextViewText(con1.get(i).content);
			mImageLoader_icon.DisplayImage(con1.get(i).avatar,
					mView.getImage(), false, 24, 24);
			mView.setAnimation(mAlphaAnimation);
			mAlphaAnimation.start();// 开始
			RelativeLayout.LayoutParams layoutParams_image = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The vertical margin scales offsetY by a height derived from the width at a 405:720
			// ratio. With Width 720 that height is 405, and offsetY "0.5" gives int(202.5) = 202
			// px. The horizontal margin is simply Width times offsetX.
			layoutParams_image
					.setMargins(
							(int) (StaticHttpurl.Width * Double
									.parseDouble(con1.get(i).offsetX)),
							(int) (StaticHttpurl.Width * 405 / 720 * Double
									.parseDouble(con1.get(i).offsetY)), 0, 0);
			view.addView(mView, layoutParams_image);
			viewL.add(view);
		}
		return viewL;
	}

}
