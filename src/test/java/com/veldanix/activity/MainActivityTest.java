/*
 * Drives the signed-in home tab (MainActivity) against ShopServer through Host. The tests cover
 * the banner carousel, the notice line, the review list, the business tab's web page and the
 * support phone. Each test starts from Host.signIn and Host.startCurrentTab. It then waits with
 * Host.waitFor for answers that arrive later, and only then asserts on views or on the intents the
 * screen fires. A test that changes ShopServer.db puts the old value back in a finally block, so
 * later tests still see the seed data.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.veldanix.Host;
import com.veldanix.bean.Pingjia;

import selritra.edu.cn.ImageScrollView;
import selritra.edu.cn.ScrollImage;
import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Lets the answers still on their way land in this test, not on the next test's looper. */
	@After
	public void settle() {
		// Runs after every test so that callbacks still pending are drained while this test is
		// active; 1500 is the wait handed to Host.settle.
		Host.settle(1500);
	}

	private static MainActivity home() {
		// Signs in, then starts the activity of the tab shown by default, which is the home
		// screen.
		return Host.startCurrentTab(Host.signIn());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The page's picture came from the ad service (320 px wide), not the 24 px placeholder. */
	private static boolean pictureLoaded(ViewGroup pages, int index) {
		// The index counts child views of the scroll view, one ImageView per banner page.
		Drawable d = ((ImageView) pages.getChildAt(index)).getDrawable();
		// A placeholder is either not a BitmapDrawable or is narrower, so only the downloaded
		// picture passes the width check.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 320;
	}

	@Test
	public void bannersTurnOpenTheirPageAndAreKeptForTheNextStart() {
		MainActivity main = home();
		ScrollImage banner = (ScrollImage) main.findViewById(R.id.main_simage);
		ImageScrollView pages = (ImageScrollView) main.findViewById(R.id.myImageScrollView);
		// Waits for all three pages and for the first and last pictures, so the clicks below act
		// on loaded banners.
		Host.waitFor(() -> pages.getChildCount() == 3 && pictureLoaded(pages, 0) && pictureLoaded(pages, 2));
		assertEquals("新店开业，洗车五折", text(main, R.id.tv_title));
		// Clicking the carousel fires an intent for the current page, whose link travels as the
		// "url" extra.
		pages.performClick();
		assertEquals("http://ads.example:8080/hnxrsms/page/kaiye.html", Host.nextIntent().getStringExtra("url"));

		// Moving the main looper on by 3000 ms lets the carousel's timer turn one page, so the
		// position goes from 0 to 1 and the title follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, banner.getPosition());
		assertEquals("商家会员充值有礼", text(main, R.id.tv_title));
		// The page control holds one indicator per banner, three here.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.myPageControlView)).getChildCount());
		pages.performClick();
		// This time the intent is started, to check that PublicWebActivity loads the second
		// banner's link with the user id appended and shows its title.
		PublicWebActivity web = Host.startNext();
		WebView webView = (WebView) web.findViewById(R.id.public_web_webview);
		assertEquals("http://ads.example:8080/hnxrsms/page/chongzhi.html?userid=1", shadowOf(webView).getLastLoadedUrl());
		assertEquals("商家会员充值有礼", text(web, R.id.tv_top_center));

		// Before the service answers again, the next start shows the kept answer.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
		// The new instance has three pages straight after create(), before the looper has run any
		// answer, so they can only come from what the first start stored.
		assertEquals(3, ((ViewGroup) again.findViewById(R.id.myImageScrollView)).getChildCount());
	}

	@Test
	public void noticeShowsTheNewestWholeAndHidesWhenThereIsNone() throws Exception {
		MainActivity main = home();
		String newest = "平台系统将于本周六凌晨2点至4点升级维护，期间暂停核销。 2026-07-20 09:00:00";
		// The newest notice is shown whole, with its time after a space; the wait lasts until that
		// exact text fills the line.
		Host.waitFor(() -> newest.equals(text(main, R.id.main_text_gonggao)));
		// Tapping the notice bar opens a dialog that repeats the same full text.
		Host.click(main, R.id.main_lay_ad);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(newest, ((TextView) dialog.findViewById(R.id.custem_dialog_text)).getText().toString());

		// Keeps the seed list so the finally block can restore it for the other tests.
		JSONArray notices = ShopServer.db.getJSONArray("topNotices");
		ShopServer.db.put("topNotices", new JSONArray());
		try {
			// Calling initGongGao directly fetches again, this time with no notices, and the bar
			// must then become GONE.
			main.initGongGao();
			Host.waitFor(() -> main.findViewById(R.id.main_lay_ad).getVisibility() == View.GONE);
		} finally {
			ShopServer.db.put("topNotices", notices);
		}
	}

	@Test
	public void reviewsShowTheNewestThreeAndOpenAllOfThem() {
		MainActivity main = home();
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		// The home list stops at three reviews, while the all-reviews screen below goes on to
		// seven.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张先生", ((TextView) row.findViewById(R.id.item_main_pingjia_username)).getText().toString());
		assertEquals("5分", ((TextView) row.findViewById(R.id.item_main_pingjia_score)).getText().toString());
		assertEquals("钱女士", ((Pingjia) list.getAdapter().getItem(2)).getUserName());
		// The new-message counter reads 2, and its row is visible.
		assertEquals("2", text(main, R.id.main_tv_msg_new));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_llay_msg_new).getVisibility());

		// Clicking a row is only checked through its intent: it targets CustomerPingjiaActivity.
		list.performItemClick(row, 0, 0);
		assertEquals(CustomerPingjiaActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		Host.click(main, R.id.main_llay_msg_new);
		CustomerPingjiaActivity all = Host.startNext();
		ListView allList = (ListView) all.findViewById(R.id.customer_pingjia_listview);
		// The full list first loads at least five rows; selecting the last row makes it load the
		// rest, for seven in all.
		Host.waitFor(() -> allList.getAdapter().getCount() >= 5);
		allList.setSelection(allList.getAdapter().getCount() - 1);
		Host.waitFor(() -> allList.getAdapter().getCount() == 7);
		assertEquals("吴先生", ((Pingjia) allList.getAdapter().getItem(6)).getUserName());
	}

	@Test
	public void businessTabShowsTheShopSite() {
		MainTabActivity tabs = Host.signIn();
		// Tab b's content is a YwglWebActivity, which loads the shop site with the user id as a
		// query parameter.
		Host.click(tabs, R.id.m_tab_b);
		YwglWebActivity ywgl = Host.startCurrentTab(tabs);
		WebView webView = (WebView) ywgl.findViewById(R.id.public_web_webview);
		assertEquals("http://www.shop.example:8080?userid=1", shadowOf(webView).getLastLoadedUrl());
		assertEquals("业务管理", text(ywgl, R.id.tv_top_center));
	}

	@Test
	public void supportPhoneDials() {
		MainActivity main = home();
		// The top-right button dials the support number straight away with ACTION_CALL.
		Host.click(main, R.id.btn_top_right);
		Intent call = Host.nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01234567890", call.getDataString());
	}
}
