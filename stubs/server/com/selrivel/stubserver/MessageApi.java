// Stand-in server: each user's messages (the list, the new-message flag, deleting one or all).
package com.selrivel.stubserver;

import com.google.gson.JsonObject;

public class MessageApi {
	static void register(final StubServer s) {
		s.route("/api/message/message", r -> s.rows("messages", "uid", r.param("uid")));
		s.route("/api/message/hasNew", r -> {
			for (JsonObject m : s.rows("messages", "uid", r.param("uid"))) {
				if (!m.get("isread").getAsString().equals("1")) {
					return StubServer.obj("status", "1");
				}
			}
			return StubServer.obj("status", "0");
		});
		s.route("/api/message/del", r -> {
			JsonObject m = s.find("messages", "messageid", r.param("messageid"));
			if (m == null || !m.get("uid").getAsString().equals(s.sessionUid(r))) {
				return StubServer.obj("code", "400", "message", "消息不存在");
			}
			s.table("messages").remove(m);
			return StubServer.obj("code", "200", "message", "删除成功");
		});
		s.route("/api/message/delall", r -> {
			String uid = r.param("uid");
			if (uid == null || !uid.equals(s.sessionUid(r))) {
				return StubServer.obj("code", "400", "message", "登录已失效");
			}
			for (JsonObject m : s.rows("messages", "uid", uid)) {
				s.table("messages").remove(m);
			}
			return StubServer.obj("code", "200", "message", "删除成功");
		});
	}
}
