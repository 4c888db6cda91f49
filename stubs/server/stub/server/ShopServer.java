// Stand-in for the shop's server (both the current /api, /shopapi and the older .aspx API): a small
// working replacement on 127.0.0.1. seed.json seeds it; it keeps its data in memory and computes
// every answer from that data and the request. The app reaches it through http.proxyHost/proxyPort.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer {

	/** One answer: a JSONObject or String (text), or byte[] (a file). */
	public interface Route {
		Object answer(Call call) throws Exception;
	}

	/** The data, seeded from seed.json and changed by the requests. */
	public static JSONObject db;
	/** SMS codes sent, by phone: the test's stand-in for reading the phone's messages. */
	public static final Map<String, String> smsCodes = new HashMap<>();

	static final Map<String, Route> routes = new HashMap<>();
	/** Signed-in sessions by cookie; a test may clear them to end every session. */
	public static final Map<String, JSONObject> sessions = new HashMap<>();
	private static HttpServer server;

	/** Starts the server once; answers its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			try {
				db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
						StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			AccountApi.register();
			OldShopApi.register();
			ReservationApi.register();
			CustomerApi.register();
			ProductApi.register();
			CouponApi.register();
			MoreApi.register();
			OrderApi.register();
			ShopClaimApi.register();
			WashApi.register();
			HomeApi.register();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ShopServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** Routes by path, and on the older pages by path and action: "/user/login.aspx?a=userlogin". */
	static void route(String key, Route route) {
		routes.put(key, route);
	}

	/** A route of the current API that needs a signed-in session (405 without one). */
	static void session(String key, Route route) {
		routes.put(key, call -> call.user == null ? answer(405, "登录已过期，请重新登录", null) : route.answer(call));
	}

	private static void handle(HttpExchange ex) throws IOException {
		Object out;
		Call call = null;
		try {
			call = new Call(ex);
			Route r = routes.get(call.path + "?a=" + call.p("a"));
			if (r == null) r = routes.get(call.path);
			if (r == null) {
				send(ex, 404, "not found: " + call.path, null);
				return;
			}
			synchronized (ShopServer.class) {
				out = r.answer(call);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e), null);
			return;
		}
		send(ex, 200, out, call.setCookie);
	}

	private static void send(HttpExchange ex, int code, Object out, String cookie) throws IOException {
		byte[] body = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type",
				out instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
		if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", cookie);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** {"status":status,"message":message,"data":data} (current API, numeric status). */
	static JSONObject answer(int status, String message, Object data) throws JSONException {
		JSONObject o = new JSONObject().put("status", status).put("message", message);
		if (data != null) o.put("data", data);
		return o;
	}

	/** {"status":"200"|..,"message":message,"data":data} (older API, status as text). */
	static JSONObject old(String status, String message, Object data) throws JSONException {
		JSONObject o = new JSONObject().put("status", status).put("message", message);
		if (data != null) o.put("data", data);
		return o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The next id for a list of objects with "id". */
	static int nextId(JSONArray list) {
		int max = 0;
		for (int i = 0; i < list.length(); i++) max = Math.max(max, list.optJSONObject(i).optInt("id"));
		return max + 1;
	}

	/** The object of a list whose field equals value, or null (an object without the field is not one). */
	static JSONObject find(JSONArray list, String field, Object value) {
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o.has(field) && String.valueOf(value).equals(o.optString(field))) return o;
		}
		return null;
	}

	/** AES/ECB/PKCS5Padding with the key's UTF-8 bytes cut or zero-padded to 16, from Base64. */
	static String decrypt(String base64, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/** One request: its path, its form (and query) parameters, uploaded files and session. */
	public static class Call {
		final String path;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final String host;
		JSONObject user;
		/** The session cookie the request came with. */
		String sid;
		String setCookie;

		Call(HttpExchange ex) throws IOException {
			URI uri = ex.getRequestURI();
			path = uri.getPath();
			host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			form(uri.getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
			String cookies = ex.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String c : cookies.split(";\\s*")) {
					if (c.startsWith("SID=")) user = sessions.get(sid = c.substring(4));
				}
			}
		}

		/** A parameter, "" when absent. */
		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** EncryptData's "data": AES with the app's key, each value Base64. */
		JSONObject data() throws Exception {
			if (p("data").isEmpty()) return new JSONObject();
			JSONObject raw = new JSONObject(decrypt(p("data"), com.veldanix.utils.ConstantString.AES_PWD));
			JSONObject out = new JSONObject();
			for (java.util.Iterator<String> it = raw.keys(); it.hasNext(); ) {
				String k = it.next();
				out.put(k, new String(Base64.getDecoder().decode(raw.getString(k)), StandardCharsets.UTF_8));
			}
			return out;
		}

		/** The older pages' "j": "[a]" for "+", "[/]" for "/", AES with the registration key. */
		JSONObject j() throws Exception {
			if (p("j").isEmpty()) return new JSONObject();
			return new JSONObject(decrypt(p("j").replace("[a]", "+").replace("[/]", "/"), "YOUR_AES_KEY_16B"));
		}

		/** Starts a session for a user: a cookie for every host of the app's domain. */
		void signIn(JSONObject u) {
			String sid = UUID.randomUUID().toString();
			sessions.put(sid, u);
			user = u;
			setCookie = "SID=" + sid + "; Domain=.example; Path=/";
		}

		private void form(String s) throws IOException {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void multipart(byte[] body, String boundary) throws IOException {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			int end = text.lastIndexOf("\r\n--" + boundary + "--");
			if (end < 0) throw new IOException("multipart body without its closing boundary");
			for (String part : text.substring(0, end + 2).split("--" + boundary)) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) continue;
				String headers = part.substring(0, head);
				String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				String name = attr(headers, "name");
				if (name == null) continue;
				if (attr(headers, "filename") != null) {
					files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String headers, String name) {
			int i = headers.indexOf(" " + name + "=\"");
			if (i < 0) i = headers.indexOf(";" + name + "=\"");
			if (i < 0) return null;
			int start = i + name.length() + 3;
			return headers.substring(start, headers.indexOf('"', start));
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
