/*
 * Plays the device and the user for the tests. server() points the JVM's HTTP proxy at the local
 * ShopServer, and every start goes through it first. start, startNext and startCurrentTab build
 * activities with Robolectric from explicit or app-started intents. waitFor and settle pump the
 * main looper so answers posted by worker threads are delivered. type, click and clickText act on
 * views. signIn and oldSignIn chain these with the seed account, and tests share the server's
 * state through ShopServer's static fields.
 */
package com.veldanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.veldanix.activity.LoginActivity;
import com.veldanix.activity.MainTabActivity;
import com.veldanix.activity.R;
import com.veldanix.utils.AutoLogin;

import stub.server.ShopServer;

/**
 * The tests' share of the Android system: starts the stand-in server once and points the app at it,
 * starts the activities the app asks for, and waits for the server's answers on the main looper.
 */
public final class Host {

	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	private Host() {
	}

	/** Starts the stand-in server (once) and sets the proxy the app's HTTP clients use. */
	public static int server() {
		try {
			// The chosen port is both returned and used for the proxy properties below.
			int port = ShopServer.start();
			// Only the http.* properties are set, so plain HTTP requests that use the JVM's
			// default proxy selection go to the local server whatever host they name.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			return port;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until cond holds (the answer arrived), at most 60 s. */
	public static void waitFor(BooleanSupplier cond) {
		// Deadline in wall-clock time, because the answers come from real threads rather than
		// Robolectric's scheduler.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// The looper runs before each check so that callbacks posted from worker threads get
			// to change the state cond looks at.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			// Checked after cond, so a condition met at the last moment still passes.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				// The short pause lets the network threads progress between idles instead of
				// spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while (answers that change nothing visible). */
	public static void settle(long millis) {
		// Unlike waitFor, this always runs for the full time. It is meant for answers that leave
		// nothing to poll for.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// server() runs on every start, so any activity built through Host sees the proxy even
		// when the test never called it.
		server();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The latest activity the app asked the system to start (taken off the list), or null. */
	public static Intent nextIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the next activity the app asked for, as the system would; fails when there is none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext() {
		Intent intent = nextIntent();
		if (intent == null) throw new AssertionError("no activity was started");
		try {
			// The cast is unchecked. If T differs from the started class, the ClassCastException
			// shows up at the caller's assignment.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity of a TabActivity's current tab, as LocalActivityManager would. */
	public static <T extends Activity> T startCurrentTab(TabActivity tabs) {
		// With LayoutTabHost active, this is the TabHost from the activity's layout, so the
		// current spec is the one the app set up.
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		if (intent == null) throw new AssertionError("the current tab has no intent");
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Signs in with the seed account through LoginActivity; answers the MainTabActivity it opens. */
	public static MainTabActivity signIn() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.login_pwd, PASSWORD);
		// Calls the click handler directly, with a null view.
		login.login(null);
		// The login screen finishing is the sign that the server accepted the account. The
		// MainTabActivity it started is then built by startNext.
		waitFor(login::isFinishing);
		return startNext();
	}

	/** Signs in with the seed account through the older login (AutoLogin), as the older screens expect. */
	public static void oldSignIn() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		AutoLogin.login(app, PHONE, PASSWORD);
		// Done when the saved "loginsuccessinfo" answer in the "login" preferences contains
		// "shop_name", which is where the older screens read the shop from.
		waitFor(() -> app.getSharedPreferences("login", 0).getString("loginsuccessinfo", "").contains("shop_name"));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// performClick returns false when no click listener is set, which turns a missing handler
		// into a test failure.
		if (!v.performClick()) throw new AssertionError("view " + id + " has no click handler");
	}

	/** Clicks the visible view that shows text, or the nearest parent that takes the click, as the user would. */
	public static void clickText(Activity activity, String value) {
		View v = find(activity.getWindow().getDecorView(), value);
		while (v != null && !v.isClickable()) v = (View) v.getParent();
		if (v == null || !v.performClick()) throw new AssertionError("nothing to click: " + value);
	}

	/**
	 * Depth-first in child order, returning the first view whose whole text equals value. Views
	 * that are not visible are skipped together with their children.
	 */
	private static View find(View v, String value) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && value.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), value);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static String toast() {
		// Text of the most recent toast, or null when none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
