/*
 * Checks the QR verification screen, which is started with a flag and a code. The seed shop's
 * coupon, car-wash and reservation codes each show their fields, and the test shop's codes can be
 * completed only once. check starts the screen and waits for the server's details. complete
 * presses the complete button and expects the success screen. refused expects the screen to close
 * with a message. batch, claim, ticket and card build records that tie a code to a shop, and list
 * makes sure the server array exists before they are added.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.veldanix.Host;

import stub.server.ShopServer;

/** The older QR check: a coupon's, a car-wash ticket's and a reservation's code, scanned or typed, completed once. */
@RunWith(RobolectricTestRunner.class)
public class EwmDefineActivityTest {

	/** The seed shop's own codes: a coupon, a car-wash ticket and a reservation each show their details; an empty code none. */
	@Test
	public void eachSeedCodeShowsItsDetails() {
		Host.oldSignIn();
		EwmDefineActivity coupon = check("yh", "YH240502001");
		assertEquals("验证信息：优惠券", text(coupon, R.id.erm_define_tv_yzxx));
		assertEquals("客户账号：13700000001", text(coupon, R.id.erm_define_phone));
		assertEquals("服务内容：每车每次限用一张", text(coupon, R.id.erm_define_fw_neirong));
		assertEquals("有效日期：2024-05-01-2099-12-31", text(coupon, R.id.erm_define_time));
		// A coupon has no reservation date row, so that row is hidden.
		assertEquals(View.GONE, coupon.findViewById(R.id.erm_define_date_p).getVisibility());

		// 手输的券号与扫描结果一样送服务器验证
		EwmDefineActivity wash = check("xcText", "XC150305001");
		assertEquals("验证信息：洗车券", text(wash, R.id.erm_define_tv_yzxx));
		assertEquals("服务内容：普通洗车(5座)", text(wash, R.id.erm_define_fw_neirong));
		// For a car-wash ticket the customer account appears in the time field, and the phone row
		// is hidden.
		assertEquals("客户账号：13912345678", text(wash, R.id.erm_define_time));
		assertEquals(View.GONE, wash.findViewById(R.id.erm_define_phone_p).getVisibility());

		EwmDefineActivity reservation = check("yy", "YY270109001");
		assertEquals("验证信息：预约券", text(reservation, R.id.erm_define_tv_yzxx));
		assertEquals("客户账号：13900000101", text(reservation, R.id.erm_define_phone));
		assertEquals("服务内容：周末精洗预约", text(reservation, R.id.erm_define_fw_neirong));
		assertEquals("预约日期：2027-01-09", text(reservation, R.id.erm_define_date));
		assertEquals("预约时段：08:00:00-10:00:00", text(reservation, R.id.erm_define_time));
		// An empty typed code is refused: the screen closes with the invalid-code toast.
		refused("yhText", "", "无效的二维码");
	}

	/** Codes of the test's own shop (its coupon batch, claimed coupon, car-wash ticket and reservation share its id), completed once. */
	@Test
	public void aCodeIsCompletedOnceAndACompletedOrUnknownOneShowsTheServersMessage() throws Exception {
		// The shop id is reused as the batch, claim, ticket and reservation id, so each code is
		// its prefix plus that id.
		int shop = OldScreensTest.ownShop();
		synchronized (ShopServer.class) {
			list("couponBatches").put(batch(shop));
			list("couponClaims").put(claim(shop, shop, "13722220001", 0));
			list("washTickets").put(ticket(shop, shop, "13722220002", 0));
			list("yuyueCards").put(card(shop, shop, "13722220003", 0));
		}
		// Two screens show the same coupon before either one completes it.
		EwmDefineActivity coupon = check("yh", "YH" + shop);
		EwmDefineActivity again = check("yh", "YH" + shop);
		complete(coupon);
		// 另一屏已验证过同一张券：完结时服务器拒绝，页面留下
		again.define(null);
		// The second completion is refused: the server's toast shows, the screen stays open and no
		// next screen starts.
		Host.waitFor(() -> "该优惠券已消费".equals(Host.toast()));
		assertFalse(again.isFinishing());
		assertNull(Host.nextIntent());

		complete(check("xc", "XC" + shop));
		// An already completed ticket is refused as soon as it loads, and the screen closes.
		refused("xc", "XC" + shop, "该洗车券已消费");
		complete(check("yy", "YY" + shop));
		// Appending a digit gives a code no record has, so the typed reservation form reports it
		// invalid.
		refused("yyText", "YY" + shop + "0", "无效的二维码");
	}

