// Stand-in server: the scan area's endpoints, and a stand-in for the recognition service (TCP port 12345 of the
// server's address), which answers with the advert that its data says is on air.
package com.selrivel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;

public class ScanApi {
	static void register(final StubServer s) {
		try {
			final ServerSocket server = new ServerSocket(12345, 50, InetAddress.getByName("api-server.example"));
			Thread t = new Thread(() -> {
				while (true) {
					try (Socket c = server.accept()) {
						DataInputStream in = new DataInputStream(c.getInputStream());
						byte[] upload = new byte[in.readInt()];
						in.readFully(upload);
						DataOutputStream out = new DataOutputStream(c.getOutputStream());
						for (int v : recognise(s, upload)) {
							out.writeInt(v);
						}
						out.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		s.route("/api/count/scanError", r -> count(s, "error", r.param("source"), null));
		s.route("/api/count/scanSuccess", r -> count(s, "success", r.param("source"), r.param("channelid")));
		s.route("/api/site/getaccesstoken", r -> {
			if (SiteApi.user(s, r.param("uid")) == null) {
				return StubServer.obj("code", 400, "message", "用户不存在");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			s.table("accesstokens").remove(s.find("accesstokens", "uid", r.param("uid")));
			s.table("accesstokens").add(StubServer.obj("uid", r.param("uid"), "access_token", token));
			return StubServer.obj("code", 200, "access_token", token);
		});
		s.route("/api/advert/geturl1", r -> {
			JsonObject ad = advert(s, r.param("channelid"), r.param("rid"));
			if (ad == null) {
				return StubServer.obj("code", "404", "message", "该频道暂无互动");
			}
			return StubServer.obj("code", "200", "url", ad.get("url").getAsString());
		});
		s.route("/api/count/shareCount", r -> {
			JsonObject user = SiteApi.user(s, r.param("uid"));
			String channel = r.param("channelid");
			if (user == null) {
				return StubServer.obj("code", "400", "message", "用户不存在");
			}
			int add = 0;
			JsonObject ad = advert(s, channel, null);
			if (ad != null && !shared(s, r.param("uid"), channel)) {
				add = ad.get("sharepoint").getAsInt();
				user.addProperty("point", String.valueOf(user.get("point").getAsInt() + add));
			}
			s.table("shares").add(StubServer.obj("uid", r.param("uid"), "channelid", channel, "addpoint", add));
			return StubServer.obj("code", "200", "data", StubServer.obj("addpoint", String.valueOf(add)));
		});
	}

	/**
	 * Status (the channel on air, or 0), result (1 for a match) and the advert on air. An upload with no signal matches
	 * nothing: a grey picture (P5) whose pixels after the header are all one value, or sound whose bytes are all one value.
	 */
	static int[] recognise(StubServer s, byte[] upload) {
		synchronized (s) {
			s.log("TCP :12345 upload " + upload.length + " bytes");
			int start = 0;
			if (new String(upload, 0, Math.min(2, upload.length)).equals("P5")) {
				for (int fields = 0; fields < 4 && start < upload.length; start++) {
					if (Character.isWhitespace(upload[start]) && !Character.isWhitespace(upload[start - 1])) {
						fields++;
					}
				}
			}
			boolean signal = false;
			for (int k = start + 1; k < upload.length && !signal; k++) {
				signal = upload[k] != upload[start];
			}
			for (JsonElement e : s.table("adverts")) {
				JsonObject ad = e.getAsJsonObject();
				if (signal && ad.get("onair").getAsBoolean()) {
					return new int[] {ad.get("channelid").getAsInt(), 1, ad.get("adid").getAsInt()};
				}
			}
			return new int[] {0, 0, 0};
		}
	}

	/** The channel's advert (the one of that id, when given), or null. */
	static JsonObject advert(StubServer s, String channel, String rid) {
		for (JsonElement e : s.table("adverts")) {
			JsonObject ad = e.getAsJsonObject();
			if (ad.get("channelid").getAsString().equals(channel) && (rid == null || ad.get("adid").getAsString().equals(rid))) {
				return ad;
			}
		}
		return null;
	}

	static boolean shared(StubServer s, String uid, String channel) {
		for (JsonElement e : s.table("shares")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("uid").getAsString().equals(uid) && o.get("channelid").getAsString().equals(channel)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject count(StubServer s, String kind, String source, String channel) {
		s.table("scanlog").add(StubServer.obj("kind", kind, "source", source, "channelid", channel));
		return StubServer.obj("code", "200");
	}
}
