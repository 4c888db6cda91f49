/*
 * Checks sign-in. Success opens the tabs and saves the server's answer and the phone in the login
 * preferences, while empty fields and a wrong password are refused.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void signInOpensTheTabsAndStoresTheLogin() throws Exception {
		MainTabActivity tabs = Host.signIn();
		String info = tabs.getSharedPreferences("login", Context.MODE_PRIVATE).getString("loginsuccessinfo", "");
		// The saved answer is JSON whose data object holds the shop id, 1 for the seed account.
		assertEquals(1, new JSONObject(info).getJSONObject("data").getInt("shopId"));
		assertEquals(Host.PHONE, tabs.getSharedPreferences("login", Context.MODE_PRIVATE).getString("phone", ""));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		LoginActivity login = Host.start(LoginActivity.class);
		// Empty fields are checked on the device, phone first and then password, so their toasts
		// are immediate; the wrong password must wait for the server.
		Host.click(login, R.id.login_btn_login);
		assertEquals("请输入商户手机号码", Host.toast());
		Host.type(login, R.id.login_phone, Host.PHONE);
		Host.click(login, R.id.login_btn_login);
		assertEquals("请输入商户密码", Host.toast());

		Host.type(login, R.id.login_pwd, "wrong-password");
		Host.click(login, R.id.login_btn_login);
		Host.waitFor(() -> "密码错误".equals(Host.toast()));
		assertFalse(login.isFinishing());
		assertNull(Host.nextIntent());
	}
}
