/*
 * Covers the older screens against ShopServer. These are the clerk tabs, notice publishing,
 * customer details, the account screens, help and the capture details title. ownShop gives each
 * test a new shop and owner, signed in through AutoLogin, so that added clerks, notices or
 * customer records stay out of the seed shop's figures. child attaches a tab's activity to its
 * TabActivity, so the child's getParent() is the tab activity. Writes to ShopServer.db and reads
 * of it are done under the ShopServer class lock.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.veldanix.Host;
import com.veldanix.bean.Clerk;
import com.veldanix.utils.AutoLogin;

import stub.server.ShopServer;

/** The older screens: clerk tabs, notice, customer, accounts, help and the QR title screen. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	@Test
	public void olderScreensOpenAfterTheCurrentLogin() {
		Host.signIn(); // 当前登录存的 data 是对象，不是店铺数组
		// Starts each screen in turn while the current login's answer is stored.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(LjShiYongListActivity.class,
				YuyueTabActivity.class, CouponTabActivity.class)) {
			Host.start(screen); // opens, and takes the server's answer, without a crash
			// Gives each screen 300 ms for its answer before the next screen starts.
			Host.settle(300);
		}
	}

	@Test
	public void theClerkTabsAddAClerkListItAndOpenIt() {
		// A shop of the test's own starts with no clerks, so the list below must have exactly one
		// row.
		int shop = ownShop();
		ClerkTabActivity tabs = Host.start(ClerkTabActivity.class);
		Host.click(tabs, R.id.two);
		assertEquals(ClerkTabActivity.TAB_MSG, tabs.getTabHost().getCurrentTabTag());
		AddClerkActivity add = child(tabs);
		// The number is built from the shop id and differs for each shop, e.g. shop 1000010 gives
		// "13911000010".
		String phone = "1391" + shop;
		Host.type(add, R.id.add_clerk_phone, phone);
		// Checks the number before adding, and the server answers that it can be added.
		add.getPhoneState(null);
		Host.waitFor(() -> "该手机号可以添加为店员".equals(Host.toast()));
		// Without a nickname, add() stops at a toast.
		add.add(null);
		assertEquals("请输入店员昵称！", Host.toast());
		Host.type(add, R.id.add_clerk_clerk_name, "小王");
		add.add(null);
		// A successful add finishes the add screen, and the tab activity finishes as well.
		Host.waitFor(add::isFinishing);
		assertEquals("添加成功", Host.toast());
		assertTrue(tabs.isFinishing());

		// 重开的店员页签列出新店员，点开看详情
		ClerkTabActivity again = Host.startNext();
		ClerkListActivity list = child(again);
		ListView listView = (ListView) list.findViewById(R.id.clerk_list_listview);
		Host.waitFor(() -> listView.getAdapter() != null);
		assertEquals(1, listView.getAdapter().getCount());
		Clerk clerk = (Clerk) listView.getAdapter().getItem(0);
		// The registration date is today in yyyy-MM-dd form, so the expected text is built from
		// the current date.
		assertEquals("小王 " + phone + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				clerk.getClerkName() + " " + clerk.getClerkPhone() + " " + clerk.getClerkRegDate());
		// An item click with a null view still opens ClerkDetailActivity for row 0.
		listView.performItemClick(null, 0, 0);
		ClerkDetailActivity detail = Host.startNext();
		assertEquals(phone, text(detail, R.id.clerk_detail_tv_phone));

		// 已是店员的号码
		Host.click(again, R.id.two);
		AddClerkActivity second = child(again);
		Host.type(second, R.id.add_clerk_phone, phone);
		Host.type(second, R.id.add_clerk_clerk_name, "小李");
		second.add(null);
		// The same number is now refused, and the screen stays open.
		Host.waitFor(() -> "该手机号已是店员".equals(Host.toast()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void aNoticeIsPublishedUnlessEmptyOrTooLong() throws Exception {
		int shop = ownShop();
		FbGonggaoActivity notice = Host.start(FbGonggaoActivity.class);
		assertEquals("发布公告", text(notice, R.id.tv_top_center));
		notice.submit(null);
		assertEquals("请输入发布的公告内容！", Host.toast());
		// Builds 201 characters by replacing every '\0' of a 201-char array, one more than the 200
		// allowed.
		Host.type(notice, R.id.fb_gg_content, new String(new char[201]).replace('\0', '好'));
		notice.submit(null);
		assertEquals("最多输入200字，请精简！", Host.toast());
		// Spaces on both sides are trimmed away, as the stored content below shows.
		Host.type(notice, R.id.fb_gg_content, "  周日停水，暂停营业一天。 ");
		notice.submit(null);
		Host.waitFor(notice::isFinishing);
		assertEquals("发布成功", Host.toast());
		// Reads under the same lock that the writes take.
		synchronized (ShopServer.class) {
			JSONArray all = ShopServer.db.getJSONArray("shopNotices");
			JSONObject last = all.getJSONObject(all.length() - 1);
			assertEquals(shop + " 周日停水，暂停营业一天。", last.getInt("shopId") + " " + last.getString("content"));
		}
	}

	@Test
	public void aCustomerShowsCompletedWashesAndCouponsAndReservations() throws Exception {
		int shop = ownShop();
		// The customer's phone comes from the shop id, and the customer record's own id is the
		// shop id.
		String phone = "1370" + shop;
		synchronized (ShopServer.class) {
			ShopServer.db.getJSONArray("shopCustomers").put(new JSONObject().put("id", shop).put("shopId", shop)
					.put("phone", phone).put("avatar", "").put("addTime", "2024-01-01 08:00:00").put("orders", new JSONArray()));
			EwmDefineActivityTest.list("couponBatches").put(EwmDefineActivityTest.batch(shop));
			// Runs for mark 0 and mark 2, giving ids shop and shop + 2, which stay within the 9
			// ids kept free above each shop; the counts asserted below are 1, so only one record
			// of each pair is counted.
			for (int mark = 0; mark <= 2; mark += 2) {
				EwmDefineActivityTest.list("washTickets").put(EwmDefineActivityTest.ticket(shop + mark, shop, phone, mark));
				EwmDefineActivityTest.list("couponClaims").put(EwmDefineActivityTest.claim(shop + mark, shop, phone, mark));
			}
			EwmDefineActivityTest.list("yuyueCards").put(EwmDefineActivityTest.card(shop, shop, phone, 2));
		}
		// The customer id goes in as a string extra named "id".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetaisActivity.class)
				.putExtra("id", String.valueOf(shop));
		CustomerDetaisActivity customer = Host.start(CustomerDetaisActivity.class, intent);
		// The account label has no number until the customer answer arrives.
		Host.waitFor(() -> !"客户账号：".equals(text(customer, R.id.cude_account_number)));
		assertEquals("客户账号：" + phone, text(customer, R.id.cude_account_number));
		assertEquals("洗车次数：1", text(customer, R.id.cude_washcar_times));
		assertEquals("优惠券使用次数：1", text(customer, R.id.cude_coupon_times));
		assertEquals("预约次数：1", text(customer, R.id.cude_yuyue_times));
	}

	@Test
	public void theBalanceRowsShowAndTheEditScreensSwitchAccountType() {
		AccountManageYuyeActivity yue = Host.start(AccountManageYuyeActivity.class);
		ListView rows = (ListView) yue.findViewById(R.id.accma_list_cz);
		// The 12 rows are there at once, with no wait for the server.
		assertEquals(12, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		// Row 1 joins balance, date and type with spaces.
		assertEquals("900 12/02/09 平台赠送", text(row, R.id.accma_item_yue) + " " + text(row, R.id.accma_item_time)
				+ " " + text(row, R.id.accma_item_type));
		Host.click(yue, R.id.btn_top_left);
		assertTrue(yue.isFinishing());

		AccountManageEditCardActivity card = Host.start(AccountManageEditCardActivity.class);
		// colored keeps only the span-coloured part of the selector text.
		assertEquals("中国银行卡", colored(card, R.id.acmaed_card_select));
		Host.click(card, R.id.acmaed_card_select);
		// Choosing item 0, the type already shown, starts no screen.
		choose(0);
		assertNull(Host.nextIntent());
		Host.click(card, R.id.acmaed_card_select);
		// Item 1 opens the Zfb edit screen, and from there item 0 leads back to a card screen.
		choose(1);
		AccountManageEditZfbActivity zfb = Host.startNext();
		assertEquals("支付宝账户", colored(zfb, R.id.acmaed_zfb_select));
		Host.click(zfb, R.id.acmaed_zfb_select);
		choose(0);
		assertTrue(Host.startNext() instanceof AccountManageEditCardActivity);
		Host.click(zfb, R.id.btn_top_left);
		assertTrue(zfb.isFinishing());
	}

	@Test
	public void eachHelpSectionOpensAndCloses() {
		HelpActivity help = Host.start(HelpActivity.class);
		String[] titles = { "扫一扫", "发布优惠券", "查看洗车券", "短信营销", "增添店员", "发布公告", "意见反馈" };
		int[] details = { R.id.help_capture_detail, R.id.help_fbyhq_detail, R.id.help_ckxcq_detail,
				R.id.help_sendmsg_detail, R.id.help_adddy_detail, R.id.help_fbgg_detail, R.id.help_yjfk_detail };
		int[] arrows = { R.id.help_capture_img, R.id.help_fbyhq_img, R.id.help_ckxcq_img, R.id.help_sendmsg_img,
				R.id.help_adddy_img, R.id.help_fbgg_img, R.id.help_yjfk_img };
		for (int i = 0; i < titles.length; i++) {
			View detail = help.findViewById(details[i]);
			ImageView arrow = (ImageView) help.findViewById(arrows[i]);
			assertEquals(View.GONE, detail.getVisibility());
			Host.clickText(help, titles[i]);
			assertEquals(View.VISIBLE, detail.getVisibility());
			assertEquals(R.drawable.ic_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
			Host.clickText(help, titles[i]);
			assertEquals(View.GONE, detail.getVisibility());
			assertEquals(R.drawable.ic_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		}
		Host.click(help, R.id.btn_top_left);
		assertTrue(help.isFinishing());
	}

	@Test
	public void theCaptureDetailsShowTheirTitleAndReturn() {
		CaptureDetailsActivity details = Host.start(CaptureDetailsActivity.class);
		assertEquals("验证二维码", text(details, R.id.tv_top_center));
		assertEquals(View.GONE, details.findViewById(R.id.btn_top_right).getVisibility());
		Host.click(details, R.id.btn_top_left);
		assertTrue(details.isFinishing());
	}

	/** Shop ids no seed uses, 10 apart: a test's records may take the ids up to 9 above its shop's. */
	private static int nextShop = 1000000 + (int) (System.currentTimeMillis() / 1000 % 800000);

	/**
	 * A shop of the test's own (with its owner), signed in through the older login, so that the records a
	 * test adds or changes stay out of the seed shop's figures. Answers the shop's id.
	 */
	static int ownShop() {
		// Runs before any ShopServer.db access.
		Host.server();
		// The first call gives base + 10; with a base of 1000000 that is shop 1000010 and owner
		// phone "13001000010".
		int id = nextShop += 10;
		String phone = "1300" + id;
		try {
			synchronized (ShopServer.class) {
				ShopServer.db.getJSONArray("shops").put(new JSONObject().put("id", id).put("name", "测试店" + id)
						.put("address", "测试路" + id + "号").put("phone", "02000000002").put("description", "")
						.put("btype", "1,2,3"));
				ShopServer.db.getJSONArray("users").put(new JSONObject().put("id", id).put("phone", phone)
						.put("password", Host.PASSWORD).put("shopId", id).put("name", "测试店长"));
			}
		} catch (org.json.JSONException e) {
			// A JSONException from building the records becomes an AssertionError, so callers need
			// no throws clause.
			throw new AssertionError(e);
		}
		AutoLogin.login(RuntimeEnvironment.getApplication(), phone, Host.PASSWORD);
		// Waits until the stored login answer names this shop, which shows that the new login has
		// replaced the earlier one.
		Host.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("login", 0)
				.getString("loginsuccessinfo", "").contains("测试店" + id));
		return id;
	}

	/** Starts the current tab's activity with the tab activity as its parent, as LocalActivityManager does. */
	private static <T extends Activity> T child(TabActivity tabs) {
		T child = Host.startCurrentTab(tabs);
		// Sets the parent by hand so that getParent() in the child returns the tab activity.
		shadowOf(child).setParent(tabs);
		return child;
	}

	/** Picks an item of the dialog the screen shows. */
	private static void choose(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the chosen row of the dialog's list; choosing must also close the dialog.
		dialog.getListView().performItemClick(null, item, item);
		assertFalse(dialog.isShowing());
	}

	/** The text shown in the account type's colour. */
	private static String colored(Activity activity, int id) {
		Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
		// Takes the first coloured span, then trims the padding around its text.
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Looks in the decor view, so both text overloads share one lookup.
		return text(activity.getWindow().getDecorView(), id);
	}
}
