/*
 * Holds an openid and access token pair; both are write-only here, as the class has no getters.
 */
package com.selrivel.tvhunter_Enitiy;

public class SinaUser {

	private String openid;
	private String access_token;

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
