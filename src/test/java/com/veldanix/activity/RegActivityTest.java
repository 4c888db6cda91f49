/*
 * Drives registration end to end through the app's screens and ShopServer. A fresh phone number
 * gets an SMS code, which is read back from the server's smsCodes map; the form is then submitted
 * and the stored login answer is checked. The registration screen is reached from
 * UpdatePwdActivity so its result can be handed back to that screen. After that, the app signs the
 * seeded account in again. A second test checks that an already registered phone is refused a
 * code.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {

	@Test
	public void registersFromTheCurrentAppThenSignsInAgain() throws Exception {
		// An 11-digit number made of 137 and the first eight digits of System.nanoTime(), so each
		// run registers a number the server has not seen.
		String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
		UpdatePwdActivity upd = Host.start(UpdatePwdActivity.class);
		Host.clickText(upd, "注册新账号");
		RegActivity reg = Host.startNext();
		Host.type(reg, R.id.reg_et_phone, phone);
		Host.click(reg, R.id.reg_btn_yzm);
		// The code is typed in from the server's map below, so the wait holds until the code is
		// stored and the confirming toast has shown.
		Host.waitFor(() -> ShopServer.smsCodes.containsKey(phone) && "验证码已发送".equals(Host.toast()));

		Host.type(reg, R.id.reg_et_yanzhengma, ShopServer.smsCodes.get(phone));
		Host.type(reg, R.id.reg_et_pwd, "abc123");
		Host.type(reg, R.id.reg_et_pwd2, "abc123");
		Host.click(reg, R.id.reg_btn_reg);
		Host.waitFor(reg::isFinishing);

		// Result code 1 is what the starting screen receives later; registration also leaves the
		// server's answer and the new phone in the "login" preferences.
		assertEquals(1, shadowOf(reg).getResultCode());
		String info = reg.getSharedPreferences("login", Context.MODE_PRIVATE).getString("loginsuccessinfo", "");
		JSONObject answer = new JSONObject(info);
		assertEquals("200", answer.getString("status"));
		assertTrue(answer.get("data") instanceof org.json.JSONArray);
		assertEquals(phone, reg.getSharedPreferences("login", Context.MODE_PRIVATE).getString("phone", ""));

		// the stored sign-in is now the older login's: the current app signs in again
		shadowOf(upd).receiveResult(reg.getIntent(), 1, null);
		LoginActivity login = Host.startNext();
		assertEquals(phone, ((EditText) login.findViewById(R.id.login_phone)).getText().toString());
		Host.type(login, R.id.login_phone, Host.PHONE);
		Host.type(login, R.id.login_pwd, Host.PASSWORD);
		login.login(null);
		Host.waitFor(login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		// No intent is left queued, so finishing the login screen started nothing further.
		assertNull(Host.nextIntent());
		ShopDetailActivity detail = Host.start(ShopDetailActivity.class);
		assertEquals("星河洗车美容店", ((TextView) detail.findViewById(R.id.shop_detail_tv_dpmc)).getText().toString());
	}

	@Test
	public void aRegisteredPhoneGetsNoCode() {
		RegActivity reg = Host.start(RegActivity.class);
		Host.type(reg, R.id.reg_et_phone, Host.PHONE);
		Host.click(reg, R.id.reg_btn_yzm);
		Host.waitFor(() -> "该手机号已注册".equals(Host.toast()));
	}
}
