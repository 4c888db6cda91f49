/*
 * Covers clerk management for the seed shop. Adding a clerk uses the code found in
 * ShopServer.smsCodes; a wrong code and the resend countdown are checked; the new clerk sets a
 * password and signs in. Other tests open and delete a clerk and resend an add after the session
 * is lost. clerkGl signs in and waits for seed clerk 13800000002 to be listed, so every test
 * starts from a loaded list.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;
import com.veldanix.bean.Clerk;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ClerkGlActivityTest {

	/** The row of the listed clerk with this phone, or -1. */
	private static int row(ListView list, String phone) {
		// The adapter may still be null before the answer arrives; that counts as not listed, so
		// the method can be polled.
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (phone.equals(((Clerk) a.getItem(i)).getClerkPhone())) return i;
		}
		return -1;
	}

	/** A phone no other test uses: 13 + 9 digits. */
	private static String newPhone() {
		// Example: nanoTime % 100000000 = 4567 gives 100004567, substring(1) gives "00004567", so
		// the phone is "13600004567". Adding 100000000 keeps the leading zeros so the phone is
		// always 11 digits.
		return "136" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
	}

	/** Types a new clerk's phone and name and asks for the SMS code. */
	private static String askCode(ClerkGlActivity gl, String name) {
		String phone = newPhone();
		Host.type(gl, R.id.add_clerkkk_phone, phone);
		Host.type(gl, R.id.add_clerk_clerk_name, name);
		// Asks the server to send a code to the typed phone; success is signalled by the toast.
		gl.getPhoneState(null);
		Host.waitFor(() -> "验证码已发送".equals(Host.toast()));
		return phone;
	}

	private static ClerkGlActivity clerkGl() {
		Host.signIn();
		ClerkGlActivity gl = Host.start(ClerkGlActivity.class);
		ListView list = (ListView) gl.findViewById(R.id.clerk_list_new_list);
		Host.waitFor(() -> row(list, "13800000002") >= 0);
		return gl;
	}

	@Test
	public void addsAClerkWithTheSmsCodeAndRefusesAWrongOne() {
		ClerkGlActivity gl = clerkGl();
		ListView list = (ListView) gl.findViewById(R.id.clerk_list_new_list);
		String phone = askCode(gl, "赵新");
		// One second of looper time lets the countdown tick once. The button label then reads
		// 119秒, and the button stays unclickable while counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Button getCode = (Button) gl.findViewById(R.id.add_clerk_btn_getyzm);
		assertEquals("119秒", getCode.getText().toString());
		assertFalse(getCode.isClickable());

		Host.type(gl, R.id.add_clerk_yzm, "000000");
		gl.add(null);
		Host.waitFor(() -> "验证码错误".equals(Host.toast()));
		// A wrong code leaves the list unchanged.
		assertEquals(-1, row(list, phone));

		// The code the server issued for this phone, read from its static map.
		Host.type(gl, R.id.add_clerk_yzm, ShopServer.smsCodes.get(phone));
		gl.add(null);
		Host.waitFor(() -> row(list, phone) >= 0);
		assertEquals("店员添加成功", Host.toast());
		// The list entry carries the name typed earlier.
		assertEquals("赵新", ((Clerk) list.getAdapter().getItem(row(list, phone))).getClerkName());

		// the new clerk sets a password through 忘记密码, then signs in
		FindPwdActivity find = Host.start(FindPwdActivity.class);
		Host.type(find, R.id.find_pwd_et_phone, phone);
		Host.click(find, R.id.find_pwd_btn_getYzm);
		Host.waitFor(() -> ShopServer.smsCodes.containsKey(phone));
		Host.type(find, R.id.find_pwd_et_yanzhengma, ShopServer.smsCodes.get(phone));
		Host.type(find, R.id.find_pwd_et_pwd, "246810");
		Host.type(find, R.id.find_pwd_et_pwd2, "246810");
		Host.clickText(find, "完成");
		Host.waitFor(find::isFinishing);
		LoginActivity login = Host.start(LoginActivity.class);
		Host.type(login, R.id.login_phone, phone);
		Host.type(login, R.id.login_pwd, "246810");
		login.login(null);
		Host.waitFor(login::isFinishing);
		// A successful login with the new password opens MainTabActivity.
		assertEquals(MainTabActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	@Test
	public void detailShowsTheClerkAndRemovesThem() throws Exception {
		String phone = newPhone();
		// Started first so that ShopServer.db is available to receive the extra clerk.
		Host.server();
		// clerk true and shopId 1 place this user in the seed shop's clerk list with a known name
		// and date.
		ShopServer.db.getJSONArray("users").put(new JSONObject().put("id", 900).put("phone", phone).put("shopId", 1)
				.put("name", "钱多多").put("clerk", true).put("addDate", "2024-04-01"));
		ClerkGlActivity gl = clerkGl();
		ListView list = (ListView) gl.findViewById(R.id.clerk_list_new_list);
		Host.waitFor(() -> row(list, phone) >= 0);
		int row = row(list, phone);
		// Clicks the built row view, with both position and id set to the row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

		// The detail intent is taken so the same intent can be handed back with the result.
		Intent open = Host.nextIntent();
		ClerkDetailActivity detail = Host.start(ClerkDetailActivity.class, open);
		assertEquals("钱多多", ((TextView) detail.findViewById(R.id.clerk_detail_tv_dyxm)).getText().toString());
		assertEquals(phone, ((TextView) detail.findViewById(R.id.clerk_detail_tv_phone)).getText().toString());
		assertEquals("2024-04-01", ((TextView) detail.findViewById(R.id.clerk_detail_tv_tjrq)).getText().toString());

		detail.delClick(null);
		Host.waitFor(detail::isFinishing);
		ListAdapter before = list.getAdapter();
		// Hands the detail screen's result code back to the list as onActivityResult would. The
		// list reloads, and a new adapter object marks the reload.
		shadowOf(gl).receiveResult(open, shadowOf(detail).getResultCode(), null);
		Host.waitFor(() -> list.getAdapter() != before);
		assertEquals(-1, row(list, phone));
		// Only the deleted clerk is gone; the seed clerk remains.
		assertTrue(row(list, "13800000002") >= 0);
	}

	@Test
	public void addIsSentAgainAfterSigningInAgain() {
		ClerkGlActivity gl = clerkGl();
		ListView list = (ListView) gl.findViewById(R.id.clerk_list_new_list);
		String phone = askCode(gl, "孙晓");
		Host.type(gl, R.id.add_clerk_yzm, ShopServer.smsCodes.get(phone));

		// The session is lost: the app's saved cookies are gone.
		gl.getSharedPreferences("CookiePrefsFile", 0).edit().putString("names", "").commit();
		gl.add(null);
		Host.waitFor(() -> "登录已过期，请重新登录".equals(Host.toast()));
		// The app starts a login screen along with the expiry toast.
		Intent relogin = Host.nextIntent();
		LoginActivity login = Host.start(LoginActivity.class, relogin);
		Host.type(login, R.id.login_phone, Host.PHONE);
		Host.type(login, R.id.login_pwd, Host.PASSWORD);
		login.login(null);
		Host.waitFor(login::isFinishing);

		// Once the login's result comes back, the list screen sends the pending add again on its
		// own, so add is not called a second time.
		shadowOf(gl).receiveResult(relogin, shadowOf(login).getResultCode(), null);
		Host.waitFor(() -> row(list, phone) >= 0);
		assertEquals("店员添加成功", Host.toast());
	}
}
