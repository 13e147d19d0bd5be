/*
 * Binds a list of maps to rows of the blasts_adapter layout, each showing a name, time, detail
 * text, applaud count, an icon and a background image, with one fading overlay per entry of the
 * item's "tucao" list stacked on the background. getView stores the position in position_all and
 * then calls Viewlist. Viewlist reads that position's comments and builds a positioned, animated
 * overlay for each, which getView attaches to blasts_adapter_bg_ll after its first child. Share,
 * applaud and download taps call back into the owning Blasts_01_Fragment with the row's position.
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

import com.selrivel.tvhunter.Blasts_01_Fragment;
import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.Service.ImageLoader;
import com.selrivel.tvhunter.Service.ImageLoader_blasts_icon;
import com.selrivel.tvhunter_Enitiy.Blasts;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Blasts_01_Adapter extends BaseAdapter {
	 private Context mContext = null;// 上下文
	    private LayoutInflater mLayoutInflater;// 布局打气工具
	    ListViewHolder holder = new ListViewHolder();
	    /**
	     * Each map is one row; the keys read are "tucao" (a List of Blasts.con) and "isapplaud",
	     * "icon", "back", "name", "time", "detail" and "applaud", each cast to String. The list is
	     * kept by reference, so changes the caller makes show up on the next redraw.
	     */
	    private List<Map<String, Object>> mInformationList;// 绑定
	    private String i = null;
	    /**
	     * Scratch list that Viewlist empties and refills for whichever row is being bound, so its
	     * contents only hold until the next getView call.
	     */
	    List<View> viewL = new ArrayList<View>();
	    private ImageLoader mImageLoader;
	    private ImageLoader_blasts_icon mImageLoader_icon;
	    /**
	     * Written by getView just before Viewlist runs; Viewlist reads it instead of taking a
	     * position parameter, so that order must be kept.
	     */
	    private int position_all;
	    private View toolbar;
	    private Blasts_01_Fragment m_blasts_01;

	    public Blasts_01_Adapter(Blasts_01_Fragment m_Blasts_01,Context context, List<Map<String, Object>> InformationList) {
	        mContext = context;
	        mImageLoader = new ImageLoader(context);
	        mImageLoader_icon = new ImageLoader_blasts_icon(context);
	        
	        m_blasts_01 = m_Blasts_01;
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

	        // Any exception while binding, such as a missing "isapplaud" key or a non-numeric
	        // offset, is printed, and the view is returned as far as binding got.
	        try {
	        	ListViewHolder holder = new ListViewHolder();
				position_all = position;
				// A recycled view is kept only if its holder was made for this same position;
				// otherwise a fresh row is inflated, so rows are not reused across positions.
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
				
				// Both branches above leave flag equal to position, so this test always passes
				// here.
				if(holder.flag == position){
					// Fresh overlay views are built on every bind, even when the test below keeps
					// the ones already attached.
					viewL = Viewlist(viewL);
					//动态生成评论
					// The overlays are rebuilt when their count changed or the row now shows another
					// comment list, as after a delete.
					if(viewL.size() != (holder.blasts_adapter_bg_ll.getChildCount() - 1) || holder.tucao != mInformationList.get(position).get("tucao")){
						holder.tucao = mInformationList.get(position).get("tucao");
						// Child 0 of bg_ll is kept and later children are overlays; removing from
						// the end keeps the remaining indexes valid, e.g. with 4 children it
						// removes indexes 3, 2 and 1.
						if(holder.blasts_adapter_bg_ll.getChildCount() != 1){
							for(int i = holder.blasts_adapter_bg_ll.getChildCount();i > 1;i--){
								holder.blasts_adapter_bg_ll.removeViewAt(i - 1);
							}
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
							// position is the final parameter captured when the row was bound, so
							// the callback always names the row this listener was set for.
							m_blasts_01.dialog_open(position);
						}
					});
					
					//点赞
					holder.blasts_adapter_count_ll.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The applaud call goes out only while "isapplaud" is "false"; for any
							// other value the tap does nothing.
							if(mInformationList.get(position).get("isapplaud").equals("false")){
								m_blasts_01.laud(position);
							}
						}
					});
					
					//下载
					holder.blasts_adapter_download.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m_blasts_01.download(position);
						}
					});
				}
	        } catch (Exception e) {
	        	System.out.println(e);
	        }
	        return convertView;
	    }
	    
	    /**
	     * Stored as the row's tag: flag is the position the row was inflated for, and tucao is the
	     * comment list last attached, compared by reference in getView.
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
	     * Returns the list it was given (or a new one if null), emptied and refilled with one
	     * full-size RelativeLayout per comment of row position_all, each wrapping an Imagetv that
	     * holds the comment text and avatar.
	     */
	    private List<View> Viewlist(List<View> viewl) {
	    	if(viewl == null){
	    		viewl = new ArrayList<View>();
	    	}else{
	    		// Removing every element of the list from itself empties it while keeping the same
	    		// list object.
	    		viewl.removeAll(viewl);
	    	}
	    	// Unchecked cast; a missing "tucao" key gives null, the size call then throws, and
	    	// getView's catch prints it.
	    	List<Blasts.con> con1 = (List<Blasts.con>) mInformationList
					.get(position_all).get("tucao");
			// 点评
			for (int i = 0; i < con1.size(); i++) {

				// Fades from opaque to invisible over 4000 ms. With Animation.RESTART, each of the
				// 1000 repeats jumps back to fully opaque.
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(4000);
				alphaAnimation.setRepeatCount(1000);
				alphaAnimation.setRepeatMode(Animation.RESTART);
				// Staggers the comments one second apart: comment 0 starts at once, comment 3
				// after 3000 ms.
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

				// The left margin is Width times offsetX and the top margin is Width*405/720 times
				// offsetY, both truncated to int. With Width 720, offsetX "0.5" and offsetY
				// "0.25", that gives 360 px left and 101 px top (405 × 0.25 = 101.25).
				mp1.setMargins(
						(int) (StaticHttpurl.Width * Double
								.parseDouble(con1.get(i).offsetX)),
						(int) (StaticHttpurl.Width
								* 405
								/ 720 * Double
								.parseDouble(con1.get(i).offsetY)), 0, 0);

				// The wrapper fills the background area, so the margins place each comment
				// relative to its top-left corner.
				view.addView(mView,mp1);
				viewl.add(view);
			}
	    	return viewl;
	    }

}
