/*
 * Read-only message record of title, content, time, isread flag and messageid, all strings, with
 * no setters, so only reflection-based filling can populate it.
 */
package com.selrivel.tvhunter_Enitiy;

public class Stat_letter {

	private String title;
	private String content;
	private String time;
	private String isread;
	private String messageid;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getIsread() {
		return isread;
	}

	public String getMessageid() {
		return messageid;
	}

}
