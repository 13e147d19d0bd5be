// Stand-in server, the start and main screen's part: the user's points, the points mall (its address and its page), the user's channels.
package com.selrivel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MainApi {
	static void register(final StubServer s) {
		s.route("/api/user/findpoint", r -> {
			JsonObject user = SiteApi.user(s, r.param("uid"));
			if (user == null) {
				return null;
			}
			int unread = 0;
			for (JsonObject m : s.rows("messages", "uid", r.param("uid"))) {
				if (!m.get("isread").getAsString().equals("1")) {
					unread++;
				}
			}
			return StubServer.obj("point", user.get("point").getAsString(), "messagenum", String.valueOf(unread));
		});
		s.route("/api/duiba/url", r -> SiteApi.user(s, r.param("uid")) == null ? "" : StubServer.HOST + "/duiba/mall?uid=" + r.param("uid"));
		s.route("/duiba/mall", r -> {
			JsonObject user = SiteApi.user(s, r.param("uid"));
			if (user == null) {
				return null;
			}
			return "<html><head><meta charset=\"utf-8\"><title>积分商城</title></head><body><h2>积分商城</h2><p>"
					+ user.get("name").getAsString() + "，你有 " + user.get("point").getAsString() + " 金币可以兑换礼品。</p></body></html>";
		});
		s.route("/api/advert/scanError", r -> {
			JsonArray rows = new JsonArray();
			for (JsonObject row : s.rows("user_channels", "uid", r.param("uid"))) {
				rows.add(s.find("channels", "channelid", row.get("channelid").getAsString()));
			}
			return rows;
		});
	}
}