	/** The screen for a code, once the server's answer shows. */
	private static EwmDefineActivity check(String flag, String code) {
		// flag selects the code kind and whether it was scanned or typed; result carries the code.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EwmDefineActivity.class)
				.putExtra("flag", flag).putExtra("result", code);
		EwmDefineActivity screen = Host.start(EwmDefineActivity.class, intent);
		// The info label is bare until the answer arrives, so the test waits for any text after
		// it; a successful check toasts success.
		Host.waitFor(() -> !"验证信息：".equals(text(screen, R.id.erm_define_tv_yzxx)));
		assertEquals("验证成功", Host.toast());
		return screen;
	}

	/** 完结 leads to CaptureSuccessActivity. */
	private static void complete(EwmDefineActivity screen) {
		screen.define(null);
		Host.waitFor(screen::isFinishing);
		assertEquals(CaptureSuccessActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	private static void refused(String flag, String code, String message) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EwmDefineActivity.class)
				.putExtra("flag", flag).putExtra("result", code);
		// On a refusal the screen finishes itself, and the toast carries the reason.
		EwmDefineActivity screen = Host.start(EwmDefineActivity.class, intent);
		Host.waitFor(screen::isFinishing);
		assertEquals(message, Host.toast());
	}

	/** A coupon batch of the shop, its id the shop's. */
	static JSONObject batch(int shop) throws Exception {
		// The batch id equals the shop id, so claim can point at the batch through the shop alone.
		return new JSONObject().put("id", shop).put("shopId", shop).put("typeid", 1).put("typeno", "1")
				.put("batch_name", "验证测试券").put("createtime", "2024-05-01 10:00:00").put("build_number", 10)
				.put("begin_datetime", "2024-05-01 00:00:00").put("end_datetime", "2099-12-31 23:59:59").put("note", "本店通用");
	}

	/** A coupon of the shop's batch, its code "YH" + id. */
	static JSONObject claim(int id, int shop, String phone, int mark) throws Exception {
		// batchId is the shop, which matches the id batch(shop) gives.
		return new JSONObject().put("id", id).put("batchId", shop).put("nickname", "").put("phone", phone)
				.put("mark", mark).put("addtime", "2024-06-01 08:00:00").put("qrstr", "YH" + id);
	}

	/** A 7-seat car-wash ticket, its code "XC" + id. */
	static JSONObject ticket(int id, int shop, String phone, int mark) throws Exception {
		return new JSONObject().put("id", id).put("shopId", shop).put("addtime", "2024-06-01 08:00:00")
				.put("phone", phone).put("nickname", "").put("mark", mark).put("save_money", "30").put("seats", 7)
				.put("qrstr", "XC" + id);
	}

	/** A reservation, its number "YY" + id. */
	static JSONObject card(int id, int shop, String phone, int mark) throws Exception {
		// cardid holds the reservation's code.
		return new JSONObject().put("id", id).put("cardid", "YY" + id).put("shopId", shop).put("nickname", "")
				.put("phone", phone).put("batch_name", "周末精洗预约").put("begin_date", "2030-01-05 08:00:00")
				.put("end_date", "2030-01-05 10:00:00").put("mark", mark).put("note", "");
	}

	/** A list of the server's data (the car-wash and reservation lists may not be seeded). */
	static JSONArray list(String key) throws Exception {
		// Creates the array on first use so the puts that follow don't throw; callers here hold
		// the server lock.
		if (!ShopServer.db.has(key)) ShopServer.db.put(key, new JSONArray());
		return ShopServer.db.getJSONArray(key);
	}

	private static String text(EwmDefineActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
