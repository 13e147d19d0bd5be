/*
 * Binds a list of maps to blasts_adapter rows that show name, time, detail, applaud count, icon
 * and background, plus one fading overlay per entry of the item's "tucao" list. getView sets
 * position_all and then calls Viewlist, which builds those overlays for getView to attach after
 * the first child of blasts_adapter_bg_ll. While setScrollState(true) is in effect, getView
 * returns rows without binding any data. Share, applaud and download taps call back into
 * Blasts_02_Fragment with the row's position.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.Blasts_02_Fragment;
import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.Service.ImageLoader;
import com.selrivel.tvhunter.Service.ImageLoader_blasts_icon;
import com.selrivel.tvhunter_Enitiy.Blasts;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Blasts_Adapter extends BaseAdapter {

    private Context mContext = null;// 上下文
    private LayoutInflater mLayoutInflater;// 布局打气工具
    ListViewHolder holder = new ListViewHolder();
    /**
     * One map per row, read under the keys "tucao", "isapplaud", "icon", "back", "name", "time",
     * "detail" and "applaud"; the list is held by reference, not copied.
     */
    private List<Map<String, Object>> mInformationList;// 绑定
    private String i = null;
    /**
     * Reused by every getView call; Viewlist clears it and fills it for the current row only.
     */
    List<View> viewL = new ArrayList<View>();
    private ImageLoader mImageLoader;
    private ImageLoader_blasts_icon mImageLoader_icon;
    /**
     * Must be set before Viewlist runs, since Viewlist takes its row from here rather than from a
     * parameter.
     */
    private int position_all;
    /**
     * When true, getView skips every binding step, including overlays, images, texts and
     * listeners.
     */
    private boolean scrollState = false;
    private Blasts_02_Fragment m_blasts_02;
    private View toolbar;

    public Blasts_Adapter(Blasts_02_Fragment m_blasts_02,Context context, List<Map<String, Object>> InformationList) {
        mContext = context;
        mImageLoader = new ImageLoader(context);
        mImageLoader_icon = new ImageLoader_blasts_icon(context);
        
        this.m_blasts_02 = m_blasts_02;
        this.mInformationList = InformationList;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }
    
    /**
     * Only stores the flag; rows already shown are not rebound until the list asks for them again.
     */
    public void setScrollState(boolean s){
    	this.scrollState = s;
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

        // Exceptions during binding are printed and the partly bound view is returned, so one bad
        // row does not stop the list.
        try {
        	ListViewHolder holder = new ListViewHolder();
			position_all = position;
			// Reuse happens only for a view inflated for this same position; any other recycled
			// view is dropped and a new one inflated.
			if(convertView != null && ((ListViewHolder) convertView.getTag()).flag == position) {//判断convertView是否可以利用
				holder = (ListViewHolder) convertView.getTag(); 
			}else{
				holder.flag = position;
				convertView = mLayoutInflater.inflate(R.layout.blasts_adapter, null);
				holder.blasts_adapter_bg_ll = (RelativeLayout)convertView.findViewById(R.id.blasts_adapter_bg_ll);
				holder.blasts_adapter_count_ll = (RelativeLayout)convertView.findViewById(R.id.blasts_adapter_count_ll);
				
				holder.blasts_adapter_icon = (ImageView)convertView.findViewById(R.id.blasts_adapter_icon);
				holder.blasts_adapter_bg = (ImageView)convertView.findViewById(R.id.blasts_adapter_bg);
				holder.blasts_adapter_share = (ImageView)convertView.findViewById(R.id.blasts_adapter_share);
				holder.blasts_adapter_download = (ImageView)convertView.findViewById(R.id.blasts_adapter_download);
				holder.blasts_adapter_count_img = (ImageView)convertView.findViewById(R.id.blasts_adapter_count_img);
				
				holder.blasts_adapter_name = (TextView)convertView.findViewById(R.id.blasts_adapter_name);
				holder.blasts_adapter_time = (TextView)convertView.findViewById(R.id.blasts_adapter_time);
				holder.blasts_adapter_detail = (TextView)convertView.findViewById(R.id.blasts_adapter_detail);
				holder.blasts_adapter_count_tv = (TextView)convertView.findViewById(R.id.blasts_adapter_count_tv);
				
				convertView.setTag(holder);
			}
			
			// flag equals position after either branch above, so only scrollState decides; a row
			// inflated while scrolling comes back as an empty layout.
			if(holder.flag == position && !scrollState){
				viewL = Viewlist(viewL);
				//动态生成评论
				// The overlays are rebuilt when their count changed or the row now shows another
				// comment list, as after a delete or a reload.
				if(viewL.size() != (holder.blasts_adapter_bg_ll.getChildCount() - 1) || holder.tucao != mInformationList.get(position).get("tucao")){
					holder.tucao = mInformationList.get(position).get("tucao");
					// Keeps child 0 and removes the overlays from the last one down; with a child
					// count of 1 or 0 the loop does not run.
					for(int i = holder.blasts_adapter_bg_ll.getChildCount();i > 1;i--){
						holder.blasts_adapter_bg_ll.removeViewAt(i - 1);
					}
					for(int i = 0;i < viewL.size();i++){
						holder.blasts_adapter_bg_ll.addView(viewL.get(i));
					}
				}
				
				/**
				 * 判断是否已经点赞
				 */
				if(((String)mInformationList.get(position).get("isapplaud")).equals("true")){
					holder.blasts_adapter_count_img.setBackgroundResource(R.drawable.applaud_01);
				}else{
					holder.blasts_adapter_count_img.setBackgroundResource(R.drawable.applaud_02);
				}
				mImageLoader_icon.DisplayImage((String)mInformationList.get(position).get("icon"), holder.blasts_adapter_icon, false, 32, 32);
				mImageLoader.DisplayImage((String)mInformationList.get(position).get("back"), holder.blasts_adapter_bg, false);
				
				holder.blasts_adapter_name.setText((String)mInformationList.get(position).get("name"));
				holder.blasts_adapter_time.setText((String)mInformationList.get(position).get("time"));
				holder.blasts_adapter_detail.setText((String)mInformationList.get(position).get("detail"));
				holder.blasts_adapter_count_tv.setText((String)mInformationList.get(position).get("applaud"));
				
				//分享
				holder.blasts_adapter_share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						m_blasts_02.dialog_open(position);
					}
				});
				
				//点赞
				holder.blasts_adapter_count_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The fragment's laud is called only while the item still reads "false",
						// so repeated taps after the flag changes are ignored.
						if(mInformationList.get(position).get("isapplaud").equals("false")){
							m_blasts_02.laud(position);
						}
					}
				});
				
				//下载
				holder.blasts_adapter_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_blasts_02.download(position);
					}
				});
			}
        } catch (Exception e) {
        	System.out.println(e);
        }
        return convertView;
    }
    
    /**
     * Row tag holding the views found once at inflate, the position the row belongs to, and the
     * comment list object currently attached.
     */
    public class ListViewHolder {

    	private int flag;
    	private RelativeLayout blasts_adapter_bg_ll;
    	private RelativeLayout blasts_adapter_count_ll;

    	private ImageView blasts_adapter_icon;
    	private ImageView blasts_adapter_bg;
    	private ImageView blasts_adapter_share;
    	private ImageView blasts_adapter_download;
    	private ImageView blasts_adapter_count_img;
    	
    	private TextView blasts_adapter_name;
    	private TextView blasts_adapter_time;
    	private TextView blasts_adapter_detail;
    	private TextView blasts_adapter_count_tv;
    	private Object tucao;
    }
    
    /**
     * Empties and refills the given list (or a new one if it is null) with one RelativeLayout per
     * comment of row position_all; the same list object is returned.
     */
    private List<View> Viewlist(List<View> viewl) {
    	if(viewl == null){
    		viewl = new ArrayList<View>();
    	}else{
    		viewl.removeAll(viewl);
    	}
    	// An unchecked cast of the row's "tucao" value; a null or non-list value throws, which
    	// getView prints.
    	List<Blasts.con> con1 = (List<Blasts.con>) mInformationList
				.get(position_all).get("tucao");
		// 点评
		for (int i = 0; i < con1.size(); i++) {

			// Fades from opaque to invisible over 4000 ms, restarting from opaque on each of the
			// 1000 repeats.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(4000);
			alphaAnimation.setRepeatCount(1000);
			alphaAnimation.setRepeatMode(Animation.RESTART);
			// Each comment's fade starts one second after the previous: comment i begins at i ×
			// 1000 ms, e.g. comment 2 at 2000 ms.
			alphaAnimation.setStartOffset(i * 1000);

			RelativeLayout view = new RelativeLayout(mContext);
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			
			Imagetv mView = new Imagetv(mContext);
			mView.setTextViewText(con1.get(i).content);
			mImageLoader_icon.DisplayImage(con1.get(i).avatar,mView.getImage() , false, 24, 24);
			mView.setAnimation(alphaAnimation);
			
			alphaAnimation.start();
			
			RelativeLayout.LayoutParams mp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Positions are fractions parsed from strings: left = Width × offsetX and top = Width
			// × 405 / 720 × offsetY, truncated. Width 1080 with offsets "0.1" and "0.5" gives 108
			// and 303 (607.5 × 0.5 = 303.75).
			mp1.setMargins(
					(int) (StaticHttpurl.Width * Double
							.parseDouble(con1.get(i).offsetX)),
					(int) (StaticHttpurl.Width
							* 405
							/ 720 * Double
							.parseDouble(con1.get(i).offsetY)), 0, 0);

			// Each comment gets its own full-size wrapper, so all overlays share the background's
			// top-left corner as origin.
			view.addView(mView,mp1);
			viewl.add(view);
		}
    	return viewl;
    }

}
