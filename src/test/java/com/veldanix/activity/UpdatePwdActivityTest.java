/*
 * Tests password changes on UpdatePwdActivity for the account PHONE. When the server has dropped
 * the session mid-change, the screen asks LoginActivity for a new sign-in with the flag extra set.
 * Once that answers with result 1, the screen retries the change. Success clears the stored
 * password and opens the login screen, after which only the new password works. Local mismatch
 * checks come before the server's old-password check.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

	private static final String PHONE = "13800000003";

	@Test
	public void changesThePasswordAfterSigningInAgainWhenTheSessionIsGone() {
		signIn(Host.start(LoginActivity.class), "123456");
		// Starts the screen the login asked for, taking its intent off the queue.
		Host.startNext();

		UpdatePwdActivity update = Host.start(UpdatePwdActivity.class);
		Host.type(update, R.id.update_pwd_old_pwd, "123456");
		Host.type(update, R.id.update_pwd_pwd1, "999888");
		Host.type(update, R.id.update_pwd_pwd2, "999888");
		ShopServer.sessions.clear(); // the session ran out on the server
		Host.clickText(update, "确定");

		// 405: the screen asks for a new sign-in, then retries with the new session.
		Host.waitFor(() -> "登录已过期，请重新登录".equals(Host.toast()));
		Intent relogin = shadowOf(update).getNextStartedActivityForResult().intent;
		assertTrue(relogin.getBooleanExtra("flag", false));
		LoginActivity login = Host.start(LoginActivity.class, relogin);
		Host.click(login, R.id.login_btn_login); // the stored phone and password are filled in
		Host.waitFor(login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		shadowOf(update).receiveResult(relogin, 1, null);

		Host.waitFor(update::isFinishing);
		assertEquals("密码修改成功", Host.toast());
		// The "x" default would come back if the key were absent, so reading "" shows the password
		// was stored as empty.
		assertEquals("", update.getSharedPreferences("login", Context.MODE_PRIVATE).getString("pwd", "x"));
		assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());

		LoginActivity again = Host.start(LoginActivity.class);
		Host.type(again, R.id.login_phone, PHONE);
		Host.type(again, R.id.login_pwd, "123456");
		Host.click(again, R.id.login_btn_login);
		Host.waitFor(() -> "密码错误".equals(Host.toast()));
		signIn(again, "999888");
	}

	@Test
	public void aWrongOldPasswordOrAMismatchIsRefused() {
		Host.signIn();
		UpdatePwdActivity update = Host.start(UpdatePwdActivity.class);
		Host.type(update, R.id.update_pwd_old_pwd, "nope");
		Host.type(update, R.id.update_pwd_pwd1, "111222");
		Host.type(update, R.id.update_pwd_pwd2, "111333");
		Host.clickText(update, "确定");
		// The mismatch toast is asserted at once, so the two new passwords are compared on the
		// screen before any request; the wrong old password needs the server and is awaited.
		assertEquals("两次输入的密码不一致", Host.toast());
		Host.type(update, R.id.update_pwd_pwd2, "111222");
		Host.clickText(update, "确定");
		Host.waitFor(() -> "原密码错误".equals(Host.toast()));
		assertTrue(!update.isFinishing());
	}

	/**
	 * Types PHONE and the given password, taps the button and waits until LoginActivity finishes.
	 */
	private static void signIn(LoginActivity login, String password) {
		Host.type(login, R.id.login_phone, PHONE);
		Host.type(login, R.id.login_pwd, password);
		Host.click(login, R.id.login_btn_login);
		Host.waitFor(login::isFinishing);
	}
}
