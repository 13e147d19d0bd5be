// Stand-in for the Sina Weibo SDK, which no registry serves: a failed sign-in or request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
