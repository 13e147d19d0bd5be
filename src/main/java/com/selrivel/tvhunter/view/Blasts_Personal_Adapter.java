/*
 * Binds each map in the list to an inflated row showing an icon, a background image, name, time
 * and detail text, and layers fading comment bubbles from the map's "tucao" list over the
 * background layout. getView records the row position in position_all before building the row, and
 * Viewlist reads the comments from that position into the shared viewL list. The bubbles are added
 * to the row's layout only when a new row is inflated. A recycled row is reused only when its
 * holder was made for the same position. Any exception while binding is printed, and the row is
 * returned as far as it got.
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

import com.selrivel.tvhunter.Blasts_03_Fragment;
import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.Service.ImageLoader;
import com.selrivel.tvhunter.Service.ImageLoader_blasts_icon;
import com.selrivel.tvhunter_Enitiy.Blasts;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Blasts_Personal_Adapter extends BaseAdapter {
	private Context mContext = null;
	private ImageLoader mImageLoader;
	private ImageLoader_blasts_icon mImageLoader_icon;
	/**
	 * One map per row, kept by reference from the caller. The keys read here are icon, back, name,
	 * time, detail and tucao, and tucao holds a list of Blasts.con comments.
	 */
	private List<Map<String, Object>> mInformationList;
	private LayoutInflater mLayoutInflater;
	ListViewHolder holder = new ListViewHolder();
	private Blasts_03_Fragment m_blasts_03;
	/**
	 * Position of the row being bound. getView must set it before calling Viewlist, which takes
	 * the row's comments from it.
	 */
	private int position_all;
	private View toolbar;
	private String i = null;
	/**
	 * Reused buffer of overlay views. Viewlist empties and refills it for each newly inflated row,
	 * so it only holds the latest row's overlays, while the views stay attached to the row they
	 * were added to.
	 */
	List<View> viewL = new ArrayList<View>();

	public Blasts_Personal_Adapter(Blasts_03_Fragment m_blasts_03,
			Context context, List<Map<String, Object>> mHotInformationList) {

		this.mContext = context;
		mImageLoader = new ImageLoader(context);
		mImageLoader_icon = new ImageLoader_blasts_icon(context);
		// 传递参数
		this.m_blasts_03 = m_blasts_03;

		this.mInformationList = mHotInformationList;

		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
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
			// Reuse requires the tagged holder to match this exact position. A recycled row from
			// any other position is discarded and a fresh layout is inflated, so old overlays
			// never have to be removed here.
			if (convertView != null
					&& ((ListViewHolder) convertView.getTag()).flag == position) {

				holder = (ListViewHolder) convertView.getTag();
			} else {
				holder.flag = position;
				convertView = mLayoutInflater.inflate(
						R.layout.blasts_adapter, null);
				holder.blasts_adapter_bg_ll = (RelativeLayout) convertView
						.findViewById(R.id.blasts_adapter_bg_ll);
				holder.blasts_adapter_icon = (ImageView) convertView
						.findViewById(R.id.blasts_adapter_icon);
				holder.blasts_adapter_share = (ImageView) convertView
						.findViewById(R.id.blasts_adapter_share);
				holder.blasts_adapter_bg = (ImageView) convertView
						.findViewById(R.id.blasts_adapter_bg);
				holder.blasts_adapter_name = (TextView) convertView
						.findViewById(R.id.blasts_adapter_name);
				holder.blasts_adapter_time = (TextView) convertView
						.findViewById(R.id.blasts_adapter_time);
				holder.blasts_adapter_detail = (TextView) convertView
						.findViewById(R.id.blasts_adapter_detail);
				// Overlays are built once, when the row is inflated, and are appended above the
				// layout's existing children.
				Viewlist(viewL);
				for (int i = 0; i < viewL.size(); i++) {
					holder.blasts_adapter_bg_ll.addView(viewL.get(i));
				}
				convertView.setTag(holder);
			}
			// 判断当前Item是否是刚刚滑入的一个Item
			if (holder.flag == position) {

				// The icon is loaded at 32 by 32 through the icon loader. The background goes
				// through the plain loader.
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
				holder.blasts_adapter_share
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}

		} catch (Exception e) {
			// Failures such as a missing key, a wrong type in the map or an unparsable offset land
			// here. The row is still returned.
			System.out.println(e);
		}
		return convertView;
	}

	public class ListViewHolder {
		private ImageView blasts_adapter_icon, blasts_adapter_bg,
				blasts_adapter_share;
		private int flag;
		private TextView blasts_adapter_name, blasts_adapter_time,
				blasts_adapter_detail;
		private RelativeLayout blasts_adapter_bg_ll;
	}

	/**
	 * Builds one overlay per comment of the row at position_all. Each overlay is a full-size
	 * RelativeLayout holding an Imagetv with the comment text and a 24 by 24 avatar, placed by
	 * margins. The list it was given is emptied, refilled and returned, and a new list is made
	 * only when it is passed null.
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
			// offsetX and offsetY are strings holding fractions of the screen size. With Width 720
			// and offsetX "0.25", the left margin is 180 px, and the int cast drops any fraction.
			layoutParams_image.setMargins(
					(int) (StaticHttpurl.Width
							* Double.parseDouble(con1.get(i).offsetX)),
					(int) (StaticHttpurl.Height
							* Double.parseDouble(con1.get(i).offsetY)), 0, 0);
			view.addView(mView, layoutParams_image);
			viewL.add(view);
		}
		return viewL;
	}

}
