/*
 * Drives password recovery against the stub server. The test requests an SMS code, sets a password
 * with it and signs in with the new password. The code sent is read back from ShopServer.smsCodes.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

	private static final String PHONE = "13800000002";

	@Test
	public void anSmsCodeSetsANewPasswordThatSignsIn() {
		FindPwdActivity find = Host.start(FindPwdActivity.class);
		Host.type(find, R.id.find_pwd_et_phone, PHONE);
		Host.click(find, R.id.find_pwd_btn_getYzm);
		Host.waitFor(() -> ShopServer.smsCodes.containsKey(PHONE) && "验证码已发送".equals(Host.toast()));

		// Picks a code that surely differs from the one sent: if that is 000000, use 111111,
		// otherwise 000000.
		Host.type(find, R.id.find_pwd_et_yanzhengma, "000000".equals(ShopServer.smsCodes.get(PHONE)) ? "111111" : "000000");
		Host.type(find, R.id.find_pwd_et_pwd, "654321");
		Host.type(find, R.id.find_pwd_et_pwd2, "654321");
		Host.clickText(find, "完成");
		Host.waitFor(() -> "验证码错误".equals(Host.toast()));

		// The code the server actually sent.
		Host.type(find, R.id.find_pwd_et_yanzhengma, ShopServer.smsCodes.get(PHONE));
		Host.clickText(find, "完成");
		Host.waitFor(find::isFinishing);
		assertEquals("密码设置成功", Host.toast());

		// Signing in with the new password opens MainTabActivity, which shows the password was
		// stored.
		LoginActivity login = Host.start(LoginActivity.class);
		Host.type(login, R.id.login_phone, PHONE);
		Host.type(login, R.id.login_pwd, "654321");
		Host.click(login, R.id.login_btn_login);
		Host.waitFor(login::isFinishing);
		assertEquals(MainTabActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	@Test
	public void aPhoneOfAnotherFormGetsNoCode() {
		FindPwdActivity find = Host.start(FindPwdActivity.class);
		// A number not starting with 1 fails the prefix check and a short one fails the length
		// check, both before any request. A well-formed but unregistered number reaches the
		// server, which sends no code.
		Host.type(find, R.id.find_pwd_et_phone, "23800000002");
		Host.click(find, R.id.find_pwd_btn_getYzm);
		assertEquals("请输入正确的手机号段！", Host.toast());
		Host.type(find, R.id.find_pwd_et_phone, "1380000");
		Host.click(find, R.id.find_pwd_btn_getYzm);
		assertEquals("请输入正确的手机号码！", Host.toast());
		Host.type(find, R.id.find_pwd_et_phone, "13912345678");
		Host.click(find, R.id.find_pwd_btn_getYzm);
		Host.waitFor(() -> "该手机号未注册".equals(Host.toast()));
		assertTrue(!ShopServer.smsCodes.containsKey("13912345678"));
	}
}
