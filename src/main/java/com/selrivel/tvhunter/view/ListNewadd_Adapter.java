package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrivel.tvhunter.R;

import java.util.List;
import java.util.Map;

/**
 * The fixed "add a new address" row, one per map; the list's item click handles it.
 */
public class ListNewadd_Adapter extends BaseAdapter {

	private List<Map<String, Object>> mInformationList;
	private LayoutInflater mLayoutInflater;

	public ListNewadd_Adapter(Context context, List<Map<String, Object>> mInformationList) {
		this.mInformationList = mInformationList;
		mLayoutInflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.new_add_list, parent, false);
		}
		return convertView;
	}
}
