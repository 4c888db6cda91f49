// Part of the stand-in shop server (see ShopServer): the older pages for claiming, adding and editing a shop
// and uploading its photos (shoppost.aspx, shop.aspx).
package stub.server;

import static stub.server.ShopServer.db;
import static stub.server.ShopServer.find;
import static stub.server.ShopServer.now;
import static stub.server.ShopServer.old;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopClaimApi {

	static void register() {
		// Unclaimed shops by distance (metres) from x = longitude, y = latitude, filtered by key.
		ShopServer.route("/business/shoppost.aspx?a=getnormalshop", call -> {
			double x = Double.parseDouble(call.p("x")), y = Double.parseDouble(call.p("y"));
			String key = call.p("key");
			List<JSONObject> found = new ArrayList<>();
			JSONArray shops = claimShops();
			for (int i = 0; i < shops.length(); i++) {
				JSONObject s = shops.getJSONObject(i);
				if (!s.getString("name").contains(key) && !s.getString("address").contains(key)) continue;
				found.add(new JSONObject().put("id", s.getInt("id")).put("shop_name", s.getString("name"))
						.put("address", s.getString("address")).put("lng", s.getDouble("lng"))
						.put("lat", s.getDouble("lat")).put("regions", s.optString("regions"))
						.put("distance", Math.round(metres(y, x, s.getDouble("lat"), s.getDouble("lng")))));
			}
			found.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
			int size = Integer.parseInt(call.p("pagesize")), from = (Integer.parseInt(call.p("pageno")) - 1) * size;
			return old("200", "", new JSONArray(found.subList(Math.min(from, found.size()),
					Math.min(from + size, found.size()))));
		});
		ShopServer.route("/business/shoppost.aspx?a=add", call -> {
			int id = Math.max(ShopServer.nextId(claimShops()), ShopServer.nextId(db.getJSONArray("shops")));
			claimShops().put(new JSONObject().put("id", id).put("name", call.p("name"))
					.put("address", call.p("address")).put("phone", call.p("phone"))
					.put("lng", Double.parseDouble(call.p("x"))).put("lat", Double.parseDouble(call.p("y")))
					.put("serviceitem", call.p("item")).put("chain", call.p("chain")).put("regions", ""));
			return old("200", "添加店铺成功", null).put("id", id);
		});
		// A claim waits for review with its certification photos; the shop stays listed until then.
		ShopServer.route("/business/shoppost.aspx?a=claim", call -> {
			if (find(claimShops(), "id", call.p("shopid")) == null) return old("201", "店铺不存在", null);
			JSONObject atts = files(call.files);
			if (atts.length() == 0) return old("202", "请上传认证资料", null);
			JSONArray claims = db.getJSONArray("claims");
			claims.put(new JSONObject().put("id", ShopServer.nextId(claims)).put("shopId", Integer.parseInt(call.p("shopid")))
					.put("atts", atts).put("state", "审核中").put("date", now()));
			return old("200", "认证资料已提交", null);
		});
		ShopServer.route("/business/shop.aspx?a=update", call -> {
			JSONObject shop = AccountApi.shop(Integer.parseInt(call.p("shopid")));
			if (shop == null) return old("201", "店铺不存在", null);
			shop.put("name", call.p("name")).put("phone", call.p("phone")).put("serviceitem", call.p("item"))
					.put("chain", call.p("chain"));
			return old("200", "修改店铺成功", null);
		});
		// Each photo replaces the shop's photo of the same slot (att1..att6).
		ShopServer.route("/business/shop.aspx?a=uploadimg", call -> {
			String shopId = call.p("shopid");
			if (find(db.getJSONArray("shops"), "id", shopId) == null) return old("201", "店铺不存在", null);
			JSONObject atts = files(call.files);
			if (atts.length() == 0) return old("202", "请选择图片", null);
			JSONObject imgs = db.getJSONObject("shopImgs");
			JSONObject mine = imgs.optJSONObject(shopId);
			if (mine == null) imgs.put(shopId, mine = new JSONObject());
			for (java.util.Iterator<String> it = atts.keys(); it.hasNext(); ) {
				String slot = it.next();
				mine.put(slot, new JSONObject().put("size", atts.getInt(slot)).put("date", now()));
			}
			return old("200", "上传成功", null);
		});
	}

	private static JSONArray claimShops() throws JSONException {
		return db.getJSONArray("claimShops");
	}

	/** The uploaded files that hold something: name to size in bytes. */
	private static JSONObject files(Map<String, byte[]> files) throws JSONException {
		JSONObject out = new JSONObject();
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			if (f.getValue().length > 0) out.put(f.getKey(), f.getValue().length);
		}
		return out;
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
