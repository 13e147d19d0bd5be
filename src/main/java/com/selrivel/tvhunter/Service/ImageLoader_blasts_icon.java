/*
 * Extends ImageLoader with a call that scales images to a size given in dp.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader_blasts_icon extends ImageLoader {

	public ImageLoader_blasts_icon(Context context) {
		super(context);
	}

	// 头像缩放到 w x h dp
	public void DisplayImage(String url, ImageView imageView,
			boolean isLoadOnlyFromCache, int w, int h) {
		// dp times density gives pixels, truncated: 40 dp at density 1.5 is 60 px, and each size
		// is cached under its own key.
		float density = context.getResources().getDisplayMetrics().density;
		display(url, imageView, (int) (w * density),
				(int) (h * density));
	}
}
