/*
 * Feeds image views for a list of screenshot URLs to a paging view, loading each through an
 * ImageLoader. In loop mode it reports a huge count and folds positions back onto the list.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;

// 截图轮播的适配器，循环时位置对图片张数取余
public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imageUrlList;
	private ImageLoader imageLoader;
	/**
	 * Set through setInfiniteLoop(), which returns this for chaining.
	 */
	private boolean isInfiniteLoop = false;

	public ImagePagerAdapter(Context context, ArrayList<String> imageUrlList,
			ArrayList<String> imageNameList, String name, String tid,
			String channelid) {
		this.context = context;
		this.imageUrlList = imageUrlList;
		imageLoader = new ImageLoader(context);
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private int getPosition(int position) {
		// With 3 images in loop mode, position 7 maps to 7 % 3 = 1; getCount() returns 0 for an
		// empty list, so no position reaches this modulo.
		return isInfiniteLoop ? position % imageUrlList.size() : position;
	}

	@Override
	public int getCount() {
		if (imageUrlList.size() == 0) {
			return 0;
		}
		// Integer.MAX_VALUE lets the user keep paging in one direction without reaching an end.
		return isInfiniteLoop ? Integer.MAX_VALUE : imageUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrlList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 记下ViewFlow所取的那一张的下标
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Reuses a recycled view only when it is an ImageView; otherwise a new one is made,
		// stretched to fill.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Holds the index of the view built most recently, which may be a neighbour being prepared
		// rather than the page on screen.
		StaticHttpurl.viewpage = getPosition(position);
		imageLoader.DisplayImage(imageUrlList.get(StaticHttpurl.viewpage),
				imageView, false);
		return imageView;
	}
}
