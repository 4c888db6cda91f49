/*
 * Shows the shop's profile from the login response cached in SharedPreferences, with no network
 * call. onCreate must run getUserInfo before initView and display: getUserInfo fills
 * loginsuccessinfo, initView binds the five text views and blanks them, and display parses the
 * cached JSON into those views. The top bar's left button closes the screen and its right button
 * is hidden.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.bean.Clerk;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends Activity {

	private static final String TAG = "ShopDetailActivity";
	private String savedMobile, savedPwd;
	private View top_panel;
	private TextView top_title;
	private Button left_button, right_button;
	private TextView tv_dpmc,tv_dp_address,tv_dp_phone,tv_dp_js,tv_dp_fwxm;
	private Dialog dialog = null;
	/**
	 * Raw JSON cached at login. If it is missing or not a JSON object, the JSONObject constructor
	 * in display throws JSONException, which display catches, leaving every field blank.
	 */
	private String loginsuccessinfo = "";
	Clerk clerk = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_detail);
		// Order matters: display reads loginsuccessinfo, which getUserInfo must load first, and
		// writes into views that initView must bind first.
		getUserInfo();
		initView();
		display();
	}

	public void initView() {
		top_panel = findViewById(R.id.shop_detail_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店铺介绍");
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		tv_dpmc=(TextView) findViewById(R.id.shop_detail_tv_dpmc);
		tv_dp_address=(TextView) findViewById(R.id.shop_detail_tv_dp_address);
		tv_dp_phone=(TextView) findViewById(R.id.shop_detail_tv_dp_phone);
		tv_dp_js=(TextView) findViewById(R.id.shop_detail_tv_dp_js);
		tv_dp_fwxm=(TextView) findViewById(R.id.shop_detail_tv_dp_fwxm);
		// Clears any layout text so the fields stay blank when display cannot parse the cached
		// response.
		tv_dpmc.setText("");
		tv_dp_address.setText("");
		tv_dp_phone.setText("");
		tv_dp_js.setText("");
		tv_dp_fwxm.setText("");
	}

	public void display() {
		try {
			// Expects the shape {data:{shop:{...}}}. getJSONObject throws if data or shop is
			// absent, which skips all five fields, while optString yields an empty string for a
			// single missing key.
			JSONObject json = new JSONObject(loginsuccessinfo);
			if (json != null && !json.equals("")) {
				JSONObject dataJson = json.getJSONObject("data");
				JSONObject dataShop = dataJson.getJSONObject("shop");
				tv_dpmc.setText(dataShop.optString("name"));
				tv_dp_address.setText(dataShop.optString("address"));
				tv_dp_phone.setText(dataShop.optString("phone"));
				tv_dp_js.setText(dataShop.optString("description"));
				tv_dp_fwxm.setText(dataShop.optString("serviceContent"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the login preferences, with each key falling back to an empty string when absent.
	 * display consumes loginsuccessinfo.
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
