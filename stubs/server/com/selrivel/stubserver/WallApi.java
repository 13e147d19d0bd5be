// Stand-in server, the wall: each channel's programme and its screenshots, the threads on them, their bubbles and likes.
package com.selrivel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WallApi {
	static final String DOMAIN = StubServer.HOST + "/img/wall/";
	static final int PAGE = 5;

	static void register(final StubServer s) {
		s.route("/tucao/api/GetImageFile", r -> {
			JsonObject p = s.find("wall_programmes", "channelid", r.param("channel"));
			if (p == null) {
				return StubServer.obj("result", "false", "message", "没有这个频道");
			}
			JsonArray shots = p.getAsJsonArray("shots");
			int limit = r.param("limit") == null ? shots.size() : Math.min(Integer.parseInt(r.param("limit")), shots.size());
			JsonArray urls = new JsonArray();
			for (int i = shots.size() - limit; i < shots.size(); i++) {
				urls.add(shots.get(i));
			}
			return StubServer.obj("pro-name", p.get("name"), "pro-id", p.get("proid"), "channel", p.get("channelid"),
					"domain", DOMAIN, "urls", urls);
		});
		s.route("/tucao/api/hall", r -> {
			String uid = r.param("uid") == null ? "" : r.param("uid");
			List<JsonObject> threads = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("wall_threads")) {
				threads.add(0, e.getAsJsonObject());
			}
			int from = 0, to = threads.size();
			if (r.param("page") != null) {
				from = Math.min((Integer.parseInt(r.param("page")) - 1) * PAGE, to);
				to = Math.min(from + PAGE, to);
			}
			JsonArray out = new JsonArray();
			for (JsonObject t : threads.subList(from, to)) {
				out.add(thread(s, t, uid));
			}
			return StubServer.obj("isLastPage", String.valueOf(to == threads.size()), "tucaos", out);
		});
		s.route("/tucao/api/tucaoComment", r -> {
			JsonObject t = s.find("wall_threads", "id", r.param("tid"));
			String refused = refusal(s, r);
			if (t == null || refused != null) {
				return StubServer.obj("result", "false", "message", t == null ? "吐槽已删除" : refused);
			}
			JsonObject c = bubble(s, addBubble(s, r, t.get("id").getAsString()));
			return StubServer.obj("result", "true", "avatar", c.get("avatar"), "username", c.get("username"), "comment", c);
		});
		s.route("/tucao/api/SendTuCao", r -> {
			JsonObject p = s.find("wall_programmes", "proid", r.param("tid"));
			String refused = refusal(s, r);
			if (p == null || !p.getAsJsonArray("shots").contains(new JsonPrimitive(String.valueOf(r.param("filename"))))) {
				refused = "没有这张截图";
			}
			if (refused != null) {
				return StubServer.obj("result", "false", "message", refused);
			}
			String id = String.valueOf(s.nextId("wall_threads", "id"));
			s.table("wall_threads").add(StubServer.obj("id", id, "proid", p.get("proid"), "file", r.param("filename"), "likes", new JsonArray()));
			addBubble(s, r, id);
			return StubServer.obj("result", "true", "id", id);
		});
		s.route("/tucao/api/applaud", r -> {
			JsonObject t = s.find("wall_threads", "id", r.param("id"));
			if (t == null || SiteApi.user(s, r.param("uid")) == null) {
				return StubServer.obj("result", false, "count", 0);
			}
			JsonArray likes = t.getAsJsonArray("likes");
			JsonPrimitive who = new JsonPrimitive(r.param("uid"));
			boolean added = !likes.contains(who);
			if (added) {
				likes.add(who);
			}
			return StubServer.obj("result", added, "count", likes.size());
		});
		s.route("/tucao/api/delete", r -> {
			JsonObject t = s.find("wall_threads", "id", r.param("id"));
			if (t == null) {
				return StubServer.obj("result", false);
			}
			s.table("wall_threads").remove(t);
			for (JsonObject b : s.rows("wall_bubbles", "tid", t.get("id").getAsString())) {
				s.table("wall_bubbles").remove(b);
			}
			return StubServer.obj("result", true);
		});
		s.route("/tucao/api/hot", r -> {
			List<JsonObject> hot = new ArrayList<JsonObject>();
			for (JsonElement pe : s.table("wall_programmes")) {
				JsonObject p = pe.getAsJsonObject();
				int count = 0;
				String img = null;
				for (JsonElement te : s.table("wall_threads")) {
					JsonObject t = te.getAsJsonObject();
					if (t.get("proid").equals(p.get("proid"))) {
						count += s.rows("wall_bubbles", "tid", t.get("id").getAsString()).size();
						img = DOMAIN + t.get("file").getAsString();
					}
				}
				if (img != null) {
					hot.add(StubServer.obj("desc", p.get("name"), "comCount", String.valueOf(count), "img", img));
				}
			}
			hot.sort((a, b) -> b.get("comCount").getAsInt() - a.get("comCount").getAsInt());
			JsonArray out = new JsonArray();
			for (JsonObject h : hot) {
				out.add(h);
			}
			return out;
		});
	}

	/** Why a bubble post is refused, or null. */
	static String refusal(StubServer s, StubServer.Request r) {
		if (SiteApi.user(s, r.param("uid")) == null) {
			return "请先登录";
		}
		if (r.param("text") == null || r.param("text").trim().isEmpty()) {
			return "吐槽内容不能为空";
		}
		return null;
	}

	static JsonObject addBubble(StubServer s, StubServer.Request r, String tid) {
		JsonObject b = StubServer.obj("id", String.valueOf(s.nextId("wall_bubbles", "id")), "tid", tid, "uid", r.param("uid"),
				"text", r.param("text"), "x", r.param("x"), "y", r.param("y"), "bearing", r.param("bearing"),
				"time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		s.table("wall_bubbles").add(b);
		return b;
	}

	/** A bubble as the app reads it, with its author's name and avatar as they are now. */
	static JsonObject bubble(StubServer s, JsonObject b) {
		JsonObject u = SiteApi.user(s, b.get("uid").getAsString());
		return StubServer.obj("avatar", u.get("icon"), "username", u.get("name"), "bearing", b.get("bearing"),
				"content", b.get("text"), "id", b.get("id"), "offsetX", b.get("x"), "offsetY", b.get("y"),
				"publish_time", b.get("time"), "tucao_id", b.get("tid"), "user_id", b.get("uid"));
	}

	/** A thread as the app reads it (Blasts): its bubbles, the first of which opened it, and the likes as the user sees them. */
	static JsonObject thread(StubServer s, JsonObject t, String uid) {
		JsonArray cons = new JsonArray();
		for (JsonObject b : s.rows("wall_bubbles", "tid", t.get("id").getAsString())) {
			cons.add(bubble(s, b));
		}
		JsonArray likes = t.getAsJsonArray("likes");
		return StubServer.obj("id", t.get("id"), "imgDir", DOMAIN + t.get("file").getAsString(),
				"comTitle", s.find("wall_programmes", "proid", t.get("proid").getAsString()).get("name"),
				"comCon", cons, "firstComment", cons.get(0), "applaud", String.valueOf(likes.size()),
				"isApplaud", String.valueOf(likes.contains(new JsonPrimitive(uid))));
	}
}
