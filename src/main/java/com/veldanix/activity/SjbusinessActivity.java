/*
 * Merchant hub screen whose buttons open the coupon or reservation management tab screens, each
 * started with an "order" extra of 0.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SjbusinessActivity extends Activity {
	private static final String TAG = "SjbusinessActivity";
	private Button left_button;
	private TextView top_title;
	private Button right_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sj_business);
		initView();
	}

	protected void initView() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.btn_top_left:
				// Result code 2 is set before finishing, unlike the back-key path.
				SjbusinessActivity.this.setResult(2, null);
				SjbusinessActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 优惠券管理
	 */
	public void youhuiquanGL(View view) {
		Intent intent = new Intent(SjbusinessActivity.this, CouponTabActivity.class);
		intent.putExtra("order", 0);
		startActivity(intent);
	}

	/**
	 * 预约管理
	 */
	public void yuyueGL(View view) {
		Intent intent = new Intent(SjbusinessActivity.this, YuyueTabActivity.class);
		intent.putExtra("order", 0);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key finishes without setting a result and consumes the event; other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SjbusinessActivity.this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Blanks the login JSON, phone and pwd in the "login" preferences. After this, getShopid in
	 * SjbYuyueWillResale fails to parse and leaves shopid empty.
	 */
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("phone", "");
		editor.putString("pwd", "");
		editor.commit();

	}
}
