/*
 * Binds a list of maps to grid cells of the blasts_grid_adapter layout, each showing an image, a
 * description and a count of comments. Any recycled view is reused whatever its position, and the
 * child views are looked up again on every getView call.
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
import com.selrivel.tvhunter.Service.ImageLoader_grid;

import java.util.List;
import java.util.Map;

public class Blasts_Grid_Adapter extends BaseAdapter {
	private Context mContext = null;
	    private LayoutInflater mLayoutInflater;
	    ListViewHolder holder = new ListViewHolder();
	    /**
	     * One map per cell, read under "desc", "comCount" and "img", each cast to String.
	     */
	    private List<Map<String, Object>> mInformationList;
	    private ImageLoader_grid mImageLoader;

	    private int position_all;

	    public Blasts_Grid_Adapter(Context context, List<Map<String, Object>> InformationList) {
	        mContext = context;
	        mImageLoader = new ImageLoader_grid(context);
	        
	        this.mInformationList = InformationList;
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

	            ListViewHolder holder = new ListViewHolder();
				// Unlike the list adapters, any non-null convertView is reused, and nothing is
				// stored in its tag.
				if(convertView == null){
					convertView = mLayoutInflater.inflate(R.layout.blasts_grid_adapter, null);
				}
				
					holder.blasts_gridview_img = (ImageView)convertView.findViewById(R.id.blasts_gridview_img);
					
					holder.blasts_gridview_name = (TextView)convertView.findViewById(R.id.blasts_gridview_name);
					holder.blasts_gridview_count = (TextView)convertView.findViewById(R.id.blasts_gridview_count);
					holder.blasts_gridview_name.setText((String)mInformationList.get(position).get("desc"));
					// A null "comCount" turns into the text "null" followed by the suffix.
					holder.blasts_gridview_count.setText(((String)mInformationList.get(position).get("comCount"))+"条吐槽");
					
					// The image is requested on every bind, so a reused cell may keep its old
					// picture until the new one loads.
					mImageLoader.DisplayImage((String)mInformationList.get(position).get("img"), holder.blasts_gridview_img, false);

	        return convertView;
	    }
	    
	    public class ListViewHolder {

	    	private ImageView blasts_gridview_img;
	    	private TextView blasts_gridview_name;
	    	private TextView blasts_gridview_count;
	    }
}
