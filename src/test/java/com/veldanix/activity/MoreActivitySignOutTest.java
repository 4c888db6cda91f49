/*
 * Signs in, signs out from MoreActivity and checks what is cleared. The stored password, the
 * stored login answer, the cookie names and this sign-in's server session all go. The phone number
 * stays for the next login, and a second session with the same value survives.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MoreActivitySignOutTest {

	@Test
	public void signingOutClearsThePasswordAndTheSession() {
		// Records the session keys that already exist, so that the key added by this sign-in can
		// be found afterwards as the one not in the set.
		Set<String> others = new HashSet<>(ShopServer.sessions.keySet());
		Host.signIn();
		String sid = ShopServer.sessions.keySet().stream().filter(k -> !others.contains(k)).findFirst().get();
		// A second key with the same session value; it must still be there after sign-out, which
		// shows that only this sid is removed.
		ShopServer.sessions.put("another phone", ShopServer.sessions.get(sid)); // the owner signed in elsewhere too
		MoreActivity more = Host.start(MoreActivity.class);
		Host.clickText(more, "安全退出");

		assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		SharedPreferences login = more.getSharedPreferences("login", Context.MODE_PRIVATE);
		// The default "x" would show through if the key were missing, so an empty string proves
		// the value was written as "".
		assertEquals("", login.getString("pwd", "x"));
		assertEquals("", login.getString("loginsuccessinfo", "x"));
		assertEquals(Host.PHONE, login.getString("phone", ""));
		assertEquals("", more.getSharedPreferences("CookiePrefsFile", 0).getString("names", "x"));
		// The session leaves ShopServer only after the sign-out request arrives there, so the test
		// waits for it.
		Host.waitFor(() -> !ShopServer.sessions.containsKey(sid));
		assertTrue(ShopServer.sessions.containsKey("another phone"));
		assertTrue(more.isFinishing());
	}
}
