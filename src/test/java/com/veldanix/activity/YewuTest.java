/*
 * Exercises a shop's product screens (the list, the add/edit form and the details) against
 * ShopServer.db. Each screen is started through Host, and its asynchronous loads are awaited by
 * polling. Results a child screen returns are handed back by hand with receiveResult or
 * onActivityResult. Type "0" selects ordinary products and "1" promotions. ShopServerData reads
 * and seeds product records directly in the shared db, so checks can compare the screens with what
 * the server stored.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.veldanix.Host;
import com.veldanix.adatper.YewuListAdapter;
import com.veldanix.bean.Product;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class YewuTest {

	/**
	 * Every test starts signed in as Host's account; the screen that sign-in asks for is taken off
	 * the queue so it is not mistaken for one a test expects.
	 */
	@Before
	public void signIn() {
		Host.signIn();
		Host.nextIntent();
	}

	@Test
	public void listGreysOffShelfAndMarksPromotions() {
		// In the promotion list, product 3 is off the shelf and drawn in the grey title colour.
		// Product 4 is on the shelf, in the normal colour, with the promotion badge shown; its
		// time line is statusTime, two spaces, then statusNote.
		YewuListActivity list = list("1");
		assertEquals("促销列表", ((TextView) list.findViewById(R.id.tv_top_center)).getText().toString());
		View off = row(list, "3"), on = row(list, "4");
		assertEquals(color(R.color.all_biaoti_three_color), name(off).getCurrentTextColor());
		assertEquals(color(R.color.all_big_biaoti_color), name(on).getCurrentTextColor());
		assertEquals(View.VISIBLE, on.findViewById(R.id.item_yewu_list_llay_cu).getVisibility());
		assertEquals("¥199", ((TextView) on.findViewById(R.id.item_yewu_list_tv_price)).getText().toString());
		assertEquals("2024-05-04 08:00:00  已上架", ((TextView) on.findViewById(R.id.item_yewu_list_tv_time)).getText().toString());
		assertEquals(View.GONE, row(list("0"), "1").findViewById(R.id.item_yewu_list_llay_cu).getVisibility());
	}

	@Test
	public void emptyListOpensAdd() throws Exception {
		// A new account whose shop 401 owns no products, so its product list comes up empty.
		ShopServer.db.getJSONArray("users").put(new JSONObject().put("id", 401).put("phone", "13800000401")
				.put("password", "123456").put("shopId", 401));
		LoginActivity login = Host.start(LoginActivity.class);
		Host.type(login, R.id.login_phone, "13800000401");
		Host.type(login, R.id.login_pwd, "123456");
		login.login(null);
		Host.waitFor(login::isFinishing);
		Host.nextIntent();
		Host.start(YewuListActivity.class, intent(YewuListActivity.class).putExtra("type", "0"));
		Intent add = waitIntent();
		// An empty list goes straight to the add screen, and flag false marks it as adding rather
		// than editing.
		assertEquals(AddYewuActivity.class.getName(), add.getComponent().getClassName());
		assertFalse(add.getBooleanExtra("flag", true));
	}

	@Test
	public void addProductChecksTheFormAndTheListShowsIt() {
		YewuListActivity list = list("0");
		Host.click(list, R.id.btn_top_right);
		// peek leaves the intent queued for startNext while keeping it for the receiveResult call
		// that later returns the add screen's result.
		Intent request = shadowOf(list).peekNextStartedActivity();
		AddYewuActivity add = Host.startNext();
		Spinner sp = categories(add, 4); // 请选择 + 洗车、美容、保养（会员充值 type 0 不列）
		add.define(null);
		assertEquals("请选择产品类别", Host.toast());
		select(sp, 2);
		assertEquals("美容", sp.getSelectedItem().toString());
		Host.type(add, R.id.add_yewu_ed_thj, "100");
		// The settle hint follows the sale price as it is typed: 100 in this category gives 92.00,
		// which is 8 less.
		assertEquals("结算92.00元", text(add, R.id.add_yewu_tv_jsts));
		add.define(null);
		assertEquals("请输入市场价", Host.toast());
		// A lone "." counts as no market price, and sale 100 over market 90 is refused; market 120
		// passes.
		Host.type(add, R.id.add_yewu_ed_scj, ".");
		fill(add, "37");
		add.define(null);
		assertEquals("请输入市场价", Host.toast());
		Host.type(add, R.id.add_yewu_ed_scj, "90");
		add.define(null);
		assertEquals("销售价不应大于市场价", Host.toast());
		Host.type(add, R.id.add_yewu_ed_scj, "120");
		add.define(null);
		Host.waitFor(add::isFinishing);
		// 110 is the result code the add screen finishes with; passing it on makes the list
		// reload, headed by the new product with the typed sale price and stock 37 from fill.
		assertEquals(110, shadowOf(add).getResultCode());
		shadowOf(list).receiveResult(request, 110, null);
		Product first = waitFirst(list, "美容");
		assertEquals("100", first.getSalePrice());
		assertEquals(37, first.getStock());
	}

	@Test
	public void addPromotionNeedsAnOffShelfDate() throws Exception {
		YewuListActivity list = list("1");
		Host.click(list, R.id.btn_top_right);
		Intent request = shadowOf(list).peekNextStartedActivity();
		AddYewuActivity add = Host.startNext();
		assertEquals("新增促销", text(add, R.id.tv_top_center));
		Spinner sp = categories(add, 3); // 只列 shopPromote 的类别
		select(sp, 1);
		assertEquals("洗车促销", sp.getSelectedItem().toString());
		Host.type(add, R.id.add_yewu_ed_scj, "50");
		Host.type(add, R.id.add_yewu_ed_thj, "20");
		fill(add, "5");
		add.define(null);
		assertEquals("请选择下架时间", Host.toast());
		// Yesterday is refused; adding 31 then lands 30 days ahead.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(add, day);
		assertEquals("请选择不小于今天的日期！", Host.toast());
		day.add(Calendar.DAY_OF_MONTH, 31);
		pickDate(add, day);
		// The button shows the date unpadded as year-month-day, with Calendar's 0-based month plus
		// one (for example 2027-3-5), and the server keeps the same text as expireDate.
		String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
		assertEquals(date, text(add, R.id.add_yewu_btn_xjsj));
		add.define(null);
		Host.waitFor(add::isFinishing);
		shadowOf(list).receiveResult(request, shadowOf(add).getResultCode(), null);
		waitFirst(list, "洗车促销");
		View row = list.yewuListAdapter.getView(0, null, (ListView) list.findViewById(R.id.yewu_list_listview));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_yewu_list_llay_cu).getVisibility());
		Product p = list.yewuListAdapter.getItem(0);
		assertEquals(date, ShopServerData.product(p.getProductId()).optString("expireDate"));
	}

	@Test
	public void detailsTakeAProductOffTheShelfAndBackOn() throws Exception {
		String id = ShopServerData.own();
		YewuListActivity list = list("0");
		// The list prints the sale price as stored (¥47.5), while the details pad the market price
		// to two decimals.
		assertEquals("¥47.5", ((TextView) row(list, id).findViewById(R.id.item_yewu_list_tv_price)).getText().toString());
		// The first pass finds the product on the shelf with the button reading 下架; tapping it
		// takes the product off and the row turns grey. The second pass reads 上架 and puts it back,
		// so the server ends as 已上架.
		for (String expected : new String[] { "下架", "上架" }) {
			DisplayYewuActivity display = open(list, id);
			Host.waitFor(() -> expected.equals(text(display, R.id.display_yewu_btn)));
			assertEquals("¥60.00", text(display, R.id.display_yewu_tv_scj));
			assertEquals("结算42.75元", text(display, R.id.display_yewu_tv_jsts));
			assertEquals(View.GONE, display.findViewById(R.id.display_yewu_llay_xjsj).getVisibility());
			Host.click(display, R.id.display_yewu_btn);
			Host.waitFor(display::isFinishing);
			// A new intent for DisplayYewuActivity equals the one the row tap started as a filter,
			// which is how Robolectric finds the list's pending request.
			shadowOf(list).receiveResult(intent(DisplayYewuActivity.class), shadowOf(display).getResultCode(), null);
			int color = color("下架".equals(expected) ? R.color.all_biaoti_three_color : R.color.all_big_biaoti_color);
			Host.waitFor(() -> name(row(list, id)).getCurrentTextColor() == color);
		}
		assertEquals("已上架", ShopServerData.product(id).getString("statusNote"));
	}

	@Test
	public void underReviewShowsItsStatusAndCannotBeShelved() {
		DisplayYewuActivity display = open(list("0"), "2");
		Host.waitFor(() -> "审核中".equals(text(display, R.id.display_yewu_btn)));
		Host.click(display, R.id.display_yewu_btn);
		Host.settle(300);
		assertFalse(display.isFinishing());
	}

	@Test
	public void editCopiesTheProductIntoANewOne() throws Exception {
		YewuListActivity list = list("0");
		DisplayYewuActivity display = open(list, "1");
		Host.click(display, R.id.btn_top_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		Intent request = shadowOf(display).peekNextStartedActivity();
		assertEquals("1", request.getStringExtra("productId"));
		AddYewuActivity add = Host.startNext();
		Spinner sp = categories(add, 4);
		Host.waitFor(() -> "35".equals(text(add, R.id.add_yewu_ed_thj)) && "洗车".equals(String.valueOf(sp.getSelectedItem())));
		assertEquals("50", text(add, R.id.add_yewu_ed_scj));
		assertEquals("高压水枪，泡沫精洗", text(add, R.id.add_yewu_ed_tsld));
		Host.type(add, R.id.add_yewu_ed_thj, "30");
		add.define(null);
		Host.waitFor(add::isFinishing);
		shadowOf(display).receiveResult(request, shadowOf(add).getResultCode(), null);
		// The details screen finishes as soon as the edit returns, and its own result then makes
		// the list reload.
		assertTrue(display.isFinishing());
		shadowOf(list).receiveResult(intent(DisplayYewuActivity.class), shadowOf(display).getResultCode(), null);
		Product copy = waitFirst(list, "洗车");
		assertEquals("30", copy.getSalePrice());
		assertEquals(100, copy.getStock());
		assertEquals(35, ShopServerData.product("1").getInt("salePrice"));
	}

	@Test
	public void editKeepsThePricesCents() throws Exception {
		AddYewuActivity add = Host.start(AddYewuActivity.class, intent(AddYewuActivity.class)
				.putExtra("type", "0").putExtra("flag", true).putExtra("productId", ShopServerData.own()));
		// The details text field being non-empty is taken as the sign the product has loaded;
		// prices then show without trailing zeros.
		Host.waitFor(() -> text(add, R.id.add_yewu_ed_fwms).length() > 0);
		assertEquals("60", text(add, R.id.add_yewu_ed_scj));
		assertEquals("47.5", text(add, R.id.add_yewu_ed_thj));
		assertEquals("结算42.75元", text(add, R.id.add_yewu_tv_jsts));
	}

	@Test
	public void expiredSessionSignsInAndReloads() {
		ShopServer.sessions.clear();
		YewuListActivity list = Host.start(YewuListActivity.class, intent(YewuListActivity.class).putExtra("type", "0"));
		Intent login = waitIntent();
		assertTrue(login.getBooleanExtra("flag", false));
		LoginActivity again = Host.start(LoginActivity.class, login);
		Host.type(again, R.id.login_phone, Host.PHONE);
		Host.type(again, R.id.login_pwd, Host.PASSWORD);
		again.login(null);
		Host.waitFor(again::isFinishing);
		shadowOf(list).receiveResult(login, shadowOf(again).getResultCode(), null);
		// Once the list has loaded, the loop below empties Robolectric's shared record of
		// activities started for a result, so the requests read from the add screen further down
		// are its own.
		Host.waitFor(() -> list.yewuListAdapter != null);

		// 编辑时登录过期：重新登录后重新读取产品，而不是提交空表单
		while (shadowOf(list).getNextStartedActivityForResult() != null) {
		}
		ShopServer.sessions.clear();
		AddYewuActivity add = Host.start(AddYewuActivity.class, intent(AddYewuActivity.class)
				.putExtra("type", "0").putExtra("flag", true).putExtra("productId", "1"));
		// The add screen asks for two sign-ins while its session is gone; the first intent is used
		// for the real login, and the second is only taken off the queue.
		Intent login2 = waitIntent();
		waitIntent();
		int first = shadowOf(add).getNextStartedActivityForResult().requestCode;
		int second = shadowOf(add).getNextStartedActivityForResult().requestCode;
		again = Host.start(LoginActivity.class, login2);
		Host.type(again, R.id.login_phone, Host.PHONE);
		Host.type(again, R.id.login_pwd, Host.PASSWORD);
		again.login(null);
		Host.waitFor(again::isFinishing);
		add.onActivityResult(first, 1, null); // 两个登录界面各自返回（Robolectric 按 Intent 只记一个请求码）
		add.onActivityResult(second, 1, null);
		Host.waitFor(() -> "35".equals(text(add, R.id.add_yewu_ed_thj)));
		assertFalse(add.isFinishing());
	}

	// ---- helpers ----

	private static YewuListActivity list(String type) {
		// A non-null adapter is taken as the sign the list has loaded.
		YewuListActivity list = Host.start(YewuListActivity.class, intent(YewuListActivity.class).putExtra("type", type));
		Host.waitFor(() -> list.yewuListAdapter != null);
		return list;
	}

	/** The row of a product, drawn by the list's adapter. */
	private static View row(YewuListActivity list, String productId) {
		// getView with no recycled view builds a fresh row, so the colours and texts checked are
		// those the adapter draws now.
		YewuListAdapter adapter = list.yewuListAdapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (productId.equals(adapter.getItem(i).getProductId())) {
				return adapter.getView(i, null, (ListView) list.findViewById(R.id.yewu_list_listview));
			}
		}
		throw new AssertionError("no row for product " + productId);
	}

	/** Taps a product's row and starts the details screen it asks for. */
	private static DisplayYewuActivity open(YewuListActivity list, String productId) {
		ListView lv = (ListView) list.findViewById(R.id.yewu_list_listview);
		// The click goes through the ListView, so the list's own item listener asks for the
		// details screen, which startNext then creates.
		for (int i = 0; i < lv.getCount(); i++) {
			if (productId.equals(((Product) lv.getItemAtPosition(i)).getProductId())) {
				lv.performItemClick(null, i, i);
				return Host.startNext();
			}
		}
		throw new AssertionError("no row for product " + productId);
	}

	/** Waits for the list to reload with a new first row of that category. */
	private static Product waitFirst(YewuListActivity list, String businessName) {
		// Each reload installs a new adapter object. The current one is captured first, so this
		// must be called before the reload finishes, or the wait never sees a change.
		YewuListAdapter before = list.yewuListAdapter;
		Host.waitFor(() -> list.yewuListAdapter != before);
		Product p = list.yewuListAdapter.getItem(0);
		assertEquals(businessName, p.getBusinessName());
		return p;
	}

	private static Spinner categories(AddYewuActivity add, int count) {
		Spinner sp = (Spinner) add.findViewById(R.id.add_yewu_sp_fwlb);
		// Waits for the full category count, then lets queued work settle before the spinner is
		// used.
		Host.waitFor(() -> sp.getAdapter() != null && sp.getCount() == count);
		Host.settle(50);
		return sp;
	}

	private static void select(Spinner sp, int position) {
		sp.setSelection(position);
		Host.settle(50);
	}

	private static void fill(AddYewuActivity add, String total) {
		// Sets the stock to total and fills the three text fields, so only the category and prices
		// are left to validate.
		Host.type(add, R.id.add_yewu_ed_sl, total);
		Host.type(add, R.id.add_yewu_ed_tsld, "新品");
		Host.type(add, R.id.add_yewu_ed_fwms, "全车清洗");
		Host.type(add, R.id.add_yewu_ed_zysx, "无");
	}

	private static void pickDate(AddYewuActivity add, Calendar day) {
		add.selectDateClick(null);
		// selectDateClick shows a DatePickerDialog, which is found as the latest dialog;
		// confirming it applies the chosen day.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(50);
	}

	private static Intent waitIntent() {
		// A one-element array lets the lambda store the intent it polled; the wait ends at the
		// first non-null one.
		Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = Host.nextIntent()) != null);
		return next[0];
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private static TextView name(View row) {
		return (TextView) row.findViewById(R.id.item_yewu_list_tv_name);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** The stand-in server's product records (the test's own records are made here). */
	private static final class ShopServerData {
		static JSONObject product(String id) throws Exception {
			// Matches by id as a string, so numeric ids compare too; no match fails the test.
			JSONArray products = ShopServer.db.getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				if (id.equals(products.getJSONObject(i).optString("id"))) return products.getJSONObject(i);
			}
			throw new AssertionError("no product " + id);
		}

		/** A product of the shop on the shelf: 保养 (fee 10%), market 60, sale 47.5. */
		static String own() throws Exception {
			JSONArray products = ShopServer.db.getJSONArray("products");
			int id = 0;
			// The new id is one above the highest present (ids 1 to 6 give 7), so it never clashes
			// with an existing record.
			for (int i = 0; i < products.length(); i++) id = Math.max(id, products.getJSONObject(i).getInt("id"));
			products.put(new JSONObject().put("id", ++id).put("shopId", 1).put("businessId", 3).put("type", 0)
					.put("marketPrice", 60).put("salePrice", 47.5).put("settlePrice", 42.75).put("total", 8)
					.put("features", "机油更换").put("details", "含机滤").put("notes", "无").put("expireDate", "")
					.put("status", 2).put("statusNote", "已上架").put("statusTime", "2024-06-01 12:00:00"));
			return String.valueOf(id);
		}
	}
}
