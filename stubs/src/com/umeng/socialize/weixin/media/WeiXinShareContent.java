// Stand-in for the Umeng social SDK, which no registry serves: what a share to a WeChat friend posts, which the stand-in service does not read.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent {

	/**
	 * These setters keep nothing here, unlike the Umeng SDK's share content.
	 */
	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareMedia(UMImage image) {
	}
}
