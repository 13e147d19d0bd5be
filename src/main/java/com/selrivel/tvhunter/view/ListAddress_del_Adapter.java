/*
 * Binds a list of address maps to rows of the add_list layout. The constructor keeps the caller's
 * list and gets a LayoutInflater once, and getCount and getItem read straight from that list.
 * getView reuses a row view when one is supplied, looks up its four child views on every call, and
 * fills them from the map keys name, add, tel and tag.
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

public class ListAddress_del_Adapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Held by reference rather than copied, so edits the caller makes to this list change what
	 * getCount and getView report the next time the owning view asks for rows.
	 */
	private List<Map<String, Object>> mInformationList;

	ListViewHolder holder = new ListViewHolder();
	private LayoutInflater mLayoutInflater;
	private String i = null;

	private int position_tag = -1;
	private float x, ux;
	private String jsonString;
	private Button curDel_btn, curDefault_btn;
	private HttpClient client;
	private Manage_Address_Activity mActivity;

	public ListAddress_del_Adapter(Manage_Address_Activity mActivity,
			Context mContext, List<Map<String, Object>> mInformationList) {
		this.mContext = mContext;
		this.mInformationList = mInformationList;
		this.mActivity = mActivity;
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
     * Any exception while binding is printed and the row is returned filled only up to that point,
     * for example a missing tag key or a value that is not a String.
     */
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
    	try{
    		ListViewHolder holder = new ListViewHolder();

    		if(convertView==null){
    			convertView = mLayoutInflater.inflate(R.layout.add_list, null);
    		}
        	
    		holder.name = (TextView)convertView.findViewById(R.id.name);
    		holder.add = (TextView)convertView.findViewById(R.id.add);
    		holder.tel = (TextView)convertView.findViewById(R.id.tel);
    		holder.add_img = (ImageView)convertView.findViewById(R.id.add_img);

    		// The holder is stored as the view's tag, but getView builds a fresh one on each call
    		// and never reads the tag back, so every bind repeats the four lookups.
    		convertView.setTag(holder);

    		
    		holder.name.setText((String)mInformationList.get(position).get("name"));
    		holder.add.setText((String)mInformationList.get(position).get("add"));
    		holder.tel.setText((String)mInformationList.get(position).get("tel"));
    		// Only a tag of exactly the String "0" hides the marker image, and INVISIBLE keeps the
    		// image's space in the row; any other value shows it.
    		if(mInformationList.get(position).get("tag").equals("0")){
    			holder.add_img.setVisibility(View.INVISIBLE);
    		}else{
    			holder.add_img.setVisibility(View.VISIBLE);
    		}

    	}catch(Exception e){
    		System.out.println(e);
    	}
        return convertView;  
    }  
	public class ListViewHolder {
		public TextView name;
		public TextView tel;
		public TextView add;
		public ImageView add_img;
	}
}
