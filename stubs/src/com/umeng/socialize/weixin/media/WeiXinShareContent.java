// Stand-in for the Umeng social SDK, which no registry serves: what a share to a WeChat friend posts.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent {

	private String content;
	private String title;
	private String targetUrl;
	private UMImage image;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}
}
