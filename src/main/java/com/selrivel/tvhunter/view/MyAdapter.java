package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrivel.tvhunter.R;

import java.util.List;
import java.util.Map;

/**
 * Channel icons from maps keyed "tag", "pic_selected" and "pic_normal". The channel whose tag is
 * "1" shows its selected icon.
 */
public class MyAdapter extends BaseAdapter {

	private List<Map<String, Object>> mInformationList;
	private LayoutInflater mLayoutInflater;

	public MyAdapter(Context context, List<Map<String, Object>> mInformationList) {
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
			convertView = mLayoutInflater.inflate(R.layout.channel_adapter, parent, false);
		}
		ImageView channel_icon = (ImageView) convertView.findViewById(R.id.channel_icon);
		Map<String, Object> map = mInformationList.get(position);
		channel_icon.setImageResource((Integer) map.get("1".equals(map.get("tag")) ? "pic_selected" : "pic_normal"));
		return convertView;
	}
}
