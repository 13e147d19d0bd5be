/*
 * Inherits all of ImageLoader and declares only a forwarding constructor.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;

public class ImageLoader_main extends ImageLoader {

	public ImageLoader_main(Context context) {
		super(context);
	}
}
