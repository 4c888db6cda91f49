// Stand-in for Tencent XG push (not rebuilt): registration answers at once with this device's token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
		// Does nothing here, whereas XG itself registers the device.
		registerPush(context, null, null);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (callback != null) {
			callback.onSuccess(XGPushConfig.getToken(context), 0);
		}
	}

	public static void unregisterPush(Context context) {
	}
}
