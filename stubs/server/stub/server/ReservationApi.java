// Part of the stand-in shop server (see ShopServer): the older reservation pages (reservationm.aspx):
// customers' reservation cards, reservation templates, and published batches with their daily items.
package stub.server;

import static stub.server.ShopServer.db;
import static stub.server.ShopServer.find;
import static stub.server.ShopServer.nextId;
import static stub.server.ShopServer.old;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReservationApi {

	private static final String PAGE = "/business/reservationm.aspx?a=";
	/** A slot starts at the hour the app sends ("08") and lasts as long as the app's slots (yuyue_times). */
	private static final int SLOT_HOURS = 2;

	static void register() {
		// Customers' reservations of a shop by state (mark 0 未消费, 1 消费中, 2 已消费, 3 过期).
		ShopServer.route(PAGE + "getdraw", call -> {
			JSONArray data = new JSONArray();
			for (JSONObject c : list("yuyueCards", "shopId", call.p("shopid"))) {
				if (c.optString("mark").equals(call.p("mark"))) {
					data.put(new JSONObject().put("id", c.getInt("id")).put("nickname", c.getString("nickname"))
							.put("phone", c.getString("phone")).put("batch_name", c.getString("batch_name"))
							.put("cardid", c.getString("cardid")));
				}
			}
			return data.length() == 0 ? old("201", "暂无预约", null) : old("200", "", data);
		});
		ShopServer.route(PAGE + "getcardinfo", call -> {
			JSONObject c = find(db.getJSONArray("yuyueCards"), "cardid", call.p("cardid"));
			if (c == null) return old("201", "预约不存在", null);
			JSONObject data = new JSONObject();
			for (String k : new String[] { "nickname", "phone", "batch_name", "begin_date", "end_date", "mark", "note" }) {
				data.put(k, c.get(k));
			}
			return old("200", "", data);
		});
		ShopServer.route(PAGE + "getbatchall", call -> {
			JSONArray data = new JSONArray();
			for (JSONObject b : published(call.p("shopid"))) {
				data.put(new JSONObject().put("id", b.getInt("id")).put("batch_name", b.getString("batch_name"))
						.put("begin_datetime", b.getString("begin_datetime")).put("end_datetime", b.getString("end_datetime")));
			}
			return data.length() == 0 ? old("201", "暂无已发布的预约", null) : old("200", "", data);
		});
		ShopServer.route(PAGE + "getbatch", call -> {
			JSONObject b = find(db.getJSONArray("yuyueBatches"), "id", call.p("batchid"));
			if (b == null || !b.optString("shopId").equals(call.p("shopid"))) return old("202", "批次不存在", null);
			JSONArray data = new JSONArray();
			for (JSONObject item : list("yuyueItems", "batchid", b.getInt("id"))) {
				JSONArray timespan = new JSONArray();
				JSONArray times = item.getJSONArray("times");
				for (int i = 0; i < times.length(); i++) timespan.put(new JSONObject().put("time", times.getString(i)));
				data.put(new JSONObject(item, new String[] { "id", "configid", "batch_name", "build_time", "begin_datetime",
						"end_datetime", "status", "note" }).put("timespan", timespan));
			}
			return data.length() == 0 ? old("201", "该批次已无预约项", null) : old("200", "", data);
		});
		// Deletes one item of a batch (the app sends the item's id as batchid).
		ShopServer.route(PAGE + "deletebatch", call -> {
			JSONObject item = find(db.getJSONArray("yuyueItems"), "id", call.p("batchid"));
			if (item == null) return old("201", "预约项不存在", null);
			remove(db.getJSONArray("yuyueItems"), item);
			return old("200", "删除成功", null);
		});
		ShopServer.route(PAGE + "getconfig", call -> {
			JSONArray data = new JSONArray();
			for (JSONObject t : list("yuyueConfigs", "shopId", call.p("shopid"))) {
				data.put(new JSONObject().put("id", t.getInt("id")).put("config_name", t.getString("config_name")));
			}
			return data.length() == 0 ? old("201", "暂无预约模板", null) : old("200", "", data);
		});
		ShopServer.route(PAGE + "getitem", call -> {
			JSONObject t = find(db.getJSONArray("yuyueConfigs"), "id", call.p("configid"));
			if (t == null) return old("201", "模板不存在", null);
			JSONArray data = new JSONArray();
			JSONArray times = t.getJSONArray("times");
			for (int i = 0; i < times.length(); i++) {
				String[] slot = slot(times.getString(i)).split("-");
				data.put(new JSONObject().put("begin_date", slot[0]).put("end_date", slot[1]));
			}
			return old("200", "", data);
		});
		ShopServer.route(PAGE + "addconfig", call -> {
			if (AccountApi.shop(call.p("shopid").isEmpty() ? 0 : Integer.parseInt(call.p("shopid"))) == null) {
				return old("201", "店铺不存在", null);
			}
			if (call.p("name").trim().isEmpty()) return old("202", "模板名称不能为空", null);
			JSONArray times = times(call.p("time"));
			if (times == null) return old("203", "时间段有误", null);
			JSONArray configs = db.getJSONArray("yuyueConfigs");
			configs.put(new JSONObject().put("id", nextId(configs)).put("shopId", Integer.parseInt(call.p("shopid")))
					.put("config_name", call.p("name").trim()).put("times", times));
			return old("200", "添加成功", null);
		});
		ShopServer.route(PAGE + "deleteconfig", call -> {
			JSONObject t = find(db.getJSONArray("yuyueConfigs"), "id", call.p("configid"));
			if (t == null) return old("201", "模板不存在", null);
			remove(db.getJSONArray("yuyueConfigs"), t);
			return old("200", "删除成功", null);
		});
		// Publishing: with a template (its shop and slots) or with the slots picked.
		ShopServer.route(PAGE + "create", call -> {
			JSONObject t = find(db.getJSONArray("yuyueConfigs"), "id", call.p("configid"));
			if (t == null) return old("201", "预约模板不存在", null);
			return publish(call, t.getInt("shopId"), t.getInt("id"), t.getJSONArray("times"));
		});
		ShopServer.route(PAGE + "createfast", call -> {
			if (AccountApi.shop(call.p("shopid").isEmpty() ? 0 : Integer.parseInt(call.p("shopid"))) == null) {
				return old("201", "店铺不存在", null);
			}
			JSONArray times = times(call.p("time"));
			if (times == null) return old("203", "预约时段有误", null);
			return publish(call, Integer.parseInt(call.p("shopid")), 0, times);
		});
	}

	/** Published batches: those of the shop that still have items. */
	static List<JSONObject> published(Object shopId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject b : list("yuyueBatches", "shopId", shopId)) {
			if (!list("yuyueItems", "batchid", b.getInt("id")).isEmpty()) out.add(b);
		}
		return out;
	}

	/** A batch from begindate to enddate with one item a day holding the slots (hours "08"). */
	private static JSONObject publish(ShopServer.Call call, int shopId, int configid, JSONArray hours) throws JSONException {
		String title = call.p("title").trim();
		if (title.isEmpty()) return old("202", "预约名称不能为空", null);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setLenient(false);
		Calendar begin = Calendar.getInstance(), end = Calendar.getInstance();
		try {
			begin.setTime(day.parse(call.p("begindate")));
			end.setTime(day.parse(call.p("enddate")));
		} catch (ParseException e) {
			return old("204", "日期格式有误", null);
		}
		if (end.before(begin)) return old("205", "结束日期不能早于开始日期", null);
		JSONArray batches = db.getJSONArray("yuyueBatches"), items = db.getJSONArray("yuyueItems");
		int batchid = nextId(batches);
		String first = slot(hours.getString(0)), last = slot(hours.getString(hours.length() - 1));
		batches.put(new JSONObject().put("id", batchid).put("shopId", shopId).put("batch_name", title)
				.put("begin_datetime", day.format(begin.getTime()) + " " + first.split("-")[0] + ":00")
				.put("end_datetime", day.format(end.getTime()) + " " + last.split("-")[1] + ":00"));
		JSONArray times = new JSONArray();
		for (int i = 0; i < hours.length(); i++) times.put(slot(hours.getString(i)));
		for (Calendar d = begin; !d.after(end); d.add(Calendar.DATE, 1)) {
			String date = day.format(d.getTime());
			items.put(new JSONObject().put("id", nextId(items)).put("batchid", batchid).put("configid", configid)
					.put("batch_name", title).put("build_time", ShopServer.now())
					.put("begin_datetime", date + " " + first.split("-")[0] + ":00")
					.put("end_datetime", date + " " + last.split("-")[1] + ":00").put("times", times).put("status", 200)
					.put("note", call.p("note")));
		}
		return old("200", "发布成功", null);
	}

	/** "08,14" as sorted hours, or null when empty or not hours of a day. */
	private static JSONArray times(String time) {
		TreeSet<String> hours = new TreeSet<>();
		for (String h : time.split(",")) {
			if (!h.matches("[0-9]{2}") || Integer.parseInt(h) + SLOT_HOURS > 24) return null;
			hours.add(h);
		}
		return new JSONArray(hours);
	}

	/** "08" → "08:00-10:00". */
	private static String slot(String hour) {
		return String.format("%s:00-%02d:00", hour, Integer.parseInt(hour) + SLOT_HOURS);
	}

	private static List<JSONObject> list(String key, String field, Object value) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = db.getJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			if (String.valueOf(value).equals(all.getJSONObject(i).optString(field))) out.add(all.getJSONObject(i));
		}
		return out;
	}

	private static void remove(JSONArray list, JSONObject o) {
		for (int i = 0; i < list.length(); i++) {
			if (list.opt(i) == o) list.remove(i);
		}
	}
}
