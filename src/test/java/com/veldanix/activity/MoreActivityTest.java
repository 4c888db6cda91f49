/*
 * Exercises the More tab. It covers the agent's details and dialing, a version check with a
 * download and its progress, a failing download, the "already current" answer, and the shop intro
 * built from the stored login. Handlers such as callPhoneClick and checkNews are called directly
 * with a null view. Tests that edit ShopServer.db's appVersion restore the old value in a finally
 * block.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The More tab: signed in, tab D, as MainTabActivity opens it. */
	private static MoreActivity more() {
		MainTabActivity tabs = Host.signIn();
		Host.click(tabs, R.id.m_tab_d);
		MoreActivity more = Host.startCurrentTab(tabs);
		// The version hint is filled in from a server answer, so a non-empty hint means the
		// screen's start-up requests have been answered.
		Host.waitFor(() -> text(more, R.id.more_tv_new_ts).length() > 0);
		return more;
	}

	@Test
	public void showsTheAgentAndDialsTheAgentsPhone() {
		MoreActivity more = more();
		assertEquals("李代理", text(more, R.id.more_tv_djjl_name));
		assertEquals("13900000009", text(more, R.id.more_tv_djjl_mobile));

		// A null view is enough because the handler is called directly, not through a click.
		more.callPhoneClick(null);
		Intent call = Host.nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000009", call.getDataString());
	}

	@Test
	public void newVersionIsOfferedAndDownloadedWithProgress() {
		MoreActivity more = more();
		assertEquals("有新版本", text(more, R.id.more_tv_new_ts));

		more.checkNews(null);
		// The latest dialog may be an earlier one, so the test waits until it has a confirm
		// button, which marks the version prompt.
		Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) prompt.findViewById(R.id.custem_dialog_text)).getText().toString()
				.contains("发现新版本:1.1"));

		// Confirming replaces the prompt with a progress dialog, and that dialog closes when the
		// download ends.
		prompt.findViewById(R.id.custem_dialog_confirm).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.waitFor(() -> !progress.isShowing());
		// The progress text ends at 100%, which means the whole file arrived.
		assertEquals("正在下载中100%", ((TextView) progress.findViewById(R.id.tipTextView)).getText().toString());
		assertTrue(ShadowToast.showedToast("下载完成!"));
		// The stand-in's file is not a package signed like this app: it is refused, not installed.
		assertEquals("安装包校验失败!", Host.toast());
		assertNull(Host.nextIntent());
	}

	@Test
	public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
		MoreActivity more = more();
		String apkURL = ShopServer.db.getJSONObject("appVersion").getString("apkURL");
		// Points the download at a file the server does not have, so the download fails.
		ShopServer.db.getJSONObject("appVersion").put("apkURL", "http://app.shopservice.example/download/missing.apk");
		try {
			more.checkNews(null);
			Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			Host.waitFor(() -> !progress.isShowing());
			assertEquals("下载失败!", Host.toast());
		} finally {
			ShopServer.db.getJSONObject("appVersion").put("apkURL", apkURL);
		}
	}

	@Test
	public void saysTheAppIsCurrentWhenNoNewerVersion() throws Exception {
		MoreActivity more = more();
		int verCode = ShopServer.db.getJSONObject("appVersion").getInt("verCode");
		// With verCode 1 the server's version is not newer than the installed one, so no prompt
		// appears.
		ShopServer.db.getJSONObject("appVersion").put("verCode", 1);
		try {
			more.checkNews(null);
			Host.waitFor(() -> "您安装的已是最新版本了！".equals(Host.toast()));
			assertEquals("已是最新版本", text(more, R.id.more_tv_new_ts));
			// Whatever dialog was shown last is no longer showing, so no prompt is open.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ShopServer.db.getJSONObject("appVersion").put("verCode", verCode);
		}
	}

	@Test
	public void shopIntroShowsTheSignedInShop() {
		// The intro opens ShopDetailActivity with the name, address, phone, description and
		// service items of the signed-in shop.
		more().dpjsClick(null);
		ShopDetailActivity detail = Host.startNext();
		assertEquals("星河洗车美容店", text(detail, R.id.shop_detail_tv_dpmc));
		assertEquals("滨江路88号", text(detail, R.id.shop_detail_tv_dp_address));
		assertEquals("02000000001", text(detail, R.id.shop_detail_tv_dp_phone));
		assertEquals("专业洗车、美容、保养。", text(detail, R.id.shop_detail_tv_dp_js));
		assertEquals("洗车、打蜡、内饰清洁", text(detail, R.id.shop_detail_tv_dp_fwxm));
	}

	@Test
	public void shopIntroWithTheOlderLoginStoredShowsNoShop() {
		MainTabActivity tabs = Host.signIn();
		// Once the older login answer is stored, the More screen finds no agent name and the
		// detail screen finds no shop name.
		Host.oldSignIn(); // 注册后存的是旧版登录的返回（data 为店铺数组）
		Host.click(tabs, R.id.m_tab_d);
		MoreActivity more = Host.startCurrentTab(tabs);
		assertEquals("", text(more, R.id.more_tv_djjl_name));
		more.dpjsClick(null);
		ShopDetailActivity detail = Host.startNext();
		assertEquals("", text(detail, R.id.shop_detail_tv_dpmc));
	}
}
