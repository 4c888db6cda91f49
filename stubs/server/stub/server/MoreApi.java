// Part of the stand-in shop server (see ShopServer): the More tab's shop notices, feedback and clerks.
package stub.server;

import static stub.server.ShopServer.answer;
import static stub.server.ShopServer.db;
import static stub.server.ShopServer.nextId;
import static stub.server.ShopServer.now;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class MoreApi {

	private static final Random random = new Random();

	static void register() {
		// Notices of the signed-in user's shop, newest first, one page at a time.
		ShopServer.session("/api/shopnotice/list", call -> {
			int shopId = call.user.getInt("shopId");
			int pageSize = Math.max(1, number(call.p("pageSize"), 10));
			int skip = (Math.max(1, number(call.p("pageNo"), 1)) - 1) * pageSize;
			JSONArray all = db.getJSONArray("shopNotices"), list = new JSONArray();
			for (int i = all.length() - 1; i >= 0 && list.length() < pageSize; i--) {
				JSONObject n = all.getJSONObject(i);
				if (n.getInt("shopId") == shopId && skip-- <= 0) {
					list.put(new JSONObject().put("createTime", n.getString("createTime")).put("content", n.getString("content")));
				}
			}
			return answer(200, "", null).put("list", list);
		});
		ShopServer.session("/api/shopnotice/add", call -> {
			String content = call.p("content").trim();
			if (content.isEmpty() || content.length() > 200) return answer(201, "公告内容为1到200字", null);
			JSONArray all = db.getJSONArray("shopNotices");
			all.put(new JSONObject().put("id", nextId(all)).put("shopId", call.user.getInt("shopId"))
					.put("content", content).put("createTime", now()));
			return answer(200, "公告发布成功", null);
		});
		ShopServer.session("/api/feedback/add", call -> {
			String content = call.p("content").trim();
			if (content.isEmpty()) return answer(201, "反馈内容不能为空", null);
			JSONArray all = db.getJSONArray("feedbacks");
			all.put(new JSONObject().put("id", nextId(all)).put("userId", call.user.getInt("id"))
					.put("type", call.p("type")).put("content", content).put("createTime", now()));
			return answer(200, "感谢您的反馈！", null);
		});

		// Clerks of the signed-in user's shop, users of the shop (AccountApi.clerks): an SMS code to the new
		// clerk's phone, then the clerk.
		ShopServer.session("/shopapi/clerk/addCode", call -> {
			if (AccountApi.hasShop(call.p("phone"))) return answer(201, "该手机号已是店员", null);
			ShopServer.smsCodes.put(call.p("phone"), String.valueOf(100000 + random.nextInt(900000)));
			return answer(200, "验证码已发送", null);
		});
		ShopServer.session("/shopapi/clerk/add", call -> {
			String phone = call.p("phone");
			if (AccountApi.hasShop(phone)) return answer(201, "该手机号已是店员", null);
			if (call.p("code").isEmpty() || !call.p("code").equals(ShopServer.smsCodes.get(phone))) {
				return answer(202, "验证码错误", null);
			}
			ShopServer.smsCodes.remove(phone);
			AccountApi.addClerk(call.user.getInt("shopId"), phone, call.p("name"));
			return answer(200, "店员添加成功", null);
		});
		ShopServer.session("/shopapi/clerk/list", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : AccountApi.clerks(call.user.getInt("shopId"))) {
				list.put(new JSONObject().put("userId", c.getInt("id")).put("userName", c.getString("name"))
						.put("phone", c.getString("phone")).put("addDate", c.getString("addDate")));
			}
			return answer(200, "", null).put("list", list);
		});
		ShopServer.session("/shopapi/clerk/remove", call -> {
			// A removed clerk no longer has the shop.
			for (JSONObject c : AccountApi.clerks(call.user.getInt("shopId"))) {
				if (c.optString("id").equals(call.p("userId"))) {
					c.put("shopId", 0).remove("clerk");
					return answer(200, "店员已删除", null);
				}
			}
			return answer(201, "没有这个店员", null);
		});
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
