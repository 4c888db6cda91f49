/*
 * Receives the map search's reverse-geocoding result; on success it stores the address in the
 * static ConstantString.ADDRESSNAME, where other screens can read it, and shows it in a toast.
 */
package com.veldanix.activity;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKSearchListener;
import com.veldanix.utils.ConstantString;
import com.veldanix.utils.Util;

/**
 * 地图中心点的地址查询结果：保存为选中的地址（ConstantString.ADDRESSNAME）并提示
 */
public class MyMKSearchListener implements MKSearchListener {
	private static final String TAG = "MyMKSearchListener";
	private Context context;

	public MyMKSearchListener(Context context) {
		this.context = context;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		// A non-zero error code or a null result leaves ADDRESSNAME unchanged.
		if (error != 0 || result == null) {
			Util.displayToast(context, "抱歉，未找到该位置的地址");
			return;
		}
		Log.i(TAG, "地址：" + result.strAddr);
		ConstantString.ADDRESSNAME = result.strAddr;
		Util.displayToast(context, result.strAddr);
	}
}
