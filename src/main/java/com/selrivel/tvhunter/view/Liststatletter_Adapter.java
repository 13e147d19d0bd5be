/*
 * Shows a list of maps as rows of the stat_letter_list layout, each with a title and a detail
 * text. The constructor keeps the caller's list and an inflater. getView reuses a supplied row
 * view, finds its two text views on each call and fills them from the keys title_text and
 * detail_text.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivel.tvhunter.R;

import java.util.List;
import java.util.Map;

public class Liststatletter_Adapter extends BaseAdapter {

	private Context mContext = null;
	private List<Map<String, Object>> mInformationList;

	ListViewHolder holder = new ListViewHolder();
	private LayoutInflater mLayoutInflater;
	private String i = null;

	private View toolbar;
	
	public Liststatletter_Adapter(Context mContext, List<Map<String, Object>> mInformationList) {
		this.mContext = mContext;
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
	 * There is no try block here, so a value under either key that is not a String throws
	 * ClassCastException out of getView instead of being printed.
	 */
	@Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
            ListViewHolder holder = new ListViewHolder();
            	if(convertView==null){
            		convertView = mLayoutInflater.inflate(R.layout.stat_letter_list, null);
            	}

            	holder.title_text = (TextView)convertView.findViewById(R.id.title_text);
            	holder.detail_text = (TextView)convertView.findViewById(R.id.detail_text);

            	// The tag is written on every bind but never read back; the next call builds a new
            	// holder and repeats both lookups.
            	convertView.setTag(holder); 

                holder.title_text.setText((String)mInformationList.get(position).get("title_text"));
                holder.detail_text.setText((String)mInformationList.get(position).get("detail_text"));
                
   
        return convertView;  
    }  
    

	public class ListViewHolder {
		public TextView title_text;
		public TextView detail_text;
	}
  
}
