// Part of the stand-in shop server (see ShopServer): the older pages of the clerk tabs (waiter/*.aspx),
// the shop notice, a customer's figures and the QR checks of coupons, car-wash tickets and reservations.
package stub.server;

import static stub.server.ShopServer.db;
import static stub.server.ShopServer.find;
import static stub.server.ShopServer.nextId;
import static stub.server.ShopServer.now;
import static stub.server.ShopServer.old;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OldShopApi {

	static void register() {
		// 店员：与当前接口的店员是同一份数据，店铺的用户（AccountApi.clerks）
		ShopServer.route("/waiter/testphone.aspx?a=testphone", call -> {
			if (AccountApi.hasShop(call.p("mobile"))) return old("201", "该手机号已是店员", null);
			return old("200", "该手机号可以添加为店员", null);
		});
		ShopServer.route("/waiter/waiteradd.aspx?a=waiteradd", call -> {
			JSONObject shop = shop(call);
			if (shop == null) return old("202", "店铺不存在", null);
			if (!call.p("mobile").matches("1\\d{10}")) return old("203", "请输入正确的电话号码", null);
			if (call.p("name").trim().isEmpty()) return old("204", "请输入店员昵称", null);
			if (AccountApi.hasShop(call.p("mobile"))) return old("201", "该手机号已是店员", null);
			AccountApi.addClerk(shop.getInt("id"), call.p("mobile"), call.p("name").trim());
			return old("200", "添加成功", null);
		});
		ShopServer.route("/waiter/stafflist.aspx?a=stafflist", call -> {
			JSONObject shop = shop(call);
			if (shop == null) return old("202", "店铺不存在", null);
			JSONArray out = new JSONArray();
			for (JSONObject c : AccountApi.clerks(shop.getInt("id"))) {
				out.put(new JSONObject().put("id", c.getInt("id")).put("nickname", c.getString("name"))
						.put("phone", c.getString("phone")).put("cretime", c.getString("addDate"))
						.put("count", c.optInt("count")));
			}
			return old("200", "", out);
		});
		// 店铺公告：与当前接口的公告是同一份数据（shopNotices）
		ShopServer.route("/business/shopnotice.aspx?a=add", call -> {
			JSONObject shop = shop(call);
			if (shop == null) return old("202", "店铺不存在", null);
			String content = call.p("remark").trim();
			if (content.isEmpty() || content.length() > 200) return old("201", "公告内容为1到200字", null);
			list("shopNotices").put(new JSONObject().put("id", nextId(list("shopNotices"))).put("shopId", shop.getInt("id"))
					.put("content", content).put("createTime", now()));
			return old("200", "发布成功", null);
		});
		// 客户：已消费的洗车券、优惠券，和预约次数
		ShopServer.route("/business/customer.aspx?a=info", call -> {
			JSONObject shop = shop(call);
			JSONObject c = find(db.getJSONArray("shopCustomers"), "id", call.p("uid"));
			if (shop == null || c == null || c.getInt("shopId") != shop.getInt("id")) return old("201", "客户不存在", null);
			String phone = c.getString("phone");
			int xc = 0, yhq = 0, yy = 0;
			for (int i = 0; i < list("washTickets").length(); i++) {
				JSONObject t = list("washTickets").getJSONObject(i);
				if (t.getInt("shopId") == shop.getInt("id") && phone.equals(t.getString("phone")) && t.getInt("mark") == 2) xc++;
			}
			for (int i = 0; i < list("couponClaims").length(); i++) {
				JSONObject t = list("couponClaims").getJSONObject(i);
				if (phone.equals(t.getString("phone")) && t.getInt("mark") == 2 && couponShop(t) == shop.getInt("id")) yhq++;
			}
			for (int i = 0; i < list("yuyueCards").length(); i++) {
				JSONObject t = list("yuyueCards").getJSONObject(i);
				if (t.getInt("shopId") == shop.getInt("id") && phone.equals(t.getString("phone"))) yy++;
			}
			return old("200", "", new JSONObject().put("phone", phone).put("xc", xc).put("yhq", yhq).put("yy", yy));
		});

		// 验证二维码：优惠券、洗车券按其二维码字符（qrstr），预约按预约号（cardid）；完结后 mark 为 2（已消费）
		ShopServer.route("/business/coupon.aspx?a=validateqr", call -> {
			JSONObject c = find(list("couponClaims"), "qrstr", call.p("qrstr"));
			if (c == null || !String.valueOf(couponShop(c)).equals(call.p("shopid"))) return old("201", "无效的二维码", null);
			if (refused(c, "优惠券") != null) return old("202", refused(c, "优惠券"), null);
			JSONObject batch = find(db.getJSONArray("couponBatches"), "id", c.getInt("batchId"));
			return old("200", "验证成功", new JSONObject().put("id", c.getInt("id")).put("phone", c.getString("phone"))
					.put("note", batch.getString("note")).put("begin_date", batch.getString("begin_datetime"))
					.put("end_date", batch.getString("end_datetime")));
		});
		ShopServer.route("/business/coupon.aspx?a=success", call -> complete("couponClaims", call, "优惠券"));
		ShopServer.route("/business/wash.aspx?a=validateqr", call -> {
			JSONObject t = find(list("washTickets"), "qrstr", call.p("qrstr"));
			if (t == null || !t.optString("shopId").equals(call.p("shopid"))) return old("201", "无效的二维码", null);
			if (refused(t, "洗车券") != null) return old("202", refused(t, "洗车券"), null);
			return old("200", "验证成功", new JSONObject().put("id", t.getInt("id")).put("phone", t.getString("phone"))
					.put("batch_name", "普通洗车(" + t.getInt("seats") + "座)"));
		});
		ShopServer.route("/business/wash.aspx?a=success", call -> complete("washTickets", call, "洗车券"));
		ShopServer.route("/business/reservation.aspx?a=validateqr", call -> {
			JSONObject r = find(list("yuyueCards"), "cardid", call.p("qrstr"));
			if (r == null || !r.optString("shopId").equals(call.p("shopid"))) return old("201", "无效的二维码", null);
			if (refused(r, "预约") != null) return old("202", refused(r, "预约"), null);
			return old("200", "验证成功", new JSONObject().put("id", r.getInt("id")).put("phone", r.getString("phone"))
					.put("note", r.getString("batch_name")).put("begin_date", r.getString("begin_date"))
					.put("end_date", r.getString("end_date")));
		});
		ShopServer.route("/business/reservation.aspx?a=success", call -> complete("yuyueCards", call, "预约"));
	}

	/**
	 * A list of the data. The notices come with the current API's seed, the car-wash tickets
	 * and reservations with the car-wash and reservation pages' seed; a list not seeded starts empty.
	 */
	static JSONArray list(String key) throws JSONException {
		if (!db.has(key)) db.put(key, new JSONArray());
		return db.getJSONArray(key);
	}

	/** The shop of the request's shopid, or null. */
	private static JSONObject shop(ShopServer.Call call) throws JSONException {
		return find(db.getJSONArray("shops"), "id", call.p("shopid"));
	}

	/** The shop of a claimed coupon (its batch's), 0 when the batch is gone. */
	private static int couponShop(JSONObject claim) throws JSONException {
		JSONObject batch = find(db.getJSONArray("couponBatches"), "id", claim.getInt("batchId"));
		return batch == null ? 0 : batch.getInt("shopId");
	}

	/** Why a code cannot be completed (mark 2 已消费, 3 已过期), or null. */
	private static String refused(JSONObject code, String kind) {
		int mark = code.optInt("mark");
		return mark == 2 ? "该" + kind + "已消费" : mark == 3 ? "该" + kind + "已过期" : null;
	}

	/** 完结：tradeid 为验证时返回的 id。 */
	private static JSONObject complete(String key, ShopServer.Call call, String kind) throws JSONException {
		JSONObject code = find(list(key), "id", call.p("tradeid"));
		if (code == null) return old("201", kind + "不存在", null);
		if (refused(code, kind) != null) return old("202", refused(code, kind), null);
		code.put("mark", 2);
		return old("200", "完结成功", null);
	}
}
