// Part of the stand-in shop server (see ShopServer): accounts, sign-in (current and older API) and
// the app's version.
package stub.server;

import static stub.server.ShopServer.answer;
import static stub.server.ShopServer.db;
import static stub.server.ShopServer.find;
import static stub.server.ShopServer.old;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountApi {

	private static final Random random = new Random();

	static void register() {
		ShopServer.route("/api/appversion/latest", call -> answer(200, "", db.getJSONObject("appVersion")));
		ShopServer.route("/download/merchant.apk", call -> {
			// The body is random bytes of the listed apkSize, not the app itself as a real server
			// would send, so it cannot be installed.
			byte[] apk = new byte[db.getJSONObject("appVersion").getInt("apkSize")];
			random.nextBytes(apk);
			return apk;
		});
		ShopServer.route("/api/user/signIn", call -> {
			JSONObject d = call.data();
			JSONObject user = find(users(), "phone", d.optString("phone"));
			if (user == null) return answer(201, "该手机号未注册", null);
			// 店员加入后在“忘记密码”里设了密码才能登录
			if (!d.optString("password").equals(user.optString("password", null))) return answer(202, "密码错误", null);
			call.signIn(user);
			int shopId = user.optInt("shopId");
			return answer(200, "登录成功", new JSONObject().put("userId", user.getInt("id")).put("shopId", shopId)
					.put("shop", shopId > 0 ? shop(shopId) : JSONObject.NULL));
		});
		ShopServer.route("/api/user/signOut", call -> {
			ShopServer.sessions.remove(call.sid);
			return answer(200, "已退出", null);
		});
		ShopServer.route("/api/user/setPasswordCode", call -> {
			if (find(users(), "phone", call.p("phone")) == null) return answer(201, "该手机号未注册", null);
			sendCode(call.p("phone"));
			return answer(200, "验证码已发送", null);
		});
		ShopServer.route("/api/user/setPassword", call -> {
			JSONObject user = find(users(), "phone", call.p("phone"));
			if (user == null) return answer(201, "该手机号未注册", null);
			if (!codeMatches(call.p("phone"), call.p("code"))) return answer(202, "验证码错误", null);
			user.put("password", call.p("password"));
			return answer(200, "密码设置成功", null);
		});
		ShopServer.session("/api/user/updatePassword", call -> {
			JSONObject d = call.data();
			if (!call.user.getString("password").equals(d.optString("password"))) return answer(201, "原密码错误", null);
			call.user.put("password", d.optString("newPassword"));
			return answer(200, "密码修改成功", null);
		});

		// The older user pages: action "a", encrypted "j".
		ShopServer.route("/user/userreg.aspx?a=userreg_getsms", call -> {
			String phone = call.j().optString("phone");
			if (find(users(), "phone", phone) != null) return old("201", "该手机号已注册", null);
			sendCode(phone);
			return old("200", "验证码已发送", null);
		});
		ShopServer.route("/user/userreg.aspx?a=create_password", call -> {
			JSONObject j = call.j();
			String phone = j.optString("phone");
			if (find(users(), "phone", phone) != null) return old("201", "该手机号已注册", null);
			if (!codeMatches(phone, j.optString("vcode"))) return old("202", "验证码错误", null);
			users().put(new JSONObject().put("id", ShopServer.nextId(users())).put("phone", phone)
					.put("password", j.optString("password")).put("shopId", 0));
			return old("200", "注册成功", null);
		});
		ShopServer.route("/user/login.aspx?a=userlogin", call -> {
			JSONObject j = call.j();
			JSONObject user = find(users(), "phone", j.optString("phone"));
			if (user == null || !j.optString("password").equals(user.optString("password", null))) {
				return old("201", "手机号或密码错误", null);
			}
			JSONArray shops = new JSONArray();
			if (user.optInt("shopId") > 0) shops.put(oldShop(shop(user.optInt("shopId"))));
			return old("200", "登录成功", shops).put("userid", user.getInt("id"));
		});
	}

	static JSONArray users() throws JSONException {
		return db.getJSONArray("users");
	}

	/** The shop's clerks: its users marked clerk (the owner is not one), in the order they were added. */
	static java.util.List<JSONObject> clerks(int shopId) throws JSONException {
		java.util.List<JSONObject> out = new java.util.ArrayList<>();
		for (int i = 0; i < users().length(); i++) {
			JSONObject u = users().getJSONObject(i);
			if (u.optBoolean("clerk") && u.getInt("shopId") == shopId) out.add(u);
		}
		return out;
	}

	/** Whether the phone's user already has a shop (its owner or a clerk). */
	static boolean hasShop(String phone) throws JSONException {
		JSONObject u = find(users(), "phone", phone);
		return u != null && u.optInt("shopId") > 0;
	}

	/**
	 * Makes the phone's user a clerk of the shop. A phone not registered becomes a user without a
	 * password: the clerk sets one through 忘记密码 before signing in.
	 */
	static void addClerk(int shopId, String phone, String name) throws JSONException {
		JSONObject u = find(users(), "phone", phone);
		if (u == null) users().put(u = new JSONObject().put("id", ShopServer.nextId(users())).put("phone", phone));
		u.put("shopId", shopId).put("name", name).put("clerk", true).put("addDate", ShopServer.now().substring(0, 10));
	}

	static JSONObject shop(int id) throws JSONException {
		return find(db.getJSONArray("shops"), "id", id);
	}

	/** A shop as the older login lists it. */
	static JSONObject oldShop(JSONObject shop) throws JSONException {
		return new JSONObject().put("id", shop.getInt("id")).put("shop_name", shop.getString("name"))
				.put("btype", shop.getString("btype")).put("address", shop.getString("address"))
				.put("phone", shop.getString("phone")).put("description", shop.getString("description"))
				.put("shopphone", shop.getString("phone")).put("serviceitem", shop.optString("serviceitem"))
				.put("chain", shop.optString("chain"));
	}

	private static void sendCode(String phone) {
		// No text message goes out, unlike the real service, which texts the code to the phone.
		// The six-digit code (100000 to 999999) is only kept in smsCodes for codeMatches.
		ShopServer.smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
	}

	private static boolean codeMatches(String phone, String code) {
		return code.length() > 0 && code.equals(ShopServer.smsCodes.get(phone));
	}
}
