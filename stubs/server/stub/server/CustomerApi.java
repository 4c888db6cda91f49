// Part of the stand-in shop server (see ShopServer): the shop's customers, their orders, avatars and
// the messages the shop sends them.
package stub.server;

import static stub.server.ShopServer.answer;
import static stub.server.ShopServer.db;
import static stub.server.ShopServer.find;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CustomerApi {

	static void register() {
		ShopServer.session("/shopapi/customer/list", call -> {
			String month = ShopServer.now().substring(0, 7);
			int newCount = 0, buyCount = 0;
			JSONArray list = new JSONArray();
			for (JSONObject c : customers(call.user.optInt("shopId"))) {
				if (c.getString("addTime").startsWith(month)) newCount++;
				if (monthOrders(c, month).length() > 0) buyCount++;
				list.put(new JSONObject().put("userId", c.getInt("id")).put("phone", c.getString("phone"))
						.put("orderCount", c.getJSONArray("orders").length()));
			}
			return answer(200, "", new JSONObject().put("allCount", list.length()).put("newCount", newCount)
					.put("buyCount", buyCount).put("list", list));
		});
		ShopServer.session("/shopapi/customer/details", call -> {
			JSONObject c = customer(call.user.optInt("shopId"), call.p("userId"));
			if (c == null) return answer(201, "客户不存在", null);
			JSONArray orders = c.getJSONArray("orders");
			JSONArray month = monthOrders(c, ShopServer.now().substring(0, 7));
			int messageCount = 0;
			String last = "";
			JSONArray messages = db.getJSONArray("customerMessages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				if (m.getInt("shopId") == c.getInt("shopId") && m.getInt("userId") == c.getInt("id")) {
					messageCount++;
					if (m.getString("addTime").compareTo(last) > 0) last = m.getString("addTime");
				}
			}
			String image = c.optString("avatar").isEmpty() ? ""
					: "http://shop.example/shopapi/customer/avatar?userId=" + c.getInt("id");
			return answer(200, "", new JSONObject().put("userId", c.getInt("id")).put("userName", c.getString("phone"))
					.put("orderCount", orders.length()).put("totalAmount", amount(orders))
					.put("monthOrderCount", month.length()).put("monthAmount", amount(month))
					.put("messageCount", messageCount).put("lastMessageTime", last)
					.put("image", image).put("orders", orders));
		});
		// The avatar: a PNG in the customer's colour (images are fetched without the session).
		ShopServer.route("/shopapi/customer/avatar", call -> {
			JSONObject c = find(db.getJSONArray("shopCustomers"), "id", call.p("userId"));
			BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.decode(c == null || c.optString("avatar").isEmpty() ? "#CCCCCC" : c.getString("avatar")).getRGB();
			for (int x = 0; x < 40; x++) {
				for (int y = 0; y < 40; y++) img.setRGB(x, y, rgb);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
		ShopServer.session("/api/message/add", call -> {
			int shopId = call.user.optInt("shopId");
			String content = call.p("content").trim();
			if (content.isEmpty()) return answer(201, "请输入消息内容", null);
			if (content.length() > 200) return answer(202, "消息最多200字", null);
			String[] ids = call.p("userIds").split(",");
			for (String id : ids) {
				if (customer(shopId, id) == null) return answer(203, "客户不存在", null);
			}
			JSONArray messages = db.getJSONArray("customerMessages");
			for (String id : ids) {
				messages.put(new JSONObject().put("id", ShopServer.nextId(messages)).put("shopId", shopId)
						.put("userId", Integer.parseInt(id)).put("content", content).put("addTime", ShopServer.now()));
			}
			return answer(200, "发送成功", null);
		});
	}

	/** The shop's customers. */
	static List<JSONObject> customers(int shopId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = db.getJSONArray("shopCustomers");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("shopId") == shopId) out.add(all.getJSONObject(i));
		}
		return out;
	}

	static JSONObject customer(int shopId, String id) throws JSONException {
		for (JSONObject c : customers(shopId)) {
			if (String.valueOf(c.getInt("id")).equals(id)) return c;
		}
		return null;
	}

	static JSONArray monthOrders(JSONObject c, String month) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray orders = c.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("orderTime").startsWith(month)) out.put(orders.getJSONObject(i));
		}
		return out;
	}

	static double amount(JSONArray orders) throws JSONException {
		double sum = 0;
		for (int i = 0; i < orders.length(); i++) sum += orders.getJSONObject(i).getDouble("price");
		return sum;
	}
}
