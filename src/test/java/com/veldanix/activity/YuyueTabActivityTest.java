/*
 * Tests a shop's reservation screens after Host.oldSignIn: the tab host over new, consumed and
 * published reservations, the detail screens, publishing a batch from picked slots or a template,
 * and template management. Screens are created through Host and fed their children's results by
 * hand. Dialogs are driven through Robolectric's latest AlertDialog, with the main looper idled
 * after each tap. Rows are read as the space-joined text of all their TextViews, so checks compare
 * whole lines, and some tests seed batches and templates straight into ShopServer.db.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.veldanix.Host;
import com.veldanix.utils.ConstantString;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class YuyueTabActivityTest {

	@Test
	public void theTabsListNewAndConsumedReservationsAndARowShowsItsDetails() {
		Host.oldSignIn();
		YuyueTabActivity tabs = Host.start(YuyueTabActivity.class);
		// The guide over the tabs goes at a tap, for good.
		ImageView guide = (ImageView) tabs.getTabHost().getChildAt(tabs.getTabHost().getChildCount() - 1);
		guide.performClick();
		assertEquals(-1, tabs.getTabHost().indexOfChild(guide));
		assertTrue(tabs.getSharedPreferences("set", 0).getBoolean("zz6", false));

		ListView list = loaded(Host.startCurrentTab(tabs), R.id.syuyuenew_list);
		// The row joins nickname and reservation name; the details add the begin and end
		// date-times and the state.
		assertEquals("小周 周末精洗预约", text(row(list, 0)));
		click(list, 0);
		SjbYuyueNewgetDetails details = Host.startNext();
		Host.waitFor(() -> !text(details, R.id.sjb_yyd_states).isEmpty());
		assertEquals("小周 周末精洗预约 2027-01-09 08:00:00 2027-01-09 10:00:00 未消费",
				texts(details, R.id.sjb_yyd_phone, R.id.sjb_yyd_project, R.id.sjb_yyd_date, R.id.sjb_yyd_time, R.id.sjb_yyd_states));

		Host.click(tabs, R.id.two);
		list = loaded(Host.startCurrentTab(tabs), R.id.syuyuenew_list);
		// no nickname: the phone
		assertEquals("13900000103 年底保养预约", text(row(list, 0)));
		click(list, 0);
		SjbYuyueNewgetDetails used = Host.startNext();
		Host.waitFor(() -> !text(used, R.id.sjb_yyd_states).isEmpty());
		assertEquals("已消费 已到店保养，客户满意", texts(used, R.id.sjb_yyd_states, R.id.sjb_yyd_intro));

		// A cardid the server does not know brings a toast instead of details.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SjbYuyueNewgetDetails.class).putExtra("cardid", "none");
		Host.start(SjbYuyueNewgetDetails.class, unknown);
		Host.waitFor(() -> "预约不存在".equals(Host.toast()));
	}

	@Test
	public void aClerkAccountNeitherPublishesNorDeletes() throws Exception {
		Host.oldSignIn();
		// Rewrites btype of the first data entry in the stored login answer to "2", which hides
		// both the publish button on the tabs and the delete button on a published item's details.
		JSONObject info = new JSONObject(prefs().getString("loginsuccessinfo", ""));
		info.getJSONArray("data").getJSONObject(0).put("btype", "2");
		prefs().edit().putString("loginsuccessinfo", info.toString()).commit();
		YuyueTabActivity tabs = Host.start(YuyueTabActivity.class);
		assertEquals(View.GONE, tabs.findViewById(R.id.btn_top_right).getVisibility());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SjbYuyueAresaleDetails.class)
				.putExtra("yuyueAlre", new com.veldanix.bean.YuyueAlre("1", "a", "", "", "", "", "", "", ""));
		SjbYuyueAresaleDetails details = Host.start(SjbYuyueAresaleDetails.class, intent);
		assertEquals(View.GONE, details.findViewById(R.id.sjb_yyar_btn_delete).getVisibility());
	}

	@Test
	public void aPublishedBatchOpensItsItemsAndDeletingThemEmptiesTheLists() throws Exception {
		Host.oldSignIn();
		// Seeds batch 9001 over two days, with one item per day and two slots each.
		addBatch("洗车季预约", "2027-03-01", "2027-03-02");
		YuyueTabActivity tabs = Host.start(YuyueTabActivity.class);
		Host.click(tabs, R.id.three);
		SjbYuyueAlreadyResale batches = Host.startCurrentTab(tabs);
		ListView list = loaded(batches, R.id.syuyuealre_list);
		// The batch row ends with the name and the date parts of its begin and end, joined by a
		// dash.
		int row = indexOf(list, "洗车季预约");
		assertTrue(text(row(list, row)).endsWith("洗车季预约 2027-03-01-2027-03-02"));
		click(list, row);
		SjbYuyueAlreadyResaleItem items = Host.startNext();
		ListView itemList = loaded(items, R.id.syuyuealre_list);
		assertEquals(2, itemList.getAdapter().getCount());
		assertTrue(text(row(itemList, 1)).endsWith("洗车季预约 2027-03-02"));

		click(itemList, 0);
		SjbYuyueAresaleDetails details = Host.startNext();
		// The slot field lists each slot followed by a newline, and item status 200 is shown as
		// 生成成功.
		assertEquals("洗车季预约 2027-03-01 2027-03-01 08:00-10:00\n12:00-14:00\n 生成成功 春季洗车", texts(details,
				R.id.sjb_yyar_batch_name, R.id.sjb_yyar_begin_datetime, R.id.sjb_yyar_end_datetime, R.id.sjb_yyar_time,
				R.id.sjb_yyar_status, R.id.sjb_yyar_note));
		Host.click(details, R.id.sjb_yyar_btn_delete);
		Host.waitFor(details::isFinishing);
		assertEquals("删除成功", Host.toast());
		answer(items, details);
		// Deleting answers back to the items list, which reloads down to the second day's item.
		Host.waitFor(() -> itemList.getAdapter().getCount() == 1);
		assertTrue(text(row(itemList, 0)).endsWith("2027-03-02"));

		// The last item gone, the batch leaves the list too.
		click(itemList, 0);
		SjbYuyueAresaleDetails last = Host.startNext();
		// yuyuedelete is the delete button's handler, called directly.
		last.yuyuedelete(null);
		Host.waitFor(last::isFinishing);
		answer(items, last);
		Host.waitFor(items::isFinishing);
		// With no items left, the items screen finishes with result 2, which makes the batch list
		// reload without the batch.
		assertEquals(2, shadowOf(items).getResultCode());
		Object before = list.getAdapter();
		answer(batches, items);
		Host.waitFor(() -> list.getAdapter() != before);
		assertEquals(-1, indexOf(list, "洗车季预约"));
	}

	@Test
	public void publishingWithPickedSlotsNeedsEveryFieldAndShowsThePublishedTab() throws Exception {
		Host.oldSignIn();
		YuyueTabActivity tabs = Host.start(YuyueTabActivity.class);
		Host.click(tabs, R.id.btn_top_right);
		SjbYuyueWillResale will = Host.startNext();
		// Release checks the title, end date, note and slot choice in turn, and each empty one
		// stops at its toast.
		will.release(null);
		assertEquals("预约名称不可为空！", Host.toast());
		Host.type(will, R.id.sjb_yywr_title, "春节洗车预约");
		Intent begin = pickDate(will, R.id.sjb_yywr_begindate, "2027-02-01");
		// The begin picker is asked for with flag true; the end picker gets flag false and the
		// begin date as its date extra.
		assertTrue(begin.getBooleanExtra("flag", false));
		will.release(null);
		assertEquals("结束时间不可为空！", Host.toast());
		Intent end = pickDate(will, R.id.sjb_yywr_enddate, "2027-02-03");
		assertEquals("false 2027-02-01", end.getBooleanExtra("flag", true) + " " + end.getStringExtra("date"));
		will.release(null);
		assertEquals("预约劵描述不能为空！", Host.toast());
		Host.type(will, R.id.sjb_yywr_note, "春节前洗车请预约");
		will.release(null);
		assertEquals("预约模板不能为空！", Host.toast());

		Host.click(will, R.id.sjb_yywr_tpselect);
		item(0); // 勾选时段
		item(0);
		// Slots are two-hour windows from 08:00, so item 0 is 08:00-10:00 and item 3 is
		// 14:00-16:00; the picked slots are shown joined by newlines.
		item(3);
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("08:00-10:00\n14:00-16:00", text(will, R.id.sjb_yywr_tpselect));
		// Ticking one more in the dialog and cancelling keeps the slots picked before.
		Host.click(will, R.id.sjb_yywr_tpselect);
		item(0);
		item(1);
		button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("08:00-10:00\n14:00-16:00", text(will, R.id.sjb_yywr_tpselect));

		// Cleared first, so the check after publishing proves that release set it.
		ConstantString.IS_REFRESH_HOME = false;
		will.release(null);
		Host.waitFor(will::isFinishing);
		assertEquals("发布成功", Host.toast());
		assertTrue(ConstantString.IS_REFRESH_HOME);
		answer(tabs, will);
		ListView list = loaded(Host.startCurrentTab(tabs), R.id.syuyuealre_list);
		int row = indexOf(list, "春节洗车预约");
		assertTrue(text(row(list, row)).endsWith("2027-02-01-2027-02-03"));
		click(list, row);
		SjbYuyueAlreadyResaleItem items = Host.startNext();
		ListView itemList = loaded(items, R.id.syuyuealre_list);
		// A batch from 2027-02-01 to 2027-02-03 holds one item per day, three in all; the third
		// item is the last day, with the picked slots.
		assertEquals(3, itemList.getAdapter().getCount());
		click(itemList, 2);
		SjbYuyueAresaleDetails details = Host.startNext();
		assertEquals("2027-02-03 08:00-10:00\n14:00-16:00\n", texts(details, R.id.sjb_yyar_begin_datetime, R.id.sjb_yyar_time));
	}

	@Test
	public void publishingWithATemplateUsesItsSlotsAndATemplateChangeDropsIt() throws Exception {
		Host.oldSignIn();
		// A template whose times hold the single hour "12"; publishing expands it to the slot
		// 12:00-14:00 and begins the item at 12:00:00.
		addTemplate("午间时段", "12");
		SjbYuyueWillResale will = Host.start(SjbYuyueWillResale.class);
		Host.type(will, R.id.sjb_yywr_title, "午间快洗预约");
		Host.type(will, R.id.sjb_yywr_note, "午间快洗");
		pickDate(will, R.id.sjb_yywr_begindate, "2027-04-01");
		pickDate(will, R.id.sjb_yywr_enddate, "2027-04-01");
		pickTemplate(will, "午间时段");
		assertEquals("午间时段", text(will, R.id.sjb_yywr_tpselect));

		// Back from template management after a change: the template must be picked again.
		will.tpmanage(null);
		SjbYuyueTemplateList templates = Host.startNext();
		// Result 2 from template management drops the picked template and shows the placeholder
		// again, so release refuses until a template is picked.
		shadowOf(will).receiveResult(templates.getIntent(), 2, templates.getIntent());
		assertEquals("选择预约时段", text(will, R.id.sjb_yywr_tpselect));
		will.release(null);
		assertEquals("预约模板不能为空！", Host.toast());

		pickTemplate(will, "午间时段");
		will.release(null);
		Host.waitFor(will::isFinishing);
		assertEquals("发布成功", Host.toast());
		JSONArray items = ShopServer.db.getJSONArray("yuyueItems");
		// The last yuyueItems record is the one just published.
		JSONObject item = items.getJSONObject(items.length() - 1);
		assertEquals("午间快洗预约 2027-04-01 12:00:00 [\"12:00-14:00\"]",
				item.getString("batch_name") + " " + item.getString("begin_datetime") + " " + item.getJSONArray("times"));
	}

	@Test
	public void templatesAreListedAddedShownAndDeleted() {
		Host.oldSignIn();
		SjbYuyueTemplateList templates = Host.start(SjbYuyueTemplateList.class);
		ListView list = loaded(templates, R.id.sjb_yytl);
		assertTrue(indexOf(list, "全天时段") >= 0);

		templates.tempadd(null);
		SjbYuyueTemplateAdd add = Host.startNext();
		add.add_ok(null);
		assertEquals("模板名称不能为空！", Host.toast());
		Host.type(add, R.id.sjb_yyt_add_name, "傍晚时段");
		add.add_ok(null);
		assertEquals("时间段不能为空！", Host.toast());
		// Items 4 and 5 tick 16:00-18:00 and 18:00-20:00; reopening the dialog, ticking item 1 and
		// cancelling leaves them as they were.
		Host.click(add, R.id.sjb_yyt_add_times);
		item(4);
		item(5);
		button(DialogInterface.BUTTON_POSITIVE);
		Host.click(add, R.id.sjb_yyt_add_times);
		item(1);
		button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("16:00-18:00\n18:00-20:00", text(add, R.id.sjb_yyt_add_times));
		add.add_ok(null);
		Host.waitFor(add::isFinishing);
		assertEquals("添加成功", Host.toast());
		Object before = list.getAdapter();
		answer(templates, add);
		Host.waitFor(() -> list.getAdapter() != before);

		click(list, indexOf(list, "傍晚时段"));
		SjbYuyueTemplateDetails details = Host.startNext();
		// The details show the name, then a heading with one slot per line.
		Host.waitFor(() -> text(details, R.id.sjb_yyt_details_time).length() > 0);
		assertEquals("傍晚时段 时间设置：\n16:00-18:00\n18:00-20:00\n",
				texts(details, R.id.sjb_yyt_details_title, R.id.sjb_yyt_details_time));
		details.tempdelete(null);
		Host.waitFor(details::isFinishing);
		assertEquals("删除成功", Host.toast());
		Object shown = list.getAdapter();
		answer(templates, details);
		Host.waitFor(() -> list.getAdapter() != shown);
		assertEquals(-1, indexOf(list, "傍晚时段"));
		// The caller learns of the change.
		Host.click(templates, R.id.btn_top_left);
		assertEquals(2, shadowOf(templates).getResultCode());
	}

	// ---- helpers

	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
	}

	private static ListView loaded(Activity a, int id) {
		// A non-null adapter is taken as the sign the list's data has arrived.
		ListView list = (ListView) a.findViewById(id);
		Host.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view from the adapter rather than reading a visible child, so rows
		// off screen work too.
		return list.getAdapter().getView(i, null, list);
	}

	private static int indexOf(ListView list, String text) {
		// Returns the first row whose joined text contains the given text, or -1 if none does.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(row(list, i)).contains(text)) return i;
		}
		return -1;
	}

	private static void click(ListView list, int i) {
		// Passes the built row as the clicked view, for listeners that read it.
		list.performItemClick(row(list, i), i, i);
	}

	/** The texts of a view's TextViews, space-separated. */
	private static String text(View v) {
		// Walks the view tree depth-first and skips empty texts, so a row with texts "a", "" and
		// "b" reads "a b".
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) s.append(s.length() > 0 ? " " : "").append(t);
		}
		return s.toString();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		// Joins each view's text with single spaces, in the order the ids are given.
		for (int id : ids) s.append(s.length() > 0 ? " " : "").append(text(a, id));
		return s.toString();
	}

	/** Hands a finished child's result to the activity that started it, as the system would. */
	private static void answer(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Plays SelectDateActivity: answers the picker a button opens with a date; gives its intent. */
	private static Intent pickDate(SjbYuyueWillResale will, int button, String date) {
		Host.click(will, button);
		// The date screen is asked for with a result; answering it with code 1 and a date extra
		// must put that date on the button.
		Intent intent = shadowOf(will).getNextStartedActivityForResult().intent;
		assertEquals(SelectDateActivity.class.getName(), intent.getComponent().getClassName());
		shadowOf(will).receiveResult(intent, 1, new Intent().putExtra("date", date));
		assertEquals(date, text(will, button));
		return intent;
	}

	private static void pickTemplate(SjbYuyueWillResale will, String name) {
		Host.click(will, R.id.sjb_yywr_tpselect);
		// The first dialog asks how to fill the slots; item 1 picks a template, and a second
		// dialog of template names replaces it, so the wait is for a dialog other than the first.
		AlertDialog mode = dialog();
		item(1); // 使用模板
		Host.waitFor(() -> dialog() != mode);
		ListView names = dialog().getListView();
		for (int i = 0; i < names.getAdapter().getCount(); i++) {
			// Clicks every entry whose text equals the name.
			if (name.equals(String.valueOf(names.getAdapter().getItem(i)))) item(i);
		}
	}

	/** Robolectric's TabActivity hands out a TabHost of its own, never set up: give it the parts setup() needs. */
	private static AlertDialog dialog() {
		// Robolectric's record of the most recent AlertDialog, which the item and button helpers
		// act on.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void item(int i) {
		shadowOf(dialog()).clickOnItem(i);
		// Idling the main looper runs the work the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void button(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both buttons are expected to close the dialog.
		assertFalse(dialog().isShowing());
	}

	private static void addTemplate(String name, String... hours) throws Exception {
		Host.server();
		// Appends under the ShopServer class monitor, so code synchronised on that class never
		// sees a half-added record.
		synchronized (ShopServer.class) {
			JSONArray configs = ShopServer.db.getJSONArray("yuyueConfigs");
			configs.put(new JSONObject().put("id", 9001).put("shopId", 1).put("config_name", name)
					.put("times", new JSONArray(hours)));
		}
	}

	/** A batch of shop 1 with one item a day (two days). */
	private static void addBatch(String name, String day1, String day2) throws Exception {
		Host.server();
		synchronized (ShopServer.class) {
			JSONArray batches = ShopServer.db.getJSONArray("yuyueBatches"), items = ShopServer.db.getJSONArray("yuyueItems");
			int id = 9001;
			batches.put(new JSONObject().put("id", id).put("shopId", 1).put("batch_name", name)
					.put("begin_datetime", day1 + " 08:00:00").put("end_datetime", day2 + " 14:00:00"));
			for (String day : new String[] { day1, day2 }) {
				// Item ids are 9001 for the first day and 9002 for the second; both keep the first
				// day's build time, hours 08:00 to 14:00 and status 200.
				items.put(new JSONObject().put("id", day.equals(day1) ? 9001 : 9002).put("batchid", id).put("configid", 0)
						.put("batch_name", name).put("build_time", day1 + " 07:00:00")
						.put("begin_datetime", day + " 08:00:00").put("end_datetime", day + " 14:00:00")
						.put("times", new JSONArray().put("08:00-10:00").put("12:00-14:00")).put("status", 200)
						.put("note", "春季洗车"));
			}
		}
	}
}
