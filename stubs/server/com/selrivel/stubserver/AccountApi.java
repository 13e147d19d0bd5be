// Stand-in server: the account endpoints (registration, platform sign-in, profile, passwords, bindings, avatar),
// and the SMS and mail gateways, whose codes it records and writes to its log in place of sending them.
package com.selrivel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

public class AccountApi {
	static final String[] PARTNERS = {"qq", "weibo", "weixin"};
	static final String[] FIELDS = {"name", "mail", "sex", "zone", "birthday", "icon"};
	static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		s.route("/api/user/sendSmsValidateCode", r -> {
			if (s.find("users", "mobile", r.param("mobile")) != null) {
				return fail("该手机号已注册");
			}
			return sendCode(s, "smscodes", "mobile", r.param("mobile"), "短信");
		});
		s.route("/api/user/SendSmsValidateCode1", r -> {
			if (s.find("users", "mobile", r.param("mobile")) == null) {
				return fail("该手机号未注册");
			}
			return sendCode(s, "smscodes", "mobile", r.param("mobile"), "短信");
		});
		s.route("/api/user/validateSms", r -> {
			JsonObject code = code(s, "smscodes", "mobile", r.param("mobile"), r.param("validate"));
			if (code == null) {
				return fail("验证码错误");
			}
			code.addProperty("validated", true);
			return StubServer.obj("status", "200", "message", "验证成功");
		});
		s.route("/api/user/register", r -> {
			JsonObject posted = JsonParser.parseString(r.param("user")).getAsJsonObject();
			String mobile = str(posted, "mobile");
			if (s.find("users", "mobile", mobile) != null) {
				return fail("该手机号已注册");
			}
			if (!validated(s, mobile)) {
				return fail("请先验证手机号");
			}
			JsonObject user = newUser(s);
			user.addProperty("mobile", mobile);
			user.addProperty("pass", str(posted, "pass"));
			s.table("smscodes").remove(s.find("smscodes", "mobile", mobile));
			s.openSession(r, user.get("uid").getAsString());
			return StubServer.obj("status", "200", "message", answer(user, reward(s, user, "register")));
		});
		s.route("/api/user/platLogin", r -> {
			String partner = r.param("partner"), id = r.param("partner_id"), token = r.param("access_token");
			if (!Arrays.asList(PARTNERS).contains(partner) || empty(id) || empty(token)) {
				return fail("授权失败");
			}
			JsonObject user = s.find("users", partner + "_openid", id);
			boolean first = user == null;
			if (first) {
				user = newUser(s);
				user.addProperty("pass", Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36));
				user.addProperty(partner, "true");
				user.addProperty(partner + "_openid", id);
			}
			s.openSession(r, user.get("uid").getAsString());
			JsonObject message = answer(user, 0);
			message.addProperty("partner_id", id);
			return StubServer.obj("status", "200", "message", message, "first", String.valueOf(first));
		});
		s.route("/api/user/update", r -> {
			JsonObject user = me(s, r);
			if (user == null) {
				return fail("请先登录");
			}
			JsonObject posted = JsonParser.parseString(r.param("user")).getAsJsonObject();
			String mail = str(posted, "mail");
			if (mail != null && !mail.equals(str(user, "mail"))) {
				JsonObject other = s.find("users", "mail", mail);
				if (!mail.matches("[\\w.-]+@[\\w-]+(\\.[\\w-]+)+")) {
					return fail("邮箱格式不正确");
				}
				if (other != null && other != user) {
					return fail("该邮箱已被绑定");
				}
			}
			int points = 0;
			for (String f : FIELDS) {
				String v = str(posted, f);
				if (v != null && !v.equals(str(user, f))) {
					user.addProperty(f, v);
					points += reward(s, user, f);
				}
			}
			return StubServer.obj("status", "200", "message", answer(user, points));
		});
		s.route("/api/user/update2", r -> {
			JsonObject user = me(s, r);
			if (user == null) {
				return fail("请先登录");
			}
			user.addProperty("pass", str(JsonParser.parseString(r.param("user")).getAsJsonObject(), "pass"));
			return StubServer.obj("status", "200", "message", answer(user, 0));
		});
		s.route("/api/user/ispass", r -> {
			JsonObject user = me(s, r);
			if (user == null || !user.get("pass").getAsString().equals(r.param("pass"))) {
				return fail("原密码错误");
			}
			return StubServer.obj("status", "200", "message", "success");
		});
		s.route("/api/user/sendmail", r -> {
			if (empty(r.param("mail")) || s.find("users", "mail", r.param("mail")) == null) {
				return fail("该邮箱未绑定账号");
			}
			return sendCode(s, "mailcodes", "mail", r.param("mail"), "邮件");
		});
		s.route("/api/user/mailpass", r -> reset(s, "mailcodes", "mail", r.param("mail"), r.param("validate"), r.param("pass")));
		s.route("/api/user/updatepassword", r -> reset(s, "smscodes", "mobile", r.param("mobile"), r.param("validateCode"), r.param("pass")));
		s.route("/api/user/platinfo", r -> {
			JsonObject user = me(s, r);
			String mobile = r.param("mobile");
			if (user == null) {
				return fail("请先登录");
			}
			if (s.find("users", "mobile", mobile) != null) {
				return fail("该手机号已注册");
			}
			if (!validated(s, mobile)) {
				return fail("请先验证手机号");
			}
			user.addProperty("mobile", mobile);
			user.addProperty("pass", r.param("pass"));
			s.table("smscodes").remove(s.find("smscodes", "mobile", mobile));
			int points = reward(s, user, "mobile");
			return StubServer.obj("status", "200", "message", answer(user, points), "addpoint", String.valueOf(points));
		});
		s.route("/api/user/bindOpenId", r -> {
			JsonObject user = me(s, r);
			String partner = r.param("partner"), id = r.param("partner_id");
			if (user == null) {
				return fail("请先登录");
			}
			if (!Arrays.asList(PARTNERS).contains(partner) || empty(id) || empty(r.param("access_token"))) {
				return fail("授权失败");
			}
			JsonObject other = s.find("users", partner + "_openid", id);
			if (other != null && other != user) {
				return fail("该账号已绑定其他用户");
			}
			user.addProperty(partner, "true");
			user.addProperty(partner + "_openid", id);
			return StubServer.obj("status", "200", "message", "绑定成功", "addpoint", String.valueOf(reward(s, user, "bind_" + partner)));
		});
		s.route("/api/user/unBindOpenId", r -> {
			JsonObject user = me(s, r);
			String partner = r.param("partner");
			if (user == null) {
				return fail("请先登录");
			}
			if (!Arrays.asList(PARTNERS).contains(partner) || !"true".equals(str(user, partner))) {
				return fail("尚未绑定");
			}
			user.addProperty(partner, "false");
			user.remove(partner + "_openid");
			return StubServer.obj("status", "200", "message", "解绑成功");
		});
		s.route("/api/user/uploadPic", r -> {
			JsonObject user = me(s, r);
			if (user == null || !user.get("uid").getAsString().equals(r.param("uid"))) {
				return fail("请先登录");
			}
			String name = "avatar_" + r.param("uid") + "_" + (s.table("pictures").size() + 1) + ".png";
			s.table("pictures").add(StubServer.obj("name", name, "png", Base64.getEncoder().encodeToString(r.files.get("uploadedfile"))));
			user.addProperty("icon", StubServer.HOST + "/upload/" + name);
			return StubServer.obj("status", "200", "message", user.get("icon").getAsString(), "addpoint", String.valueOf(reward(s, user, "icon")));
		});
		s.route("/upload/", r -> {
			JsonObject picture = s.find("pictures", "name", r.path.substring("/upload/".length()));
			return picture == null ? null : Base64.getDecoder().decode(picture.get("png").getAsString());
		});
	}

	static JsonObject fail(String message) {
		return StubServer.obj("status", "400", "message", message);
	}

	static boolean empty(String v) {
		return v == null || v.isEmpty() || v.equals("null");
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** The user of the request's session, or null. */
	static JsonObject me(StubServer s, StubServer.Request r) {
		String uid = s.sessionUid(r);
		return uid == null || uid.isEmpty() ? null : SiteApi.user(s, uid);
	}

	static JsonObject newUser(StubServer s) {
		int uid = s.nextId("users", "uid");
		JsonObject user = StubServer.obj("uid", uid, "name", "TVhunt" + uid, "icon", StubServer.HOST + "/img/avatar" + uid + ".png",
				"point", "0", "addpoint", "0", "qq", "false", "weibo", "false", "weixin", "false", "source", "",
				"activitytimes", "0", "adtimes", "0", "exchangetimes", "0", "logindays", "0");
		user.add("rewards", new JsonArray());
		s.table("users").add(user);
		return user;
	}

	/** Gives the user the coins of an action the first time that it is done, and answers how many. A day's login is the action login_ and its date. */
	static int reward(StubServer s, JsonObject user, String action) {
		int points = action.equals("register") ? 50 : action.startsWith("bind_") || action.equals("mobile") || action.equals("mail") ? 20
				: action.startsWith("login_") ? 5 : 10;
		for (JsonElement e : user.getAsJsonArray("rewards")) {
			if (e.getAsString().equals(action)) {
				return 0;
			}
		}
		user.getAsJsonArray("rewards").add(action);
		user.addProperty("point", String.valueOf(Integer.parseInt(user.get("point").getAsString()) + points));
		s.log("user " + user.get("uid") + " +" + points + " coins for " + action);
		return points;
	}

	/** The user as the app reads it, with the coins of this answer. */
	static JsonObject answer(JsonObject user, int points) {
		JsonObject copy = user.deepCopy();
		copy.addProperty("addpoint", String.valueOf(points));
		return copy;
	}

	static JsonObject sendCode(StubServer s, String table, String key, String to, String via) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.table(table).remove(s.find(table, key, to));
		s.table(table).add(StubServer.obj(key, to, "code", code, "validated", false));
		s.log(via + " to " + to + ": 验证码 " + code);
		return StubServer.obj("status", "200", "message", "发送成功");
	}

	/** The recorded code of the address if it matches the one given, or null. */
	static JsonObject code(StubServer s, String table, String key, String to, String given) {
		JsonObject code = s.find(table, key, String.valueOf(to));
		return code != null && code.get("code").getAsString().equals(given) ? code : null;
	}

	static boolean validated(StubServer s, String mobile) {
		JsonObject code = s.find("smscodes", "mobile", String.valueOf(mobile));
		return code != null && code.get("validated").getAsBoolean();
	}

	static JsonObject reset(StubServer s, String table, String key, String to, String given, String pass) {
		JsonObject code = code(s, table, key, to, given);
		if (code == null) {
			return fail("验证码错误");
		}
		if (pass == null || pass.length() < 6 || pass.length() > 16) {
			return fail("密码长度应为6到16位");
		}
		s.find("users", key, to).addProperty("pass", pass);
		s.table(table).remove(code);
		return StubServer.obj("status", "200", "message", "密码修改成功");
	}
}
