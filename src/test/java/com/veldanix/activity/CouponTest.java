/*
 * Exercises the older coupon screens for the seed shop. @Before signs in through oldSignIn and
 * starts the server. Tab contents are started by hand with Host.startCurrentTab after clicking a
 * tab button. Each child screen's result is handed back with receiveResult, as the system would
 * after finish. Tests that add rows edit ShopServer.db directly under a lock on ShopServer.class.
 * They use unique names or ids so they do not depend on earlier runs.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.veldanix.Host;
import com.veldanix.bean.Coupon;

import stub.server.ShopServer;

/** The older coupon screens: tabs, claimed coupons, published batches, publishing, the business menu. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Before
	public void signIn() {
		Host.oldSignIn();
	}

	@Test
	public void theTabsListClaimedConsumedAndPublishedCoupons() {
		CouponTabActivity tabs = Host.start(CouponTabActivity.class);
		// The tab activity opens on its first tab, the claimed coupons.
		ListView claimed = list(Host.startCurrentTab(tabs), R.id.new_claim_listview);
		View row = claimed.getAdapter().getView(0, null, claimed);
		assertEquals("张先生", text(row, R.id.newclaim_item_name));
		assertEquals("洗车立减10元", text(row, R.id.newclaim_item_type));
		assertEquals("每车每次限用一张", text(row, R.id.newclaim_item_content));
		// 无昵称时显示手机号
		assertEquals("13700000002", text(claimed.getAdapter().getView(1, null, claimed), R.id.newclaim_item_name));

		Host.click(tabs, R.id.two);
		// The second tab button selects the tab tagged TAB_MSG.
		assertEquals(CouponTabActivity.TAB_MSG, tabs.getTabHost().getCurrentTabTag());
		ListView consumed = list(Host.startCurrentTab(tabs), R.id.new_claim_listview);
		assertTrue(rowOf(consumed, R.id.newclaim_item_name, "刘女士") >= 0);
		// Only consumed claims are listed here: 刘女士 appears and 张先生, still unconsumed, does not.
		assertTrue(rowOf(consumed, R.id.newclaim_item_name, "张先生") < 0);

		Host.click(tabs, R.id.three);
		ListView published = list(Host.startCurrentTab(tabs), R.id.published_list_listview);
		row = published.getAdapter().getView(rowOf(published, R.id.published_coupon_item_name, "洗车立减10元"), null, published);
		assertEquals("3", text(row, R.id.published_coupon_item_lingquliang));
		assertEquals("1", text(row, R.id.published_coupon_item_shiyongliang));
		assertEquals("97", text(row, R.id.published_coupon_item_kucunliang));
		// The date column joins the begin and end dates with "-": 2024-05-01 + "-" + 2099-12-31.
		assertEquals("2024-05-01-2099-12-31", text(row, R.id.published_coupon_item_daoqiDate));
	}

	@Test
	public void aClaimedCouponOpensItsDetails() {
		ListView claimed = list(Host.start(NewClaimListActivity.class), R.id.new_claim_listview);
		// The row is found by phone and clicked with a null view and id 0.
		claimed.performItemClick(null, rowOf(claimed, R.id.newclaim_item_phone, "13700000002"), 0);
		SjbCouponNewgetDetails details = Host.startNext();
		assertEquals("13700000002", text(details, R.id.sjb_cngd_phone));
		assertEquals("洗车立减10元", text(details, R.id.sjb_cngd_coupon_name));
		assertEquals("未消费", text(details, R.id.sjb_cngd_status));
		assertEquals("每车每次限用一张", text(details, R.id.sjb_cngd_intro));
	}

	@Test
	public void aPublishedBatchShowsItsCountsAndIsDeleted() throws Exception {
		// Both inserts are made together under one lock on ShopServer.class.
		synchronized (ShopServer.class) {
			JSONArray batches = ShopServer.db.getJSONArray("couponBatches");
			// Batch 9001 with 20 issued and an end far in the future, plus one claim on it below.
			batches.put(new JSONObject().put("id", 9001).put("shopId", 1).put("typeid", 1).put("typeno", "1")
					.put("batch_name", "删除测试券").put("createtime", "2024-06-01 08:00:00").put("build_number", 20)
					.put("begin_datetime", "2024-06-01 00:00:00").put("end_datetime", "2099-06-30 23:59:59").put("note", "测试"));
			ShopServer.db.getJSONArray("couponClaims").put(new JSONObject().put("id", 9001).put("batchId", 9001)
					.put("nickname", "赵").put("phone", "13700009001").put("mark", 2).put("addtime", "2024-06-02 08:00:00"));
		}
		PublishedCouponListActivity published = Host.start(PublishedCouponListActivity.class);
		ListView listView = list(published, R.id.published_list_listview);
		listView.performItemClick(null, rowOf(listView, R.id.published_coupon_item_name, "删除测试券"), 0);
		// The intent is kept so the details' result can be delivered back against it.
		Intent request = Host.nextIntent();
		SjbCouponAresaleDetails details = Host.start(SjbCouponAresaleDetails.class, request);
		// Only the date parts of begin_datetime and end_datetime are shown, joined with "-".
		assertEquals("2024-06-01-2099-06-30", text(details, R.id.sjb_cad_date));
		assertEquals("发行量：20", text(details, R.id.sjb_cad_fx));
		assertEquals("领取量：1", text(details, R.id.sjb_cad_lq));
		assertEquals("使用量：1", text(details, R.id.sjb_cad_sy));
		// 20 issued − 1 claimed = 19 in stock.
		assertEquals("库存量：19", text(details, R.id.sjb_cad_kc));

		Host.click(details, R.id.sjb_cad_btn_del);
		Host.waitFor(details::isFinishing);
		assertEquals("删除成功", Host.toast());
		// A new adapter object after the result marks the list's reload.
		Object before = listView.getAdapter();
		// Hands the delete result back to the list as onActivityResult would, making it fetch the
		// batches again.
		shadowOf(published).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		Host.waitFor(() -> listView.getAdapter() != before);
		assertTrue(rowOf(listView, R.id.published_coupon_item_name, "删除测试券") < 0);
		assertTrue(rowOf(listView, R.id.published_coupon_item_name, "洗车立减10元") >= 0);
	}

	@Test
	public void publishingChecksTheFormAndTheListShowsTheCoupon() throws Exception {
		CouponTabActivity tabs = Host.start(CouponTabActivity.class);
		Host.click(tabs, R.id.btn_top_right);
		Intent request = Host.nextIntent();
		ReleaseCouponActivity release = Host.start(ReleaseCouponActivity.class, request);
		Spinner types = (Spinner) release.findViewById(R.id.re_cp_sp_leixing);
		// The two coupon types are loaded from the server, so the test waits for the spinner to
		// hold both.
		Host.waitFor(() -> types.getCount() == 2);
		types.setSelection(1);
		// A short settle lets the spinner's selection callback run before the form is submitted.
		Host.settle(100);

		// The form checks its fields in a fixed order (title, issue count, end date,
		// introduction). Each click stops at the first missing field and shows its toast at once.
		Host.clickText(release, "发布");
		assertEquals("请输入标题", Host.toast());
		String title = "发布测试券" + System.nanoTime();
		Host.type(release, R.id.re_cp_et_name, title);
		Host.clickText(release, "发布");
		assertEquals("请输入发行量", Host.toast());
		Host.type(release, R.id.re_cp_et_count, "30");
		Host.clickText(release, "发布");
		assertEquals("请选择结束日期", Host.toast());

		Host.click(release, R.id.re_cp_ed_end);
		Intent pick = Host.nextIntent();
		// flag false marks this as the end-date pick, and the begin date travels along as "date".
		assertFalse(pick.getBooleanExtra("flag", true));
		assertEquals(release.str_begin, pick.getStringExtra("date"));
		SelectDateActivity picker = Host.start(SelectDateActivity.class, pick);
		Calendar end = Calendar.getInstance();
		// 30 days ahead keeps the end date after the begin date, so the picker does not move it.
		end.add(Calendar.DAY_OF_MONTH, 30);
		((DatePicker) picker.findViewById(R.id.select_date_picker)).updateDate(end.get(Calendar.YEAR),
				end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		Host.clickText(picker, "确定");
		// Delivers the chosen date back to the form as onActivityResult would.
		shadowOf(release).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Same yyyy-MM-dd form the form field shows.
		String endDate = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
		assertEquals(endDate, text(release, R.id.re_cp_ed_end));

		Host.clickText(release, "发布");
		assertEquals("请输入优惠券介绍", Host.toast());
		Host.type(release, R.id.re_cp_et_dis, "全场通用");
		Host.clickText(release, "发布");
		Host.waitFor(release::isFinishing);
		assertEquals("发布成功", Host.toast());

		// Once the publish result is delivered, the tabs switch to the TAB_USERDATA tab.
		shadowOf(tabs).receiveResult(request, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		assertEquals(CouponTabActivity.TAB_USERDATA, tabs.getTabHost().getCurrentTabTag());
		ListView published = list(Host.startCurrentTab(tabs), R.id.published_list_listview);
		View row = published.getAdapter().getView(rowOf(published, R.id.published_coupon_item_name, title), null, published);
		assertEquals("30", text(row, R.id.published_coupon_item_faxingliang));
		assertEquals(release.str_begin + "-" + endDate, text(row, R.id.published_coupon_item_daoqiDate));
		// The stored batch's typeno is "2", matching the spinner's second entry chosen above.
		synchronized (ShopServer.class) {
			JSONArray batches = ShopServer.db.getJSONArray("couponBatches");
			for (int i = 0; i < batches.length(); i++) {
				if (title.equals(batches.getJSONObject(i).getString("batch_name"))) {
					assertEquals("2", batches.getJSONObject(i).getString("typeno"));
				}
			}
		}
	}

	@Test
	public void theEndDateIsNotBeforeTheBeginDate() {
		// End-date mode with a begin date of 2030-06-15. The pick below (month 0, so 2030-01-01)
		// falls before it.
		Intent intent = new Intent().putExtra("flag", false).putExtra("date", "2030-06-15");
		SelectDateActivity picker = Host.start(SelectDateActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), SelectDateActivity.class));
		assertEquals("选择结束日期", text(picker, R.id.tv_top_center));
		((DatePicker) picker.findViewById(R.id.select_date_picker)).updateDate(2030, 0, 1);
		Host.clickText(picker, "确定");
		// Result code 1, with the date moved up to the begin date instead of the earlier pick.
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals("2030-06-15", shadowOf(picker).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void aShopOfBusinessType2MayNotPublishOrDelete() {
		Host.server();
		// Overwrites the saved login answer with shop 1 of btype "2", without a network sign-in.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putString("loginsuccessinfo", "{\"status\":\"200\",\"data\":[{\"id\":1,\"btype\":\"2\"}]}").commit();
		CouponTabActivity tabs = Host.start(CouponTabActivity.class);
		assertEquals(View.GONE, tabs.findViewById(R.id.btn_top_right).getVisibility());
		Coupon coupon = new Coupon();
		coupon.setId("1");
		// A Coupon with only its id set is enough to open the details screen.
		Intent intent = new Intent(tabs, SjbCouponAresaleDetails.class).putExtra("Coupon", coupon);
		assertEquals(View.GONE, Host.start(SjbCouponAresaleDetails.class, intent).findViewById(R.id.sjb_cad_btn_del)
				.getVisibility());
	}

	@Test
	public void theBusinessMenuOpensCouponsAndReservations() {
		SjbusinessActivity menu = Host.start(SjbusinessActivity.class);
		Host.clickText(menu, "优惠券管理");
		// The coupon tabs are started and checked. The reservations screen below is only checked
		// by its intent.
		assertTrue(Host.startNext() instanceof CouponTabActivity);
		Host.clickText(menu, "预约管理");
		assertEquals(YuyueTabActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	/** The list once its answer arrived. */
	private static ListView list(Activity activity, int id) {
		ListView listView = (ListView) activity.findViewById(id);
		// The adapter is set only once the server answered.
		Host.waitFor(() -> listView.getAdapter() != null);
		return listView;
	}

	/** The position of the first row whose view id shows text, or -1. */
	private static int rowOf(ListView listView, int id, String value) {
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, and the first exact match wins.
			if (value.equals(text(listView.getAdapter().getView(i, null, listView), id))) return i;
		}
		return -1;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches from the decor view, so it reaches every view in the window.
		return text(activity.getWindow().getDecorView(), id);
	}
}
