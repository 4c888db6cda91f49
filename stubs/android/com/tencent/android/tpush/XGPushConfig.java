// Stand-in for Tencent XG push (not rebuilt): the token is this device's Android id.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

public class XGPushConfig {

	public static String getToken(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
