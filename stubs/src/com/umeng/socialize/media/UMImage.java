// Stand-in for the Umeng social SDK, which no registry serves: a shared picture, by URL or as a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	/**
	 * Neither constructor keeps its URL or bitmap here, unlike the Umeng SDK's UMImage.
	 */
	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
