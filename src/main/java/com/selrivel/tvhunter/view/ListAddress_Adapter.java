/*
 * An adapter for the address list. Each row shows name, add and tel, and shows the add_img mark
 * unless the row's "tag" is "0". getView runs inside a try block, so an exception is printed and
 * the view is still returned, filled up to the step that failed.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivel.tvhunter.Manage_Address_Activity;
import com.selrivel.tvhunter.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;

public class ListAddress_Adapter extends BaseAdapter {
	private List<Map<String, Object>> mInformationList;
	ListViewHolder holder;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	private HttpClient client;
	private String i = null;
	private String jsonString;
	private int position_tag = -1;
	private float x,ux;
	private Button curDefault_btn,curDel_btn;
	private Manage_Address_Activity mActivity;
	public ListAddress_Adapter(Context context,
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
		public TextView name;
		public TextView add;
		public TextView tel;
		public ImageView add_img;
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
		// For example, a map with no "tag" entry throws at the equals call after the three texts
		// are set. The row then shows its texts, and add_img keeps the visibility left from the
		// row this view showed before.
		try{
		ListViewHolder holder = new ListViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.add_list,
					null);
		}
		holder.name = (TextView) convertView
				.findViewById(R.id.name);
		holder.add= (TextView) convertView
				.findViewById(R.id.add);
		holder.tel = (TextView) convertView
				.findViewById(R.id.tel);
		holder.add_img =(ImageView) convertView
				.findViewById(R.id.add_img);
		convertView.setTag(holder);
		holder.name
				.setText((String) mInformationList.get(position).get(
						"name"));
		holder.add.setText((String) mInformationList.get(position)
				.get("add"));

		holder.tel
				.setText((String) mInformationList.get(position).get(
						"tel"));

		// Any tag other than "0" shows the mark. Setting visibility in both branches resets
		// recycled rows.
		if (mInformationList.get(position).get("tag").equals("0"))
			holder.add_img.setVisibility(View.INVISIBLE);
		else
			holder.add_img.setVisibility(View.VISIBLE);
		
		}catch(Exception e){
			System.out.println(e);
		}

		return convertView;
	}
	}
