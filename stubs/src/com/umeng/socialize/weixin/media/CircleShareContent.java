// Stand-in for the Umeng social SDK, which no registry serves: what a share to WeChat Moments posts.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

public class CircleShareContent extends WeiXinShareContent {

	/**
	 * The image is ignored here, unlike the Umeng SDK.
	 */
	public void setShareImage(UMImage image) {
	}
}
