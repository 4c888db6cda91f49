/*
 * Entry screen for the business area. It shows its layout and offers xicheYW, which opens the
 * car-wash business summary. Back finishes the screen, and clearUserInfo blanks the saved login
 * values.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

public class ClbusinessActivity extends Activity {
	private static final String TAG = "ClbusinessActivity";

	private TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cl_business);
		initView();

	}

	protected void initView() {
	}

	/**
	 * On the left header button it sets result code 2 with no data before finishing.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_top_left:
				setResult(2, null);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Has the View parameter required of a layout onClick handler and starts the car-wash summary
	 * screen.
	 */
	public void xicheYW(View view) {
		Intent xIntent = new Intent(this,ClXcYwglActivity.class);
		startActivity(xIntent);
	}

	public void dailiYW(View view) {
	}

	/**
	 * Back is consumed by finishing; other keys use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isback = true;
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}

	/**
	 * Writes empty strings over the saved login response, phone and password, and commits
	 * synchronously.
	 */
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("phone", "");
		editor.putString("pwd", "");
		editor.commit();
	}
}
