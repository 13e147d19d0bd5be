/*
 * Read-only record of a grid item's description, comment count and image, getters only.
 */
package com.selrivel.tvhunter_Enitiy;

public class Blasts_Grid {

	private String desc;
	private String comCount;
	private String img;

	public String getDesc() {
		return desc;
	}

	public String getComCount() {
		return comCount;
	}

	public String getImg() {
		return img;
	}

}
