/*
 * Shows the business-management web page as a tab by reusing PublicWebActivity with a different
 * layout, a fixed title, and a URL built from the stored login user id; the back button is hidden
 * after setup.
 */
package com.veldanix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.veldanix.utils.ConstantString;

/**
 * 业务管理（选项卡B）：商家网站的页面，带上登录用户的userid
 */
public class YwglWebActivity extends PublicWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// left_button is assigned only inside super.onCreate, so it can be hidden only after this
		// call.
		super.onCreate(savedInstanceState);
		// 选项卡页面没有返回
		left_button.setVisibility(View.GONE);
	}

	@Override
	protected int layout() {
		return R.layout.public_web1;
	}

	@Override
	protected String pageTitle() {
		return "业务管理";
	}

	@Override
	protected String pageUrl() {
		// With no stored id the URL ends in "?userid=" with an empty value.
		String userid = getSharedPreferences(ConstantString.LOGIN, Context.MODE_PRIVATE).getString(ConstantString.USERID, "");
		return ConstantString.SJURL + "?userid=" + userid;
	}
}
