/*
 * Lets a host activity pass startActivityForResult results on to a child screen;
 * NewClaimListActivity uses it to reload its list.
 */
package com.veldanix.activity;

import android.content.Intent;

public interface OnTabActivityResultListener {

	/**
	 * 用于处理，调带返回值Intent的startActivityForResult后的回调
	 * Activity.onActivityResult方法调用此方法
	 * @param requestCode 同Activity.onActivityResult
	 * @param resultCode 同Activity.onActivityResult
	 * @param data 同Activity.onActivityResult
	 */
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
