/*
 * Adapter with one row per map, each inflated from a single layout and returned without binding,
 * so every row looks the same. The public constructor uses the new-address layout; the
 * package-level one lets a subclass supply its own layout and bind the row in getView.
 */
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
 * One row of a layout per map: here the fixed "add a new address" row, which the list's item click
 * handles; MyAdapter binds its own layout.
 */
public class ListNewadd_Adapter extends BaseAdapter {

	/**
	 * Protected so a subclass can read the map for a position while binding.
	 */
	protected List<Map<String, Object>> mInformationList;
	private LayoutInflater mLayoutInflater;
	private int mLayout;

	public ListNewadd_Adapter(Context context, List<Map<String, Object>> mInformationList) {
		this(context, mInformationList, R.layout.new_add_list);
	}

	ListNewadd_Adapter(Context context, List<Map<String, Object>> mInformationList, int layout) {
		this.mInformationList = mInformationList;
		mLayoutInflater = LayoutInflater.from(context);
		mLayout = layout;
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
		// The position serves as the id, so ids change whenever rows are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is returned as is; only a missing one is inflated, with parent used for
		// its layout params but not attached.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mLayout, parent, false);
		}
		return convertView;
	}
}
