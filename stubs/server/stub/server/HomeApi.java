// Part of the stand-in shop server (see ShopServer): the home tab's notices and reviews, and a plain
// stand-in for the ad service (/hnxrsms/getguangao), which answers its banners from the data and
// serves their pictures (solid colour PNGs drawn here).
package stub.server;

import static stub.server.ShopServer.answer;
import static stub.server.ShopServer.db;
import static stub.server.ShopServer.find;
import static stub.server.ShopServer.old;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeApi {

	static void register() {
		ShopServer.route("/hnxrsms/getguangao", call -> {
			JSONArray data = new JSONArray();
			for (JSONObject ad : list("ads", "pid", call.p("pid"), null)) {
				data.put(new JSONObject().put("title", ad.getString("title")).put("g_url", ad.getString("g_url"))
						.put("usidflag", ad.getString("usidflag"))
						.put("l_picurl", "http://ads.example:8080/hnxrsms/pic?id=" + ad.getInt("id")));
			}
			return old("200", "", data);
		});
		ShopServer.route("/hnxrsms/pic", call -> {
			JSONObject ad = find(db.getJSONArray("ads"), "id", call.p("id"));
			BufferedImage img = new BufferedImage(320, 150, BufferedImage.TYPE_INT_RGB);
			int rgb = ad == null ? 0xBDBDBD : Color.decode(ad.getString("color")).getRGB();
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
		// Notices for shops (type 2) or users, newest first, at most count.
		ShopServer.route("/api/notice/listTops", call -> {
			List<JSONObject> notices = list("topNotices", "type", call.p("type"), "addTime");
			int count = Integer.parseInt(call.p("count"));
			return answer(200, "", null).put("list", new JSONArray(notices.subList(0, Math.min(count, notices.size()))));
		});
		// The signed-in shop's reviews, newest first, one page; newsCount: how many of them the data marks new.
		ShopServer.session("/api/comment/shopList", call -> {
			List<JSONObject> comments = list("comments", "shopId", call.user.getInt("shopId"), "createTime");
			int newsCount = 0;
			for (JSONObject c : comments) if (c.optBoolean("isNew")) newsCount++;
			int size = Integer.parseInt(call.p("pageSize"));
			int from = Math.min((Integer.parseInt(call.p("pageNo")) - 1) * size, comments.size());
			return answer(200, "", null).put("newsCount", newsCount)
					.put("list", new JSONArray(comments.subList(from, Math.min(from + size, comments.size()))));
		});
	}

	/** The objects of a seed list whose field equals value, the greatest sortKey first (null: in seed order). */
	private static List<JSONObject> list(String key, String field, Object value, String sortKey) throws JSONException {
		JSONArray all = db.getJSONArray(key);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			if (String.valueOf(value).equals(all.getJSONObject(i).optString(field))) out.add(all.getJSONObject(i));
		}
		if (sortKey != null) out.sort((a, b) -> b.optString(sortKey).compareTo(a.optString(sortKey)));
		return out;
	}
}
