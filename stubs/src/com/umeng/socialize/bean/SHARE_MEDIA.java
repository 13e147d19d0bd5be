// Stand-in for the Umeng social SDK, which no registry serves: the platforms that the app signs in with and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
