// Part of the stand-in shop server (see ShopServer): the older shop dashboard (notice, business
// figures) and the car-wash business (purchase batches, customers' tickets, stock).
package stub.server;

import static stub.server.ShopServer.db;
import static stub.server.ShopServer.old;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WashApi {

	static void register() {
		// 公告：type 相同的公告，新的在前
		ShopServer.route("/ad/notice.aspx?a=get", call -> {
			JSONArray all = db.getJSONArray("adNotices");
			JSONArray out = new JSONArray();
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject n = all.getJSONObject(i);
				if (n.optString("type").equals(call.p("type"))) out.put(n);
			}
			return old("200", "", out);
		});
		// 店铺业务统计
		ShopServer.route("/business/shop.aspx?a=getbiz", call -> {
			int shopId = shopId(call);
			if (shopId == 0) return old("202", "店铺不存在", null);
			int[] stock = stock(shopId);
			JSONObject biz = washCount(shopId);
			JSONObject o = old("200", "", null).put("xcbiz", biz)
					.put("mybiz", new JSONObject().put("yh", count("couponBatches", shopId))
							.put("yy", ReservationApi.published(shopId).size()))
					.put("allcount", db.getJSONObject("shopVisits").optInt(String.valueOf(shopId)));
			// 预警：任一座型的库存低于预警值
			int warn = db.getInt("washStockWarning");
			String msg = "";
			if (stock[0] < warn) msg += "普通洗车(5座)库存仅剩" + stock[0] + "次；";
			if (stock[1] < warn) msg += "普通洗车(7座)库存仅剩" + stock[1] + "次；";
			o.put("warningflag", msg.length() > 0);
			if (msg.length() > 0) o.put("warningmsg", msg + "请及时采购。");
			return o;
		});
		// 洗车业务：累计采购（批次、次数）、累计使用、期末库存
		ShopServer.route("/business/washm.aspx?a=getwashcount", call -> {
			int shopId = shopId(call);
			if (shopId == 0) return old("202", "店铺不存在", null);
			return old("200", "", washCount(shopId));
		});
		// 采购批次
		ShopServer.route("/business/washm.aspx?a=getbatchall", call -> {
			int shopId = shopId(call);
			if (shopId == 0) return old("202", "店铺不存在", null);
			JSONArray out = new JSONArray();
			for (JSONObject b : of("washBatches", shopId)) {
				out.put(new JSONObject().put("id", b.getInt("id")).put("date", b.getString("date"))
						.put("total", b.getInt("total")).put("number5", b.getInt("number5"))
						.put("number7", b.getInt("number7")));
			}
			return old("200", "", out);
		});
		// 客户领用的洗车券，按状态 mark（0 未消费，1 消费中，2 已消费）
		ShopServer.route("/business/washm.aspx?a=getbuy", call -> {
			int shopId = shopId(call);
			if (shopId == 0) return old("202", "店铺不存在", null);
			JSONArray out = new JSONArray();
			for (JSONObject u : of("washTickets", shopId)) {
				if (!u.optString("mark").equals(call.p("mark"))) continue;
				out.put(new JSONObject().put("id", u.getInt("id")).put("addtime", u.getString("addtime"))
						.put("phone", u.getString("phone")).put("nickname", u.getString("nickname"))
						.put("mark", u.getInt("mark")).put("save_money", u.getString("save_money"))
						.put("config_name", u.getInt("seats") + "座"));
			}
			if (out.length() == 0) return old("201", "暂无记录", null);
			return old("200", "", out);
		});
		// 期末库存：[5座, 7座]
		ShopServer.route("/business/washm.aspx?a=getstock", call -> {
			int shopId = shopId(call);
			if (shopId == 0) return old("202", "店铺不存在", null);
			int[] stock = stock(shopId);
			return old("200", "", new JSONArray().put(new JSONObject().put("seats", 5).put("count", stock[0]))
					.put(new JSONObject().put("seats", 7).put("count", stock[1])));
		});
	}

	/** The shop of the request's shopid, 0 when there is none. */
	private static int shopId(ShopServer.Call call) throws JSONException {
		JSONObject shop = ShopServer.find(db.getJSONArray("shops"), "id", call.p("shopid"));
		return shop == null ? 0 : shop.getInt("id");
	}

	/** The shop's records of a list. */
	private static java.util.List<JSONObject> of(String key, int shopId) throws JSONException {
		java.util.List<JSONObject> out = new java.util.ArrayList<>();
		JSONArray all = db.optJSONArray(key);
		for (int i = 0; all != null && i < all.length(); i++) {
			if (all.getJSONObject(i).optInt("shopId") == shopId) out.add(all.getJSONObject(i));
		}
		return out;
	}

	private static int count(String key, int shopId) throws JSONException {
		return of(key, shopId).size();
	}

	/** Bought (5-seat, 7-seat) minus the tickets customers took. */
	private static int[] stock(int shopId) throws JSONException {
		int[] stock = new int[2];
		for (JSONObject b : of("washBatches", shopId)) {
			stock[0] += b.getInt("number5");
			stock[1] += b.getInt("number7");
		}
		for (JSONObject u : of("washTickets", shopId)) stock[u.getInt("seats") == 5 ? 0 : 1]--;
		return stock;
	}

	/** {count: batches, cardcount: washes bought, buycount: tickets taken, stockcount: left}. */
	private static JSONObject washCount(int shopId) throws JSONException {
		int cards = 0;
		for (JSONObject b : of("washBatches", shopId)) cards += b.getInt("number5") + b.getInt("number7");
		int taken = of("washTickets", shopId).size();
		return new JSONObject().put("count", of("washBatches", shopId).size()).put("cardcount", cards)
				.put("buycount", taken).put("stockcount", cards - taken);
	}
}
