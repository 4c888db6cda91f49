// Stand-in for Tencent XG push (not rebuilt): the device token is made once and kept in preferences.
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {

	public static String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("XGPush", Context.MODE_PRIVATE);
		String token = prefs.getString("token", "");
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
