// Stand-in for the app's server (api-server.example), which can't be had: a small working replacement on port 80 of
// the loopback address that the hosts file (-Djdk.net.hosts.file) gives the server's name,
// its state in memory, seeded from stubs/server/data/*.json, every answer computed from that state and the request.
package com.selrivel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
	public static final String HOST = "http://api-server.example";
	static final String SESSION = "tvhunter_session";

	public interface Route {
		/** Returns the body: a String, byte[] (a PNG), or anything else, which is sent as JSON. */
		Object answer(Request r) throws Exception;
	}

	public static class Request {
		public String method, path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public String cookie;
		public String setCookie;

		public String param(String name) {
			return params.get(name);
		}
	}

	private static StubServer instance;
	public static final Gson GSON = new Gson();
	public final Map<String, Route> routes = new HashMap<String, Route>();
	public JsonObject data;
	public final Map<String, String> sessions = new HashMap<String, String>();
	public final List<String> log = new CopyOnWriteArrayList<String>();
	private HttpServer http;

	/** Starts the server once in this JVM (with every area's routes) and answers it. */
	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			StubServer s = new StubServer();
			s.reset();
			SiteApi.register(s);
			MainApi.register(s);
			SettingsApi.register(s);
			MessageApi.register(s);
			AccountApi.register(s);
			AddressApi.register(s);
			ActivityApi.register(s);
			WallApi.register(s);
			ScanApi.register(s);
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api-server.example"), 80), 50);
			s.http.setExecutor(Executors.newCachedThreadPool());
			s.http.createContext("/", s::serve);
			s.http.start();
			instance = s;
		}
		return instance;
	}

	/** Seeds the state anew from the data files. */
	public synchronized void reset() throws Exception {
		JsonObject d = new JsonObject();
		File[] files = new File("stubs/server/data").listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.getName().endsWith(".json")) {
				JsonObject o = JsonParser.parseReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : o.entrySet()) {
					d.add(e.getKey(), e.getValue());
				}
			}
		}
		data = d;
		sessions.clear();
		log.clear();
	}

	public void route(String path, Route r) {
		routes.put(path, r);
	}

	public JsonArray table(String name) {
		return data.getAsJsonArray(name);
	}

	/** The first row of a table whose key holds the value, or null. */
	public JsonObject find(String table, String key, String value) {
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The rows of a table whose key holds the value. */
	public List<JsonObject> rows(String table, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The next free id of a table's key. */
	public int nextId(String table, String key) {
		int max = 0;
		for (JsonElement e : table(table)) {
			max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		}
		return max + 1;
	}

	/** Opens a session for the user and sets its cookie on the answer. */
	public void openSession(Request r, String uid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, uid);
		r.setCookie = SESSION + "=" + token + "; Path=/";
	}

	/** The uid of the request's session, or null. */
	public String sessionUid(Request r) {
		if (r.cookie == null) {
			return null;
		}
		for (String part : r.cookie.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(SESSION)) {
				return sessions.get(kv[1]);
			}
		}
		return null;
	}

	public void log(String line) {
		log.add(line);
		System.out.println("[stub server] " + line);
	}

	/** A JSON object from alternating keys and values. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	/** A plain placeholder PNG, one solid colour taken from its name. */
	public static byte[] png(String name, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private void serve(HttpExchange ex) {
		try {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			r.cookie = ex.getRequestHeaders().getFirst("Cookie");
			parseQuery(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, r);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
			}
			Route route = routes.get(r.path);
			for (String p : routes.keySet()) {
				if (route == null && p.endsWith("/") && r.path.startsWith(p)) {
					route = routes.get(p);
				}
			}
			Object answer;
			int status = 200;
			synchronized (this) {
				log(r.method + " " + r.path + " " + r.params.keySet());
				answer = route == null ? null : route.answer(r);
			}
			if (answer == null) {
				status = 404;
				answer = "not found";
			}
			byte[] out;
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else {
				out = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			}
			if (r.setCookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
			}
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parseQuery(String q, Map<String, String> into) throws Exception {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String part : q.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			String[] kv = part.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}
}
