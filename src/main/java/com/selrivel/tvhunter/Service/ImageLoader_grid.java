/*
 * Behaves exactly as ImageLoader; only the constructor is declared.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;

public class ImageLoader_grid extends ImageLoader {

	public ImageLoader_grid(Context context) {
		super(context);
	}
}
