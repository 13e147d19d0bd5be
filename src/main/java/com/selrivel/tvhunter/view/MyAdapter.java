/*
 * Binds each row of the channel layout: the superclass reuses or inflates the row, then the icon
 * is set from the map at that position.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrivel.tvhunter.R;

import java.util.List;
import java.util.Map;

/**
 * Channel icons from maps keyed "tag", "pic_selected" and "pic_normal". The channel whose tag is
 * "1" shows its selected icon.
 */
public class MyAdapter extends ListNewadd_Adapter {

	public MyAdapter(Context context, List<Map<String, Object>> mInformationList) {
		super(context, mInformationList, R.layout.channel_adapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		ImageView channel_icon = (ImageView) convertView.findViewById(R.id.channel_icon);
		Map<String, Object> map = mInformationList.get(position);
		// equals is called on the literal, so a missing tag falls to pic_normal; the chosen key
		// must hold an Integer resource id.
		channel_icon.setImageResource((Integer) map.get("1".equals(map.get("tag")) ? "pic_selected" : "pic_normal"));
		return convertView;
	}
}
