// Part of the stand-in shop server (see ShopServer): the older coupon pages (couponm.aspx): coupon
// types, published batches with their counts, and the coupons customers claimed.
package stub.server;

import static stub.server.ShopServer.db;
import static stub.server.ShopServer.find;
import static stub.server.ShopServer.old;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CouponApi {

	static final String PAGE = "/business/couponm.aspx?a=";

	static void register() {
		// 优惠券类型
		ShopServer.route(PAGE + "getconfig", call -> {
			JSONArray out = new JSONArray();
			JSONArray types = db.getJSONArray("couponTypes");
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				if (t.optString("shopId").equals(call.p("shopid"))) {
					out.put(new JSONObject().put("id", t.getInt("id")).put("config_name", t.getString("config_name"))
							.put("typeno", t.getString("typeno")));
				}
			}
			return old("200", "success", out);
		});
		// 领取的优惠券，mark：0 未消费，1 消费中，2 已消费，3 过期
		ShopServer.route(PAGE + "getdraw", call -> {
			JSONArray out = new JSONArray();
			JSONArray claims = db.getJSONArray("couponClaims");
			for (int i = 0; i < claims.length(); i++) {
				JSONObject c = claims.getJSONObject(i);
				JSONObject batch = find(batches(), "id", c.getInt("batchId"));
				if (batch != null && batch.optString("shopId").equals(call.p("shopid"))
						&& c.optString("mark").equals(call.p("mark"))) {
					out.put(new JSONObject().put("id", c.getInt("id")).put("nickname", c.getString("nickname"))
							.put("phone", c.getString("phone")).put("mark", c.getInt("mark"))
							.put("addtime", c.getString("addtime")).put("batch_name", batch.getString("batch_name"))
							.put("note", batch.getString("note")));
				}
			}
			return old("200", "success", out);
		});
		// 店铺发布的全部批次
		ShopServer.route(PAGE + "getbatchall", call -> {
			JSONArray out = new JSONArray();
			for (int i = 0; i < batches().length(); i++) {
				JSONObject b = batches().getJSONObject(i);
				if (b.optString("shopId").equals(call.p("shopid"))) out.put(withCounts(b));
			}
			return old("200", "success", out);
		});
		ShopServer.route(PAGE + "deletebatch", call -> {
			for (int i = 0; i < batches().length(); i++) {
				if (batches().getJSONObject(i).optString("id").equals(call.p("batchid"))) {
					batches().remove(i);
					return old("200", "删除成功", null);
				}
			}
			return old("201", "优惠券不存在", null);
		});
		// 发布：店铺由所选类型得出
		ShopServer.route(PAGE + "create", call -> {
			JSONObject type = find(db.getJSONArray("couponTypes"), "id", call.p("typeid"));
			if (type == null || !type.getString("typeno").equals(call.p("typeno"))) {
				return old("201", "请选择优惠券类型", null);
			}
			int number;
			try {
				number = Integer.parseInt(call.p("number"));
			} catch (NumberFormatException e) {
				number = 0;
			}
			if (number <= 0) return old("202", "发行量须为正整数", null);
			if (!call.p("begindate").matches("\\d{4}-\\d{2}-\\d{2}") || !call.p("enddate").matches("\\d{4}-\\d{2}-\\d{2}")
					|| call.p("enddate").compareTo(call.p("begindate")) < 0) {
				return old("203", "结束日期不能早于开始日期", null);
			}
			batches().put(new JSONObject().put("id", ShopServer.nextId(batches())).put("shopId", type.getInt("shopId"))
					.put("typeid", type.getInt("id")).put("typeno", type.getString("typeno"))
					.put("batch_name", call.p("title")).put("createtime", ShopServer.now()).put("build_number", number)
					.put("begin_datetime", call.p("begindate") + " 00:00:00")
					.put("end_datetime", call.p("enddate") + " 23:59:59").put("note", call.p("note")));
			return old("200", "发布成功", null);
		});
	}

	static JSONArray batches() throws JSONException {
		return db.getJSONArray("couponBatches");
	}

	/** A batch as the list shows it: counts from its claims, state from its end date. */
	static JSONObject withCounts(JSONObject b) throws JSONException {
		int drawn = 0, used = 0;
		JSONArray claims = db.getJSONArray("couponClaims");
		for (int i = 0; i < claims.length(); i++) {
			JSONObject c = claims.getJSONObject(i);
			if (c.getInt("batchId") == b.getInt("id")) {
				drawn++;
				if (c.getInt("mark") == 2) used++;
			}
		}
		String end = b.getString("end_datetime");
		return new JSONObject().put("id", b.getInt("id")).put("batch_name", b.getString("batch_name"))
				.put("createtime", b.getString("createtime")).put("status", end.compareTo(ShopServer.now()) < 0 ? "已结束" : "已发布")
				.put("build_number", b.getInt("build_number")).put("draw_number", drawn).put("used_number", used)
				.put("stock_number", b.getInt("build_number") - drawn).put("begin_datetime", b.getString("begin_datetime"))
				.put("end_datetime", end).put("note", b.getString("note"));
	}
}
