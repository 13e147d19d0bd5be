// Stand-in server: settings (logout, feedback), the update check with its download, and the about pages.
package com.selrivel.stubserver;

import com.google.gson.JsonObject;

public class SettingsApi {
	static void register(final StubServer s) {
		s.route("/api/user/loginout", r -> {
			final String uid = s.sessionUid(r);
			if (uid == null || !uid.equals(r.param("uid"))) {
				return StubServer.obj("status", "400", "session", "", "message", "登录已失效，请重新登录");
			}
			s.sessions.values().removeIf(uid::equals);
			s.openSession(r, "");
			return StubServer.obj("status", "200", "session", r.setCookie.split("[=;]")[1], "message", "已退出登录");
		});
		s.route("/api/user/comment", r -> {
			String content = r.param("content");
			if (SiteApi.user(s, r.param("uid")) == null || content == null || content.isEmpty()) {
				return StubServer.obj("status", "400", "message", "反馈失败");
			}
			s.table("comments").add(StubServer.obj("uid", r.param("uid"), "content", content));
			return StubServer.obj("status", "200", "message", "提交成功");
		});
		s.route("/api/user/checkAndroid", r -> s.data.getAsJsonObject("android"));
		s.route("/apk/", r -> {
			JsonObject android = s.data.getAsJsonObject("android");
			if (android == null || !r.path.equals("/apk/" + android.get("name").getAsString())) {
				return null;
			}
			return ("apk " + android.get("name").getAsString() + " version " + android.get("version").getAsString()).getBytes("UTF-8");
		});
		for (final String page : new String[] {"about_us_detail_01", "about_us_detail_02", "about_us_detail_03"}) {
			s.route("/" + page + ".html", r -> {
				JsonObject p = s.find("about_pages", "page", page);
				return "<html><head><meta charset=\"UTF-8\"><title>" + p.get("title").getAsString() + "</title></head><body><h3>"
						+ p.get("title").getAsString() + "</h3><p>" + p.get("body").getAsString() + "</p></body></html>";
			});
		}
	}
}
