// Stand-in server: the activities (the home list, bookings) and each user's prizes (the order state of the drawer's badge).
package com.selrivel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ActivityApi {
	static void register(final StubServer s) {
		s.route("/activity/api/menu", r -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table("act_menu")) {
				JsonObject row = e.getAsJsonObject().deepCopy();
				row.addProperty("order_status", booking(s, r.param("uid"), row.get("act_id").getAsString()) == null ? "0" : "1");
				rows.add(row);
			}
			return StubServer.obj("status", "200", "data", rows);
		});
		s.route("/api/activity/actOrder", r -> {
			JsonObject act = s.find("act_menu", "act_id", r.param("acid"));
			String uid = r.param("uid");
			if (act == null || SiteApi.user(s, uid) == null) {
				return StubServer.obj("code", "404", "message", "活动不存在");
			}
			if (!act.get("status").getAsString().equals("0")) {
				return StubServer.obj("code", "400", "message", "活动已开始，不能预约");
			}
			if (booking(s, uid, r.param("acid")) == null) {
				s.table("act_bookings").add(StubServer.obj("uid", uid, "act_id", r.param("acid")));
			}
			return StubServer.obj("code", "200", "message", "预约成功");
		});
		s.route("/api/activity/cancel", r -> {
			JsonObject b = booking(s, r.param("uid"), r.param("acid"));
			if (b == null) {
				return StubServer.obj("code", "400", "message", "没有预约");
			}
			s.table("act_bookings").remove(b);
			return StubServer.obj("code", "200", "message", "已取消预约");
		});
		s.route("/api/user/getOrderState", r -> {
			String state = "0";
			for (JsonObject p : s.rows("act_prizes", "uid", r.param("uid"))) {
				if (p.get("seen").getAsString().equals("0")) {
					state = "1";
				}
			}
			return StubServer.obj("state", state);
		});
		s.route("/api/user/setOrderState", r -> {
			for (JsonObject p : s.rows("act_prizes", "uid", r.param("uid"))) {
				p.addProperty("seen", "1");
			}
			return StubServer.obj("status", "200", "state", "0");
		});
	}

	static JsonObject booking(StubServer s, String uid, String actId) {
		for (JsonElement e : s.table("act_bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("uid").getAsString().equals(uid) && b.get("act_id").getAsString().equals(actId)) {
				return b;
			}
		}
		return null;
	}
}
