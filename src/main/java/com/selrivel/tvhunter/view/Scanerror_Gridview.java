/*
 * Adapter for a grid in which each cell shows an image fetched through ImageLoader_Error from the
 * map's icon value, with a caption from its channel value. The constructor keeps the caller's list
 * and creates one image loader that all cells share. getView reuses a supplied cell view, finds
 * its two children on every call and binds them.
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
import com.selrivel.tvhunter.Service.ImageLoader_Error;

import java.util.List;
import java.util.Map;

public class Scanerror_Gridview extends BaseAdapter {

	private Context mContext = null;
	private List<Map<String, Object>> mInformationList;

	ListViewHolder holder = new ListViewHolder();
	private LayoutInflater mLayoutInflater;
	private String i = null;
	private ImageLoader_Error mImageLoader;

	public Scanerror_Gridview(Context mContext, List<Map<String, Object>> mInformationList) {
		this.mContext = mContext;
		this.mImageLoader=new ImageLoader_Error(mContext);
		this.mInformationList = mInformationList;

		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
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

	/**
	 * Nothing is stored as the view's tag, so every call repeats the findViewById lookups. Any
	 * exception while binding is printed, and the cell is returned filled only up to that point.
	 */
	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) {  
		try{
			ListViewHolder holder = new ListViewHolder();
			if(convertView==null){
				convertView = mLayoutInflater.inflate(R.layout.scanerror_gridview, null);
			}

			holder.scan_gridview_pic= (ImageView)convertView.findViewById(R.id.scan_gridview_pic);
			holder.scan_gridview_tv=(TextView)convertView.findViewById(R.id.scan_gridview_tv);

			mImageLoader.DisplayImage((String)mInformationList.get(position).get("icon"), holder.scan_gridview_pic, false);
			// A channel value that is not a String throws ClassCastException here, after the image
			// request has already been made.
			holder.scan_gridview_tv.setText((String)mInformationList.get(position).get("channel"));
		}catch(Exception e){
			System.out.println(e);
		}
		return convertView;  
	}

	public class ListViewHolder {
		private ImageView scan_gridview_pic;
		private TextView scan_gridview_tv;
	}  
}
