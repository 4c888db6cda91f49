/*
 * Drives the order-verification flow against ShopServer's seeded orders. A synthetic camera frame
 * carries a QR code into CaptureActivity, a code is typed on CaptureInputActivity, and one order
 * is consumed twice on XcDefineActivity. Every test signs in first. The consume test adds its own
 * order with a nanoTime-based code so repeated runs never find it already consumed.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.EnumSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void scanningAnOrderCodeShowsTheOrder() throws Exception {
		// Gives every media source a 150 ms length so the scanner's beep can be prepared and
		// played under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		MainTabActivity tabs = Host.signIn();
		Host.click(tabs, R.id.tab_middle);
		CaptureActivity scanner = Host.startNext();
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// Robolectric's fake holder never creates a surface, so the callbacks are invoked by hand.
		// This is what makes the scanner open its camera.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		// The private field is read only after surfaceCreated has assigned it.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");

		// A QR code that is no order code: the scanner says so and scans on.
		shadowOf(camera).invokePreviewCallback(frame("http://example.com/"));
		Host.waitFor(() -> "不是有效的订单二维码！".equals(Host.toast()));
		// Null means nothing was started for the rejected code.
		assertNull(Host.nextIntent());

		// Delivered as a preview frame whose QR text is "1,XC2607200001"; the asserts below expect
		// it unchanged in the define screen's "result" extra.
		shadowOf(camera).invokePreviewCallback(frame("1,XC2607200001"));
		// The decode and lookup finish asynchronously, so the test waits for the started intent
		// before taking it.
		waitForStart();
		XcDefineActivity define = Host.startNext();
		MediaPlayer beep = ReflectionHelpers.getField(scanner, "mediaPlayer");
		// Either state counts, because the 150 ms clip may already have finished by the time the
		// check runs.
		assertTrue("beeps", EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(shadowOf(beep).getState()));
		assertEquals("1,XC2607200001", define.getIntent().getStringExtra("result"));
		// The fields are filled only once the server's answer arrives; the name is polled as the
		// signal.
		Host.waitFor(() -> text(define, R.id.xc_define_name).length() > 0);
		assertEquals("赵先生", text(define, R.id.xc_define_name));
		assertEquals("普通洗车（5座轿车）", text(define, R.id.xc_define_fwnr));
		assertEquals("¥25.00", text(define, R.id.xc_define_ddje));
		assertEquals("2026-07-20 09:12:30", text(define, R.id.xc_define_xdsj));
		assertEquals("待验证", text(define, R.id.xc_define_yzzt));
		assertEquals(View.VISIBLE, define.findViewById(R.id.xc_define_btn_define).getVisibility());
	}

	@Test
	public void typingACodeShowsTheOrderAndAnEmptyOneIsRefused() {
		Host.signIn();
		CaptureActivity scanner = Host.start(CaptureActivity.class);
		Host.click(scanner, R.id.btn_top_right);
		CaptureInputActivity input = Host.startNext();

		// With an empty field the refusal happens at once, so the toast is checked without waiting
		// and no screen is started.
		input.define(null);
		assertEquals("请输入验证序列号！", Host.toast());
		assertNull(Host.nextIntent());

		// Surrounding spaces are typed on purpose; the order is still found, as the asserts show.
		Host.type(input, R.id.capture_input_et_xlh, " JS2607210003 ");
		input.define(null);
		XcDefineActivity define = Host.startNext();
		Host.waitFor(() -> text(define, R.id.xc_define_name).length() > 0);
		assertEquals("孙先生", text(define, R.id.xc_define_name));
		assertEquals("¥120.50", text(define, R.id.xc_define_ddje));
		assertEquals("待验证", text(define, R.id.xc_define_yzzt));

		input.saomiaoEWM(null);
		// Choosing to scan instead closes the input screen.
		assertTrue(input.isFinishing());
	}

	@Test
	@Config(shadows = UpShadow.class)
	public void consumingAnOrderOnceShowsSuccessThenTheServersMessage() throws Exception {
		Host.signIn();
		String code = "T" + System.nanoTime();
		// Example: nanoTime ending in ...12345 gives id 1000 + 12345 = 13345. The order belongs to
		// shop 1, the seed account's shop.
		ShopServer.db.getJSONArray("orders").put(new JSONObject().put("id", 1000 + (int) (System.nanoTime() % 100000))
				.put("shopId", 1).put("consumeCode", code).put("qrCodeHeader", "xc").put("userName", "测试")
				.put("description", "洗车").put("salePrice", 30).put("createTime", "2026-07-22 08:00:00").put("status", 2));

		XcDefineActivity define = open(code);
		Host.click(define, R.id.xc_define_btn_define);
		waitForStart();
		CaptureSuccessActivity success = Host.startNext();
		success.back(null);
		// Going back from the success screen navigates up to MainTabActivity.
		assertEquals(MainTabActivity.class.getName(), UpShadow.up.getComponent().getClassName());

		// The same order again: the server refuses, a new look shows it consumed and no button.
		Host.click(define, R.id.xc_define_btn_define);
		Host.waitFor(() -> "该订单已验证，不能重复验证".equals(Host.toast()));
		XcDefineActivity again = open(code);
		assertEquals("已验证", text(again, R.id.xc_define_yzzt));
		assertEquals(View.GONE, again.findViewById(R.id.xc_define_btn_define).getVisibility());

		// An unknown code makes the screen close itself after showing a toast, so the test waits
		// for finishing before reading the toast.
		XcDefineActivity unknown = xcDefine("NOSUCHCODE");
		Host.waitFor(unknown::isFinishing);
		assertEquals("验证码无效，未找到该订单", Host.toast());
	}

	/** The system's part of navigateUpTo, which the host leaves out: it notes where the app went up to. */
	@Implements(Activity.class)
	public static class UpShadow extends ShadowActivity {
		/**
		 * Static, so the test reads it after the call. It is never cleared, so it keeps the last
		 * intent seen.
		 */
		static Intent up;

		@Implementation
		protected boolean navigateUpTo(Intent upIntent) {
			up = upIntent;
			// Reports the navigation as handled without leaving the activity.
			return true;
		}
	}

	private static void waitForStart() {
		// Peeks rather than takes, so the intent stays for the startNext that follows.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	private static XcDefineActivity open(String code) {
		// open waits for the order to load, while xcDefine alone suits screens that are expected
		// to close.
		XcDefineActivity define = xcDefine(code);
		Host.waitFor(() -> text(define, R.id.xc_define_name).length() > 0);
		return define;
	}

	private static XcDefineActivity xcDefine(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XcDefineActivity.class);
		// The code goes under "result", the same key the scan path fills, alongside a "flag" of
		// "xcText".
		intent.putExtra("flag", "xcText").putExtra("result", code);
		return Host.start(XcDefineActivity.class, intent);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A 640x480 NV21 preview frame (the camera's default size) holding a QR code of text. */
	private static byte[] frame(String text) throws Exception {
		int w = 640, h = 480;
		// The code is 300x300 modules-to-pixels, small enough to sit inside the frame with a
		// margin.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 is a full-size luma plane followed by half as many interleaved chroma bytes:
		// 640*480 = 307200 luma plus 153600 chroma = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// 128 is neutral chroma, giving a colourless image.
		Arrays.fill(nv21, (byte) 128);
		// Then the luma plane alone is set to white.
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Dark modules are drawn black, centred: (640 − 300) / 2 = 170 across and (480 −
				// 300) / 2 = 90 down.
				if (qr.get(x, y)) nv21[(y + 90) * w + x + 170] = 0;
			}
		}
		return nv21;
	}
}
