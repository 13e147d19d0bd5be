/*
 * A list adapter with one map per row. It inflates info_adapter_01 only when no view is recycled,
 * finds the row's four child views again on every call, and loads the row's "pic" value into the
 * icon through ImageLoader. The count and items come straight from the list, and each item id is
 * its position.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.Service.ImageLoader;

import java.util.List;
import java.util.Map;

public class Information_01_Adapter extends BaseAdapter {
	/**
	 * The list is kept by reference, so later changes to it appear only after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mInformationList;
	ListViewHolder holder;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;
	private String i = null;
	private View toolbar;
	public Information_01_Adapter(Context context,
			List<Map<String, Object>> mInformationList) {
		this.holder = new ListViewHolder();
		mContext = context;
		mImageLoader = new ImageLoader(context);
		this.mInformationList = mInformationList;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public class ListViewHolder {
		public TextView info_adp_name;
		public TextView info_adp_content;
		public TextView info_adp_data;
		public ImageView info_adp_icon;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call and never stored as a tag, so recycled rows repeat
		// the findViewById lookups.
		ListViewHolder holder = new ListViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.info_adapter_01,
					null);

		}
		holder.info_adp_name = (TextView) convertView
				.findViewById(R.id.info_adp_name);
		holder.info_adp_data = (TextView) convertView
				.findViewById(R.id.info_adp_data);
		holder.info_adp_content = (TextView) convertView
				.findViewById(R.id.info_adp_content);
		holder.info_adp_icon = (ImageView) convertView
				.findViewById(R.id.info_adp_icon);

		// "pic" is cast to String, so a value of another type throws ClassCastException.
		mImageLoader.DisplayImage((String) mInformationList.get(position).get(
				"pic"), holder.info_adp_icon, false);
		return convertView;
	}
}
