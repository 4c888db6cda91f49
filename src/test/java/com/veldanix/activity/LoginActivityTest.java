package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
		assertNotNull(tabs);
		String info = tabs.getSharedPreferences("login", Context.MODE_PRIVATE).getString("loginsuccessinfo", "");
		assertEquals(1, new JSONObject(info).getJSONObject("data").getInt("shopId"));
	}
}
