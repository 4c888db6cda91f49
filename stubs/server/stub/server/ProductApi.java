// Part of the stand-in shop server (see ShopServer): the shop's products and promotions, and the
// business categories they are published under.
package stub.server;

import static stub.server.ShopServer.answer;
import static stub.server.ShopServer.db;
import static stub.server.ShopServer.find;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductApi {

	static void register() {
		ShopServer.session("/shopapi/Business/list", call -> answer(200, "", null).put("list", businesses()));
		ShopServer.session("/shopapi/product/list", call -> {
			JSONArray list = new JSONArray();
			JSONArray products = products();
			for (int i = products.length() - 1; i >= 0; i--) {
				JSONObject p = products.getJSONObject(i);
				if (p.getInt("shopId") != call.user.optInt("shopId") || !p.optString("type").equals(call.p("type"))) continue;
				list.put(new JSONObject().put("productId", p.getInt("id")).put("businessName", businessName(p))
						.put("salePrice", p.getDouble("salePrice")).put("stock", p.getInt("total"))
						.put("status", p.getInt("status")).put("statusNote", p.getString("statusNote"))
						.put("statusTime", p.getString("statusTime")));
			}
			if (list.length() == 0) return answer(201, "0".equals(call.p("type")) ? "暂无产品" : "暂无促销", null);
			return answer(200, "", null).put("list", list);
		});
		ShopServer.session("/shopapi/product/get", call -> {
			JSONObject p = product(call);
			if (p == null) return answer(201, "产品不存在", null);
			return answer(200, "", new JSONObject(p.toString()).put("businessName", businessName(p)));
		});
		ShopServer.session("/shopapi/product/add", call -> {
			JSONObject b = find(businesses(), "id", call.p("businessId"));
			if (b == null) return answer(201, "请选择产品类别", null);
			double market, sale;
			int total;
			try {
				market = Double.parseDouble(call.p("marketPrice"));
				sale = Double.parseDouble(call.p("salePrice"));
				total = Integer.parseInt(call.p("total"));
			} catch (NumberFormatException e) {
				return answer(202, "价格或数量有误", null);
			}
			if (sale > market) return answer(203, "销售价不应大于市场价", null);
			boolean promotion = !"0".equals(call.p("type"));
			if (promotion && call.p("expireDate").isEmpty()) return answer(204, "请选择下架时间", null);
			products().put(new JSONObject().put("id", ShopServer.nextId(products()))
					.put("shopId", call.user.optInt("shopId")).put("businessId", b.getInt("id"))
					.put("type", promotion ? 1 : 0).put("marketPrice", market).put("salePrice", sale)
					.put("settlePrice", Math.round(sale * (1 - b.getDouble("feeRate")) * 100) / 100.0)
					.put("total", total).put("features", call.p("features")).put("details", call.p("details"))
					.put("notes", call.p("notes")).put("expireDate", promotion ? call.p("expireDate") : "")
					.put("status", 2).put("statusNote", "已上架").put("statusTime", ShopServer.now()));
			return answer(200, promotion ? "促销发布成功" : "产品发布成功", null);
		});
		ShopServer.session("/shopapi/product/shelve", call -> {
			JSONObject p = product(call);
			if (p == null) return answer(201, "产品不存在", null);
			boolean on = "1".equals(call.p("shelve"));
			if (p.getInt("status") != (on ? -2 : 2)) return answer(202, "该产品当前不能" + (on ? "上架" : "下架"), null);
			p.put("status", on ? 2 : -2).put("statusNote", on ? "已上架" : "已下架").put("statusTime", ShopServer.now());
			return answer(200, on ? "上架成功" : "下架成功", null);
		});
	}

	static JSONArray businesses() throws JSONException {
		return db.getJSONArray("businesses");
	}

	static JSONArray products() throws JSONException {
		return db.getJSONArray("products");
	}

	/** The signed-in shop's product named by "productId", or null. */
	private static JSONObject product(ShopServer.Call call) throws JSONException {
		JSONObject p = find(products(), "id", call.p("productId"));
		return p != null && p.getInt("shopId") == call.user.optInt("shopId") ? p : null;
	}

	private static String businessName(JSONObject p) throws JSONException {
		JSONObject b = find(businesses(), "id", p.getInt("businessId"));
		return b == null ? "" : b.getString("name") + (p.getInt("type") == 1 ? "促销" : "");
	}
}
