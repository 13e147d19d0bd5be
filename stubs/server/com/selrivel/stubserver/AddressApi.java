// Stand-in server: each user's delivery addresses (list, add or change, delete, the one default).
package com.selrivel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class AddressApi {
	static final String[] FIELDS = {"receivename", "tel", "zone", "address", "code"};

	static void register(final StubServer s) {
		s.route("/api/useraddress/info", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject a : s.rows("addresses", "uid", r.param("uid"))) {
				out.add(a.deepCopy());
			}
			return out;
		});
		s.route("/api/useraddress/change", r -> {
			String uid = r.param("uid"), id = r.param("id");
			String why = null;
			if (SiteApi.user(s, uid) == null) {
				why = "用户不存在";
			} else if (r.param("tel") == null || !r.param("tel").matches("1\\d{10}")) {
				why = "手机号格式不正确";
			} else if (r.param("code") == null || !r.param("code").matches("\\d{6}")) {
				why = "邮政编码格式不正确";
			}
			for (String f : FIELDS) {
				if (why == null && (r.param(f) == null || r.param(f).trim().isEmpty())) {
					why = "信息不完整";
				}
			}
			JsonObject a = "0".equals(id) ? null : s.find("addresses", "id", String.valueOf(id));
			if (why == null && !"0".equals(id) && (a == null || !a.get("uid").getAsString().equals(uid))) {
				why = "地址不存在";
			}
			if (why != null) {
				return StubServer.obj("message", why, "addpoint", "0");
			}
			String addpoint = "0";
			boolean first = s.rows("addresses", "uid", uid).isEmpty();
			if (a == null) {
				a = StubServer.obj("id", String.valueOf(s.nextId("addresses", "id")), "uid", uid);
				s.table("addresses").add(a);
				if (first) {
					addpoint = "10";
					JsonObject user = SiteApi.user(s, uid);
					user.addProperty("point", String.valueOf(user.get("point").getAsInt() + 10));
				}
			}
			for (String f : FIELDS) {
				a.addProperty(f, r.param(f));
			}
			String tag = first || "1".equals(r.param("tag")) ? "1" : "0";
			if (tag.equals("1")) {
				for (JsonObject o : s.rows("addresses", "uid", uid)) {
					o.addProperty("tag", "0");
				}
			}
			a.addProperty("tag", tag);
			return StubServer.obj("message", "success", "id", a.get("id").getAsString(), "addpoint", addpoint);
		});
		s.route("/api/useraddress/delete", r -> {
			JsonObject a = s.find("addresses", "id", r.param("id"));
			if (a == null) {
				return StubServer.obj("status", "400", "message", "地址不存在");
			}
			s.table("addresses").remove(a);
			List<JsonObject> rest = s.rows("addresses", "uid", a.get("uid").getAsString());
			if (a.get("tag").getAsString().equals("1") && !rest.isEmpty()) {
				rest.get(0).addProperty("tag", "1");
			}
			return StubServer.obj("status", "200", "message", "success");
		});
	}
}
