// Part of the stand-in shop server (see ShopServer): the shop's orders, looked up and consumed by their
// consume code (the scanned "orderId,consumeCode" or a typed code with orderId 0).
package stub.server;

import static stub.server.ShopServer.answer;
import static stub.server.ShopServer.db;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderApi {

	/** An order's status: 1 unpaid, 2 paid and not yet consumed, 3 consumed, 4 refunded. */
	private static final String[] STATUS_NOTES = {"", "待付款", "待验证", "已验证", "已退款"};

	static void register() {
		ShopServer.session("/shopapi/order/getOrder", call -> {
			JSONObject order = order(call);
			if (order == null) return answer(201, "验证码无效，未找到该订单", null);
			int status = order.getInt("status");
			return answer(200, "", new JSONObject().put("orderId", order.getInt("id"))
					.put("userName", order.getString("userName")).put("description", order.getString("description"))
					.put("salePrice", order.getDouble("salePrice")).put("createTime", order.getString("createTime"))
					.put("status", status).put("statusNote", STATUS_NOTES[status])
					.put("qrCodeHeader", order.getString("qrCodeHeader")));
		});
		ShopServer.session("/shopapi/order/consume", call -> {
			JSONObject order = order(call);
			if (order == null) return answer(201, "验证码无效，未找到该订单", null);
			int status = order.getInt("status");
			if (status == 3) return answer(202, "该订单已验证，不能重复验证", null);
			if (status != 2) return answer(203, "该订单" + STATUS_NOTES[status] + "，不能验证", null);
			order.put("status", 3).put("consumeTime", ShopServer.now());
			return answer(200, "验证成功", null);
		});
	}

	/** The signed-in user's shop's order with the code, and with the id unless orderId is "0"; or null. */
	private static JSONObject order(ShopServer.Call call) throws JSONException {
		JSONArray orders = db.getJSONArray("orders");
		String orderId = call.p("orderId");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getInt("shopId") == call.user.optInt("shopId") && o.getString("consumeCode").equals(call.p("consumeCode"))
					&& ("0".equals(orderId) || String.valueOf(o.getInt("id")).equals(orderId))) {
				return o;
			}
		}
		return null;
	}
}
