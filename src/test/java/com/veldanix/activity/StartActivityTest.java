/*
 * Checks the startup update offer of StartActivity against the appVersion record in ShopServer.db.
 * A newer server version shows a dialog; confirming it downloads the package, after which
 * LoginActivity and an install intent follow. A failed download shows a toast and still goes on to
 * login. ShopServer.db is a static shared record, so each test's changes to verCode and apkURL are
 * undone after it.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * The server's original version code and package URL, read before each test and written back
	 * after it.
	 */
	private int serverVersion;
	private String apkURL;

	@Before
	public void versionChecked() throws Exception {
		Host.server();
		serverVersion = ShopServer.db.getJSONObject("appVersion").getInt("verCode");
		apkURL = ShopServer.db.getJSONObject("appVersion").getString("apkURL");
		// LoginActivity stores the running version; the check runs from the next start on.
		RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit()
				.putString("versionName", "1.0").commit();
	}

	@After
	public void restoreVersion() throws Exception {
		ShopServer.db.getJSONObject("appVersion").put("verCode", serverVersion).put("apkURL", apkURL);
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() {
		StartActivity start = Host.start(StartActivity.class);
		// The offer dialog only appears once the check has answered, so the test polls for a
		// showing dialog.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) offer.findViewById(R.id.custem_dialog_text)).getText().toString().contains("发现新版本:1.1"));
		offer.findViewById(R.id.custem_dialog_confirm).performClick();

		Host.waitFor(() -> start.isFinishing());
		assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		Intent install = Host.nextIntent(); // asked for before LoginActivity
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is a local file path, and the saved file's length is checked.
		assertEquals(262144, new java.io.File(install.getData().getPath()).length());
	}

	@Test
	public void aFailedDownloadSaysSoAndGoesOnToLogin() throws Exception {
		ShopServer.db.getJSONObject("appVersion").put("apkURL", "http://app.shopservice.example/download/missing.apk");
		StartActivity start = Host.start(StartActivity.class);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		// Right after confirming, the latest dialog is the progress one, which must be closed once
		// the download fails.
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.waitFor(start::isFinishing);
		assertFalse(progress.isShowing());
		assertEquals("下载失败!", Host.toast());
		assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	@Test
	public void theCurrentVersionGoesOnToLogin() throws Exception {
		// With the server's code set to 1, no offer appears and the screen goes straight on to
		// login.
		ShopServer.db.getJSONObject("appVersion").put("verCode", 1);
		StartActivity start = Host.start(StartActivity.class);
		Host.waitFor(start::isFinishing);
		assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}
}
