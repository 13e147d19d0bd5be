// Stand-in server, the site's frame: config, tips, host addresses, own login (with the daily coins) and the placeholder images.
package com.selrivel.stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

public class SiteApi {
	static void register(final StubServer s) {
		s.route("/api/site/config", r -> StubServer.obj("csrfToken", UUID.randomUUID().toString()));
		s.route("/api/advert/tips", r -> s.table("tips"));
		s.route("/api/site/ips", r -> s.data.getAsJsonObject("ips"));
		s.route("/api/user/login", r -> {
			JsonObject user = s.find("users", "mobile", r.param("m"));
			for (String p : AccountApi.PARTNERS) {
				if (user == null) {
					user = s.find("users", p + "_openid", r.param("m"));
				}
			}
			if (user == null) {
				s.openSession(r, "");
				return StubServer.obj("status", "400", "message", "用户不存在");
			}
			if (!user.get("pass").getAsString().equals(r.param("pass"))) {
				s.openSession(r, "");
				return StubServer.obj("status", "400", "message", "密码错误");
			}
			s.openSession(r, user.get("uid").getAsString());
			// The first login of a day gives the daily coins; later ones that day give none.
			int points = AccountApi.reward(s, user, "login_" + java.time.LocalDate.now());
			JsonObject answer = AccountApi.answer(user, points);
			answer.addProperty("source", points > 0 ? "每日登录" : "");
			return StubServer.obj("status", "200", "message", answer);
		});
		s.route("/img/", r -> StubServer.png(r.path, 240, 160));
	}

	/** The user of a uid, or null. */
	public static JsonObject user(StubServer s, String uid) {
		return s.find("users", "uid", String.valueOf(uid));
	}
}
