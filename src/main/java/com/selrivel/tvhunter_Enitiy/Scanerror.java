/*
 * Read-only holder of a channel name, its id and an icon, all strings with getters only.
 */
package com.selrivel.tvhunter_Enitiy;

public class Scanerror {

	private String channel;
	private String channelid;
	private String icon;

	public String getChannel() {
		return channel;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getIcon() {
		return icon;
	}

}
