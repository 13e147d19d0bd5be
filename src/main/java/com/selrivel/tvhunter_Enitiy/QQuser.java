/*
 * Read-only holder of an openid and an access token, getters only.
 */
package com.selrivel.tvhunter_Enitiy;

public class QQuser {

	private String openid;
	private String access_token;

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}

}
