/*
 * Drives the customer screens against the stub shop server: the list under the tab with id
 * m_tab_c, its counters, row selection, the detail screen and the message screen. Each test signs
 * in through Host, starts a screen and waits for the server's answer before checking views.
 * addCustomer writes straight into ShopServer.db, so the next load sees the new customer. The
 * helpers loaded, row and text read views back, and row forces a layout so that list items exist
 * to search.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerManageActivityTest {

	/**
	 * Taken once when the class loads. Orders and add times stamped with it fall in the current
	 * month, and its first ten characters give the date the detail shows for the last message.
	 */
	private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	@Test
	public void tabCListsTheCustomersWithTheCounts() throws Exception {
		MainTabActivity tabs = Host.signIn();
		Host.click(tabs, R.id.m_tab_c);
		// loaded waits for the adapter, so the counters read below reflect the server's list and
		// not the empty screen.
		CustomerManageActivity list = loaded(Host.startCurrentTab(tabs));
		int all = count(list, R.id.customer_manage_tv_all_count);
		int added = count(list, R.id.customer_manage_tv_byxz_count);
		int bought = count(list, R.id.customer_manage_tv_byxf_count);
		// The total counter must equal the number of rows the adapter holds.
		assertEquals(all, listView(list).getAdapter().getCount());
		// Seed customer 101 has two orders, shown as the row's count text.
		assertEquals("消费2次", text(row(list, "13900000101"), R.id.cuma_count));

		// One customer added this month without orders, one older customer who bought this month.
		addCustomer(9101, "13911119101", "", NOW);
		// The 2020 add time keeps this customer out of the new-this-month count, while its one
		// order at NOW adds it to the bought-this-month count; orders follow as time, price pairs.
		addCustomer(9102, "13911119102", "", "2020-01-01 08:00:00", NOW, 50.0);
		// The tab is started again so the list is fetched anew with both added customers.
		list = loaded(Host.startCurrentTab(tabs));
		// Expected changes: 9101 adds one to all and to added, and 9102 adds one to all and to
		// bought, so all rises by 2 and the other two by 1 each.
		assertEquals(all + 2, count(list, R.id.customer_manage_tv_all_count));
		assertEquals(added + 1, count(list, R.id.customer_manage_tv_byxz_count));
		assertEquals(bought + 1, count(list, R.id.customer_manage_tv_byxf_count));
	}

	@Test
	public void aRowOpensTheDetailWithFiguresAvatarAndOrders() throws Exception {
		// Two orders: 50.0 at NOW (this month) and 30.0 in March 2021. The detail therefore shows
		// 1 order and ¥50.00 for the month, and 2 orders and ¥80.00 in total.
		addCustomer(9201, "13911119201", "#3949AB", "2021-03-01 08:00:00", NOW, 50.0, "2021-03-01 08:10:00", 30.0);
		MainTabActivity tabs = Host.signIn();
		Host.click(tabs, R.id.m_tab_c);
		CustomerManageActivity list = loaded(Host.startCurrentTab(tabs));
		// Called only for its layout of the list, which the shadow click below needs to find the
		// item.
		row(list, "13911119201");
		shadowOf(listView(list)).clickFirstItemContainingText("13911119201");
		CustomerDetailActivity detail = Host.startNext();
		// The phone text is filled only after the server answers, so the test waits for it before
		// checking.
		Host.waitFor(() -> text(detail, R.id.customer_detail_tv_phone).length() > 0);
		assertEquals("13911119201", text(detail, R.id.customer_detail_tv_phone));
		assertEquals("本月消费次数：1", text(detail, R.id.customer_detail_tv_byxfcs));
		assertEquals("金额：¥50.00", text(detail, R.id.customer_detail_tv_byje));
		assertEquals("累计消费次数：2", text(detail, R.id.customer_detail_tv_ljxfcs));
		assertEquals("金额：¥80.00", text(detail, R.id.customer_detail_tv_ljje));
		// Both orders appear in the detail's list.
		assertEquals(2, ((ListView) detail.findViewById(R.id.customer_detail_listview)).getAdapter().getCount());
		// The avatar arrives from the server's picture (40 px) in place of the placeholder.
		ImageView logo = (ImageView) detail.findViewById(R.id.customer_detail_img_logo);
		Host.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void theDetailSendsAMessageAndCountsIt() throws Exception {
		Host.signIn();
		// This id has no customer: the screen toasts and its order list stays empty, though an
		// adapter is still set.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("id", "999999");
		CustomerDetailActivity none = Host.start(CustomerDetailActivity.class, unknown);
		Host.waitFor(() -> "客户不存在".equals(Host.toast()));
		assertEquals(0, ((ListView) none.findViewById(R.id.customer_detail_listview)).getAdapter().getCount());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("id", "102");
		CustomerDetailActivity detail = Host.start(CustomerDetailActivity.class, intent);
		Host.waitFor(() -> text(detail, R.id.customer_detail_tv_xxwhcs).length() > 0);
		// The count is parsed from after its label, so the reload can expect exactly one more.
		int before = Integer.parseInt(text(detail, R.id.customer_detail_tv_xxwhcs).replace("消息维护次数：", ""));

		Host.click(detail, R.id.yuyue_numberal_submit);
		SendMsgActivity send = Host.startNext();
		assertEquals("13900000102", text(send, R.id.send_msg_tv_username));
		// Empty content is refused with a toast, and the screen stays open.
		send.submit(null);
		assertEquals("请输入消息内容！", Host.toast());
		assertFalse(send.isFinishing());
		Host.type(send, R.id.send_msg_et_content, "新到洗车液，欢迎体验");
		send.submit(null);
		Host.waitFor(send::isFinishing);
		assertEquals("发送成功", Host.toast());

		// A fresh detail screen reloads from the server, so the count and last-maintenance date
		// include the message just sent.
		CustomerDetailActivity again = Host.start(CustomerDetailActivity.class, intent);
		Host.waitFor(() -> text(again, R.id.customer_detail_tv_xxwhcs).length() > 0);
		assertEquals("消息维护次数：" + (before + 1), text(again, R.id.customer_detail_tv_xxwhcs));
		// Only the date part of NOW is compared, since the sending time differs.
		assertTrue(text(again, R.id.customer_detail_tv_scwh).startsWith("上次维护：" + NOW.substring(0, 10)));
	}

	@Test
	public void rowsPickedInTheListGetTheMessage() throws Exception {
		MainTabActivity tabs = Host.signIn();
		Host.click(tabs, R.id.m_tab_c);
		CustomerManageActivity list = loaded(Host.startCurrentTab(tabs));
		// With nothing picked, sending toasts and starts no screen.
		list.sendMsgClick(null);
		assertEquals("请选择客户！", Host.toast());
		assertNull(Host.nextIntent());

		// Select-all toggles: the first click picks every row and the second clears the count to
		// zero.
		Host.click(list, R.id.cuma_allselect);
		assertEquals("已选" + listView(list).getAdapter().getCount() + "人", text(list, R.id.cuma_tv_count));
		Host.click(list, R.id.cuma_allselect);
		assertEquals("已选0人", text(list, R.id.cuma_tv_count));

		// Each row is picked through its own checkbox, and the two phones reach the send screen
		// joined by a comma.
		row(list, "13900000101").findViewById(R.id.cuma_itemselect).performClick();
		row(list, "13900000103").findViewById(R.id.cuma_itemselect).performClick();
		assertEquals("已选2人", text(list, R.id.cuma_tv_count));
		list.sendMsgClick(null);
		SendMsgActivity send = Host.startNext();
		assertEquals("13900000101,13900000103", text(send, R.id.send_msg_tv_username));
		Host.type(send, R.id.send_msg_et_content, "会员日全场九折");
		send.submit(null);
		Host.waitFor(send::isFinishing);

		// One message record per picked customer is appended, so the last two belong to this send:
		// 101, then 103.
		JSONArray messages = ShopServer.db.getJSONArray("customerMessages");
		JSONObject a = messages.getJSONObject(messages.length() - 2), b = messages.getJSONObject(messages.length() - 1);
		assertEquals("101 103 会员日全场九折", a.getInt("userId") + " " + b.getInt("userId") + " " + b.getString("content"));
	}

	/**
	 * Returns the same screen once its list has an adapter, meaning the server's customers are
	 * bound.
	 */
	private static CustomerManageActivity loaded(CustomerManageActivity list) {
		Host.waitFor(() -> listView(list).getAdapter() != null);
		return list;
	}

	private static ListView listView(CustomerManageActivity list) {
		return (ListView) list.findViewById(R.id.cuma_list);
	}

	/**
	 * Measures and lays out the list on a 480 by 4000 area so rows are created, then returns the
	 * row view whose text contains the phone.
	 */
	private static android.view.View row(CustomerManageActivity list, String phone) {
		ListView lv = listView(list);
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 4000);
		return shadowOf(lv).findItemContainingText(phone);
	}

	/**
	 * Parses a counter's text as an int and throws NumberFormatException if it holds anything but
	 * a number.
	 */
	private static int count(android.app.Activity a, int id) {
		return Integer.parseInt(text(a, id));
	}

	/**
	 * Accepts an activity or a view, so it can also read a field inside a list row.
	 */
	private static String text(Object owner, int id) {
		android.view.View v = owner instanceof android.app.Activity ? ((android.app.Activity) owner).findViewById(id)
				: ((android.view.View) owner).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** A customer of shop 1 with orders given as time, price pairs. */
	private static void addCustomer(int id, String phone, String avatar, String addTime, Object... orders) throws Exception {
		// Orders alternate time then price; an odd count would fail at orders[i + 1].
		JSONArray list = new JSONArray();
		for (int i = 0; i < orders.length; i += 2) {
			list.put(new JSONObject().put("orderTime", orders[i]).put("business", "洗车").put("price", orders[i + 1]));
		}
		Host.server();
		// The insert holds the ShopServer class lock, as the other tests do when they edit the db.
		synchronized (ShopServer.class) {
			ShopServer.db.getJSONArray("shopCustomers").put(new JSONObject().put("id", id).put("shopId", 1)
					.put("phone", phone).put("avatar", avatar).put("addTime", addTime).put("orders", list));
		}
	}
}
