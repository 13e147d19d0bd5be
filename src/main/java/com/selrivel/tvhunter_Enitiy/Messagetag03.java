/*
 * Read-only holder of a status, a message and an added-points value, all strings with getters
 * only.
 */
package com.selrivel.tvhunter_Enitiy;

public class Messagetag03 {

	private String status;
	private String message;
	private String addpoint;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getAddpoint() {
		return addpoint;
	}

}
