/*
 * Checks the home dashboard. Its figures, low-stock warning and latest notice load from the stub
 * server, and both refresh and a flagged restart reload them. The tiles and the top-left button
 * open their screens. The reload test adds purchase batches to ShopServer.db under its lock and
 * removes them in finally, so other tests keep the seed data.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.veldanix.Host;
import com.veldanix.utils.ConstantString;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void dashboardShowsFiguresWarningAndNotice() {
		Host.oldSignIn();
		HomeActivity home = Host.start(HomeActivity.class);
		// Waits for both the purchase tile and the notice, which arrive from the server
		// separately.
		Host.waitFor(() -> text(home, R.id.home_caigou).contains("批")
				&& !text(home, R.id.home_text_ad).equals("无公告！"));
		assertEquals("星河洗车美容店", text(home, R.id.tv_top_center));
		assertEquals("累计采购量：2批，共计23次", text(home, R.id.home_caigou));
		assertEquals("累计使用量：5次", text(home, R.id.home_ljShiyong));
		assertEquals("期末库存量：18次", text(home, R.id.home_kucun));
		assertTrue(text(home, R.id.home_faxingliang).matches("优惠券发行种类：\\d+类"));
		assertTrue(text(home, R.id.home_yuyue).matches("可预约的项目：\\d+类"));
		assertEquals("我的店铺访问量：128次。", text(home, R.id.home_fangwenliang));

		// 7座库存 5 次，低于预警值：弹出提示，“关闭”关掉它
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals("普通洗车(7座)库存仅剩5次；请及时采购。",
				((TextView) warning.findViewById(R.id.custem_dialog_text)).getText().toString());
		warning.findViewById(R.id.custem_dialog_confirm).performClick();
		assertFalse(warning.isShowing());

		// 最新的公告，点开全屏显示，一碰就关
		String notice = "4月1日起系统升级，预约功能暂停两小时。 2015-03-28";
		assertEquals(notice, text(home, R.id.home_text_ad));
		// The notice opens full screen, and a touch closes it.
		Host.click(home, R.id.main_lay_ad);
		AdActivity ad = Host.startNext();
		assertEquals(notice, text(ad, R.id.ad_text_ad));
		ad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void refreshAndFlaggedRestartReload() throws Exception {
		Host.oldSignIn();
		// The controller is kept so the test can drive pause, stop and restart itself.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		Host.waitFor(() -> text(home, R.id.home_caigou).contains("2批"));
		JSONArray batches = ShopServer.db.getJSONArray("washBatches");
		try {
			synchronized (ShopServer.class) {
				// Each added batch raises the count by 5, the sum of number5 and number7: 23
				// becomes 28, then 33.
				batches.put(new JSONObject().put("id", 901).put("shopId", 1).put("date", "2015-05-01")
						.put("total", 100).put("number5", 4).put("number7", 1));
			}
			// The refresh button reloads at once.
			Host.click(home, R.id.btn_top_right);
			Host.waitFor(() -> text(home, R.id.home_caigou).equals("累计采购量：3批，共计28次"));

			synchronized (ShopServer.class) {
				batches.put(new JSONObject().put("id", 902).put("shopId", 1).put("date", "2015-05-02")
						.put("total", 100).put("number5", 4).put("number7", 1));
			}
			// Restarting with IS_REFRESH_HOME set makes the screen reload and clear the flag.
			c.pause().stop();
			ConstantString.IS_REFRESH_HOME = true;
			c.restart().start().resume();
			assertFalse(ConstantString.IS_REFRESH_HOME);
			Host.waitFor(() -> text(home, R.id.home_caigou).equals("累计采购量：4批，共计33次"));
		} finally {
			// Removes batches with ids above 900, the ones added here. It walks backward so
			// removals don't shift the indexes still to visit.
			synchronized (ShopServer.class) {
				for (int i = batches.length() - 1; i >= 0; i--) {
					if (batches.getJSONObject(i).getInt("id") > 900) batches.remove(i);
				}
			}
		}
	}

	@Test
	public void tilesOpenTheirScreensAndAnUnknownShopIsToasted() {
		// No sign-in in this test, so the server finds no shop and toasts.
		HomeActivity home = Host.start(HomeActivity.class);
		Host.waitFor(() -> "店铺不存在".equals(Host.toast()));

		// The top-left button opens the dialer with the shop's number.
		Host.click(home, R.id.btn_top_left);
		Intent dial = Host.nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0100555010", dial.getDataString());
		int[] tiles = { R.id.home_caigou, R.id.home_ljShiyong, R.id.home_kucun, R.id.home_faxingliang, R.id.home_yuyue };
		Class<?>[] screens = { LjCaiGouListActivity.class, LJTabActivity.class, ClXcYwglQmkcActivity.class,
				CouponTabActivity.class, YuyueTabActivity.class };
		// Each tile, in order, opens the screen at the same index in screens.
		for (int i = 0; i < tiles.length; i++) {
			Host.click(home, tiles[i]);
			assertEquals(screens[i].getName(), Host.nextIntent().getComponent().getClassName());
		}
	}
}
