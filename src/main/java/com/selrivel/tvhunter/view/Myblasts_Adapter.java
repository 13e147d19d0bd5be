/*
 * Builds rows for a feed of posts. Each row shows an avatar, a background image, a name, a time, a
 * text and an applaud count, with fading comment bubbles laid over the background. getView reuses
 * a row last bound to the same position or inflates a fresh one. Unless setScrollState(true) is in
 * force, it binds the row from that position's map and rebuilds the overlays through Viewlist,
 * which reads its position from the field position_all, so getView must set that field first.
 * Share, applaud and download taps go to the owning My_Blasts_Activity along with the row
 * position.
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

import com.selrivel.tvhunter.My_Blasts_Activity;
import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.Service.ImageLoader;
import com.selrivel.tvhunter.Service.ImageLoader_blasts_icon;
import com.selrivel.tvhunter_Enitiy.Blasts;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Myblasts_Adapter extends BaseAdapter {

	private Context mContext = null;
	private List<Map<String, Object>> mInformationList;

	ListViewHolder holder = new ListViewHolder();
	private LayoutInflater mLayoutInflater;
	private String i = null;

	private View toolbar;
	private My_Blasts_Activity m_blasts_hot;
	private ImageLoader mImageLoader;
	private ImageLoader_blasts_icon mImageLoader_icon;
	/**
	 * The position getView is binding at the moment; this field is the only way Viewlist learns
	 * which map to read.
	 */
	private int position_all;


	public Myblasts_Adapter(My_Blasts_Activity m_blasts_hot,Context mContext, List<Map<String, Object>> mInformationList) {
		this.mContext = mContext;
		this.mImageLoader=new ImageLoader(mContext);

		this.mImageLoader_icon=new ImageLoader_blasts_icon(mContext);
		this.m_blasts_hot=m_blasts_hot;
		this.mInformationList = mInformationList;

		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

	}

	/**
	 * While true, getView returns rows without binding data or listeners. A reused row keeps what
	 * it last showed, and a newly inflated row stays empty until it is bound again with the flag
	 * false.
	 */
	private boolean scrollState = false;
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * A shared working list that Viewlist empties and refills for each bound row; its views are
	 * then added to that row's background layout.
	 */
	List<View> viewL = new ArrayList<View>();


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
		try{
			ListViewHolder holder = new ListViewHolder();
			position_all=position;
			// A recycled view is reused only when its holder's flag equals this position. A view
			// last used for another position is dropped and a new one inflated, so each view keeps
			// the position it was first bound to.
			if(convertView!=null){
				if(((ListViewHolder)convertView.getTag()).flag==position){
					holder = (ListViewHolder)convertView.getTag();  
				}else{
					holder.flag=position;    
					convertView = mLayoutInflater.inflate(R.layout.blasts_adapter, null); 
					holder.blasts_adapter_bg_ll=(RelativeLayout)convertView.findViewById(R.id.blasts_adapter_bg_ll); 
					holder.blasts_adapter_count_ll=(RelativeLayout)convertView.findViewById(R.id.blasts_adapter_count_ll); 

					holder.blasts_adapter_icon=(ImageView)convertView.findViewById(R.id.blasts_adapter_icon); 
					holder.blasts_adapter_bg=(ImageView)convertView.findViewById(R.id.blasts_adapter_bg); 
					holder.blasts_adapter_share=(ImageView)convertView.findViewById(R.id.blasts_adapter_share); 
					holder.blasts_adapter_download=(ImageView)convertView.findViewById(R.id.blasts_adapter_download); 
					holder.blasts_adapter_count_img=(ImageView)convertView.findViewById(R.id.blasts_adapter_count_img); 

					holder.blasts_adapter_name=(TextView)convertView.findViewById(R.id.blasts_adapter_name); 
					holder.blasts_adapter_time=(TextView)convertView.findViewById(R.id.blasts_adapter_time); 
					holder.blasts_adapter_detail=(TextView)convertView.findViewById(R.id.blasts_adapter_detail); 
					holder.blasts_adapter_count_tv=(TextView)convertView.findViewById(R.id.blasts_adapter_count_tv); 


					convertView.setTag(holder);  
				}
			}else{
				holder.flag=position;    
				convertView = mLayoutInflater.inflate(R.layout.blasts_adapter, null); 
				holder.blasts_adapter_bg_ll=(RelativeLayout)convertView.findViewById(R.id.blasts_adapter_bg_ll); 
				holder.blasts_adapter_count_ll=(RelativeLayout)convertView.findViewById(R.id.blasts_adapter_count_ll); 

				holder.blasts_adapter_icon=(ImageView)convertView.findViewById(R.id.blasts_adapter_icon); 
				holder.blasts_adapter_bg=(ImageView)convertView.findViewById(R.id.blasts_adapter_bg); 
				holder.blasts_adapter_share=(ImageView)convertView.findViewById(R.id.blasts_adapter_share); 
				holder.blasts_adapter_download=(ImageView)convertView.findViewById(R.id.blasts_adapter_download); 
				holder.blasts_adapter_count_img=(ImageView)convertView.findViewById(R.id.blasts_adapter_count_img); 

				holder.blasts_adapter_name=(TextView)convertView.findViewById(R.id.blasts_adapter_name); 
				holder.blasts_adapter_time=(TextView)convertView.findViewById(R.id.blasts_adapter_time); 
				holder.blasts_adapter_detail=(TextView)convertView.findViewById(R.id.blasts_adapter_detail); 
				holder.blasts_adapter_count_tv=(TextView)convertView.findViewById(R.id.blasts_adapter_count_tv); 


				convertView.setTag(holder);  
			}

			// Both branches above leave holder.flag equal to position, so in practice only
			// scrollState decides whether the row is bound.
			if(holder.flag==position && !scrollState){  
				// 几个内容项viewL
				Viewlist(viewL);

				// 数量不一致时先删除上层所有layout，保留最底层imgview，再添加layout
				if(viewL.size()!=(holder.blasts_adapter_bg_ll.getChildCount()-1) || holder.tucao!=mInformationList.get(position).get("tucao")){
					// Children are removed from the top down to index 1. The rebuild runs when the
					// overlay count differs from the number already shown, or when the row now
					// shows another comment list, as after a delete or a reload.
					holder.tucao=mInformationList.get(position).get("tucao");
					for(int i=holder.blasts_adapter_bg_ll.getChildCount();i>1;i--){
						holder.blasts_adapter_bg_ll.removeViewAt(i-1);
					}

					// Overlays are appended after child 0 in list order, so a later comment is
					// drawn above an earlier one wherever they overlap.
					for(int j=0;j<viewL.size();j++){
						holder.blasts_adapter_bg_ll.addView(viewL.get(j));
					}
				}

				// 是否点赞
				if(mInformationList.get(position).get("isapplaud").equals("true")){
					holder.blasts_adapter_count_img.setBackgroundResource(R.drawable.applaud_01);
				}else{
					holder.blasts_adapter_count_img.setBackgroundResource(R.drawable.applaud_02);
				}


				// icon头像
				mImageLoader_icon.DisplayImage((String)mInformationList.get(position).get("icon"), holder.blasts_adapter_icon, false,32,32);

				// 背景图
				mImageLoader.DisplayImage((String)mInformationList.get(position).get("back"), holder.blasts_adapter_bg, false);

				// 用户名
				holder.blasts_adapter_name.setText((String)mInformationList.get(position).get("name"));

				// 发布时间
				holder.blasts_adapter_time.setText((String)mInformationList.get(position).get("time"));

				// 爆料内容
				holder.blasts_adapter_detail.setText((String)mInformationList.get(position).get("detail"));

				// 赞个数
				holder.blasts_adapter_count_tv.setText((String)mInformationList.get(position).get("applaud"));

				// 分享
				holder.blasts_adapter_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the final parameter captured when this listener was set, so
						// a tap reports the position from the row's last binding.
						m_blasts_hot.dialog_open(position);
					}
				});

				// 赞
				holder.blasts_adapter_count_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap sends laud only when the stored value is exactly "false", so a row
						// marked "true" ignores further taps; the map itself is not changed here.
						if(mInformationList.get(position).get("isapplaud").equals("false")){
							m_blasts_hot.laud(position);
						}
					}
				});

				// 保存到相册
				holder.blasts_adapter_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_blasts_hot.download(position);

					}
				});

			}
		}catch(Exception e){
			// Any exception is printed and the row is returned bound only up to the step that
			// failed.
			System.out.println(e);
		}
		return convertView;  
	}

	/**
	 * Refills the given list in place with one overlay per entry in the "tucao" value of position
	 * position_all, which must be a List of Blasts.con. Each overlay is a full-size RelativeLayout
	 * holding an Imagetv with the comment text and a 24x24 avatar, placed by margins and set to
	 * fade.
	 */
	private List<View> Viewlist(List<View> viewL){
		//判断列表是否是空的
		if(viewL==null){
			viewL=new ArrayList<View>();
		}else{
			// Removing a list from itself empties it, so overlays built for the previous row are
			// dropped before the new ones are added.
			viewL.removeAll(viewL);
		}
		List<Blasts.con> con1 = (List<Blasts.con>) mInformationList.get(position_all).get("tucao");
		for(int i=0;i<con1.size();i++){
			// 透明度
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0F, 0F); //1 不透明 0 全透明
			mAlphaAnimation.setDuration(4000);
			mAlphaAnimation.setRepeatCount(1000);
			mAlphaAnimation.setRepeatMode(Animation.RESTART);
			// Each bubble runs a 4000 ms fade from opaque to clear and restarts up to 1000 times.
			// Its start is delayed one second per index, so the comment at i = 2 begins fading
			// 2000 ms after the first.
			mAlphaAnimation.setStartOffset(1000*i);

			RelativeLayout view = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(layoutParams2);

			Imagetv mView = new Imagetv(mContext);
			mView.setTextViewText(con1.get(i).content);
			mImageLoader_icon.DisplayImage(con1.get(i).avatar, mView.getImage(), false,24,24);
			mView.setAnimation(mAlphaAnimation);
			mAlphaAnimation.start();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The offsets are fractions. The left margin is offsetX times StaticHttpurl.Width, and
			// the top margin is offsetY times a height of Width*405/720. With a width of 1080 that
			// height is about 607, so an offsetY of 0.5 puts the bubble about 303 pixels down. A
			// non-numeric offset throws NumberFormatException, which getView's catch absorbs.
			layoutParams.setMargins((int) (StaticHttpurl.Width*Double.parseDouble(con1.get(i).offsetX)), (int) (StaticHttpurl.Width*405/720*Double.parseDouble(con1.get(i).offsetY)), 0, 0);
			view.addView(mView,layoutParams);

			viewL.add(view);
		}
		return viewL;
	}



	public class ListViewHolder {
		/**
		 * Child 0 is the background image; every later child is a comment overlay added from
		 * Viewlist.
		 */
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
		/**
		 * The position this row was inflated for, compared in getView to decide whether a recycled
		 * view can be reused.
		 */
		private int flag;
		/**
		 * The comment list object the overlays were last built from. It is compared by reference,
		 * so a new list object triggers a rebuild even when its contents are equal.
		 */
		private Object tucao;
	}
}
