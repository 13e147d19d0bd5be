/*
 * Holds one post with an image path, a title, its list of comments and a separate first comment,
 * plus an applause count and whether it was applauded, all as strings. The nested con type is a
 * plain comment record whose public fields also each have a setter that only assigns.
 */
package com.selrivel.tvhunter_Enitiy;

import java.util.List;

public class Blasts {

	/**
	 * Public, so callers may set these directly; id, imgDir and comTitle have no setters.
	 */
	public String id;
	public String imgDir;
	public String comTitle;
	public List<con> comCon;
	private con firstComment;
	private String applaud;
	private String isApplaud;

	public String getId() {
		return id;
	}

	public List<con> getComCon() {
		return comCon;
	}

	public con getFirstComment() {
		return firstComment;
	}

	public String getApplaud() {
		return applaud;
	}

	public void setApplaud(String applaud) {
		this.applaud = applaud;
	}

	public String getIsApplaud() {
		return isApplaud;
	}

	public void setIsApplaud(String isApplaud) {
		this.isApplaud = isApplaud;
	}

	/**
	 * Static, so a comment exists without any Blasts instance.
	 */
	public static class con {

		public String avatar;
		public String username;
		public String bearing;
		public String content;
		public String id;
		/**
		 * Offsets are kept as strings; nothing here parses them.
		 */
		public String offsetX;
		public String offsetY;
		public String publish_time;
		public String tucao_id;
		public String user_id;

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setBearing(String bearing) {
			this.bearing = bearing;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setOffsetX(String offsetX) {
			this.offsetX = offsetX;
		}

		public void setOffsetY(String offsetY) {
			this.offsetY = offsetY;
		}

		public void setPublish_time(String publish_time) {
			this.publish_time = publish_time;
		}

		public void setTucao_id(String tucao_id) {
			this.tucao_id = tucao_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
	}
}
