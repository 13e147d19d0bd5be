/*
 * A list adapter for message rows. Each row shows title_text, time and detail_text, plus an
 * info_point marker that is hidden when isread is "1". The row's views are looked up on every call
 * and stored in a new holder set as the row's tag. A recycled view is reused only when one is
 * passed in.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrivel.tvhunter.R;

import java.util.List;
import java.util.Map;

public class Information_02_Adapter extends BaseAdapter {
	private List<Map<String, Object>> mInformationList;
	ListViewHolder holder;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	private String i = null;
	private View toolbar;
	public Information_02_Adapter(Context context,
			List<Map<String, Object>> mInformationList) {
		this.holder = new ListViewHolder();
		mContext = context;
		this.mInformationList = mInformationList;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public class ListViewHolder {
		public TextView info_02_adp_title;
		public TextView info_02_adp_content;
		public TextView info_02_adp_data;
		public ImageButton info_point;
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
		// This local holder hides the field of the same name, so the field's holder is never
		// filled.
		ListViewHolder holder = new ListViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.info_adapter_02,
					null);
		}
		holder.info_02_adp_title = (TextView) convertView
				.findViewById(R.id.info_02_adp_title);
		holder.info_02_adp_data = (TextView) convertView
				.findViewById(R.id.info_02_adp_data);
		holder.info_02_adp_content = (TextView) convertView
				.findViewById(R.id.info_02_adp_content);
		holder.info_point = (ImageButton) convertView.findViewById(R.id.info_point);
		convertView.setTag(holder);
		// The three text keys are cast to String. A missing key sets null text, and a value of
		// another type throws ClassCastException.
		holder.info_02_adp_title
				.setText((String) mInformationList.get(position).get(
						"title_text"));
		holder.info_02_adp_data.setText((String) mInformationList.get(position)
				.get("time"));
		holder.info_02_adp_content
				.setText((String) mInformationList.get(position).get(
						"detail_text"));
		// Both branches set visibility, because a recycled row keeps whatever its earlier row had.
		// Any value other than "1", such as "0", shows the marker. A row with no isread entry
		// throws NullPointerException here.
		if(mInformationList.get(position).get("isread").equals("1"))
		holder.info_point.setVisibility(View.INVISIBLE);
		else
		holder.info_point.setVisibility(View.VISIBLE);
		
		return convertView;
	}
	
}
