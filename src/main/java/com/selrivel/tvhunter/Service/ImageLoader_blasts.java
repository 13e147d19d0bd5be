/*
 * Adds nothing to ImageLoader beyond a constructor that forwards the context.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;

public class ImageLoader_blasts extends ImageLoader {

	public ImageLoader_blasts(Context context) {
		super(context);
	}
}
