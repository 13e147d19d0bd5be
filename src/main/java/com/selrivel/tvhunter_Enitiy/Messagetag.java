/*
 * Read-only holder of one message string, with no setter or constructor.
 */
package com.selrivel.tvhunter_Enitiy;

public class Messagetag {

	private String message;

	public String getMessage() {
		return message;
	}

}
