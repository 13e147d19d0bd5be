/*
 * Adds nothing to ImageLoader; it only passes the context to its constructor.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;

public class ImageLoader_Error extends ImageLoader {

	public ImageLoader_Error(Context context) {
		super(context);
	}
}
