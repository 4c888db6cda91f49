/*
 * Checks the older car-wash screens for the seed shop after oldSignIn. They are the figures screen
 * and the three screens it links to, the purchase list, the two usage tabs and the stock split. A
 * final test opens a list with no one signed in and expects a refusal. Rows are built through each
 * adapter rather than read from laid-out children, so every row is checked even if it would be
 * off-screen.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;

@RunWith(RobolectricTestRunner.class)
public class ClXcYwglActivityTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list's rows as its adapter draws them, once the answer arrived. */
	private static View[] rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// The adapter is set only once the server answered, so its presence is the wait condition.
		Host.waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		View[] rows = new View[adapter.getCount()];
		// A null convertView makes the adapter build each row fresh.
		for (int i = 0; i < rows.length; i++) rows[i] = adapter.getView(i, null, list);
		return rows;
	}

	@Test
	public void menuOpensCarWashFiguresAndEachList() {
		Host.oldSignIn();
		Host.start(ClbusinessActivity.class).xicheYW(null);
		ClXcYwglActivity wash = Host.startNext();
		View root = wash.getWindow().getDecorView();
		// The line holds its figures only after the answer, so the test waits for "批" to appear.
		Host.waitFor(() -> text(root, R.id.cl_xc_ywgl_caigou).contains("批"));
		assertEquals("累计采购量：2批，共计23次", text(root, R.id.cl_xc_ywgl_caigou));
		assertEquals("累计使用量：5次", text(root, R.id.cl_xc_ywgl_shiyong));
		assertEquals("期末库存量：18次", text(root, R.id.cl_xc_ywgl_kucun));
		int[] lines = { R.id.cl_xc_ywgl_caigou, R.id.cl_xc_ywgl_shiyong, R.id.cl_xc_ywgl_kucun };
		// Parallel to lines: clicking figure line i must start screens[i]. Only the intent is
		// checked and the screens are not started.
		Class<?>[] screens = { LjCaiGouListActivity.class, LJTabActivity.class, ClXcYwglQmkcActivity.class };
		for (int i = 0; i < lines.length; i++) {
			Host.click(wash, lines[i]);
			// nextIntent takes the intent off the list, so each round sees only its own click's
			// intent.
			assertEquals(screens[i].getName(), Host.nextIntent().getComponent().getClassName());
		}
	}

	@Test
	public void purchasesListTheBatches() {
		Host.oldSignIn();
		View[] rows = rows(Host.start(LjCaiGouListActivity.class), R.id.ljcg_list_listview);
		assertEquals(2, rows.length);
		assertEquals("1", text(rows[0], R.id.ljcg_id));
		assertEquals("2015-03-02", text(rows[0], R.id.ljcg_date));
		assertEquals("300元", text(rows[0], R.id.ljcg_jine));
		assertEquals("10次普通洗车(5座)", text(rows[0], R.id.ljcg_five));
		assertEquals("5次普通洗车(7座)", text(rows[0], R.id.ljcg_seven));
		assertEquals("2次普通洗车(7座)", text(rows[1], R.id.ljcg_seven));
	}

	@Test
	public void usageTabsListUnconsumedAndConsumed() {
		Host.oldSignIn();
		LJTabActivity tabs = Host.start(LJTabActivity.class);
		// The tab activity starts on its first tab, the unconsumed usages.
		View[] rows = rows(Host.startCurrentTab(tabs), R.id.ljsy_list_listview);
		assertEquals(2, rows.length);
		assertEquals("139****5678", text(rows[0], R.id.ljsy_phone));
		assertEquals("普通洗车(5座)", text(rows[0], R.id.ljsy_leixing));
		assertEquals("20元", text(rows[0], R.id.ljsy_money));
		assertEquals("未消费", text(rows[0], R.id.ljsy_state));
		assertEquals("普通洗车(7座)", text(rows[1], R.id.ljsy_leixing));

		Host.click(tabs, R.id.two);
		// After switching tabs, the second tab's activity is started afresh, and its rows replace
		// the first tab's.
		rows = rows(Host.startCurrentTab(tabs), R.id.ljsy_list_listview);
		assertEquals(2, rows.length);
		assertEquals("小李", text(rows[0], R.id.ljsy_phone));
		assertEquals("2015-03-06 15:40:00", text(rows[0], R.id.ljsy_date));
		assertEquals("已消费", text(rows[1], R.id.ljsy_state));
	}

	@Test
	public void stockShowsBothCounts() {
		Host.oldSignIn();
		ClXcYwglQmkcActivity stock = Host.start(ClXcYwglQmkcActivity.class);
		View root = stock.getWindow().getDecorView();
		Host.waitFor(() -> text(root, R.id.cl_xc_ywgl_qmkc_seven).length() > 0);
		assertEquals("13", text(root, R.id.cl_xc_ywgl_qmkc_five));
		// The seed figures agree: 23 bought − 5 used = 18 in stock, which splits into 13 (5-seat)
		// + 5 (7-seat).
		assertEquals("5", text(root, R.id.cl_xc_ywgl_qmkc_seven));
	}

	@Test
	public void listsCloseWithAToastForAnUnknownShop() {
		// No sign-in here, so no shop is saved; Host.start still starts the server.
		LjCaiGouListActivity list = Host.start(LjCaiGouListActivity.class);
		Host.waitFor(list::isFinishing);
		assertEquals("店铺不存在", Host.toast());
	}
}
