/*
 * Hosts two embedded screens under one header bar: a clerk list and an add-clerk form, each
 * started from an Intent as a tab of the TabHost. The two header cells, one and two, act as the
 * tab switch, so each click swaps their backgrounds and selects the matching tab by tag. The back
 * button closes the whole screen. Results that arrive with request 0 and result 1 are passed on to
 * whichever embedded tab activity is current. Page-time analytics calls are paired in onResume and
 * onPause.
 */
package com.veldanix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class ClerkTabActivity extends TabActivity {

	private static final String TAG = "ClerkTabActivity";

	// 监听标签
	public static final String TAB_HOME = "TabHome";
	/**
	 * Tags name tabs inside the TabHost; the header click handlers select tabs by these same
	 * strings, so a changed value must match what initView passes to newTabSpec.
	 */
	public static final String TAB_MSG = "TabMsg";
	public static final String TAB_SEARCH = "TabSearch";
	public static final String TAB_USERDATA = "TabUsreData";

	FrameLayout fmpan;
	public TabHost tabHost;

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	public static RadioGroup indexGroup;

	RelativeLayout one, two;

	LayoutInflater inflater;

	public boolean isReverse = false;
	PopupWindow popup;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clerk_tab);
		// initView assigns one and two, so it has to run before the background and listener calls
		// below, or they would hit null fields.
		initView();
		// Background titlebar_bg_nor_2 marks the selected cell; cell one starts selected because
		// the first tab added is the one shown first.
		one.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				tabHost.setCurrentTabByTag(TAB_HOME);

			}
		});
		two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				tabHost.setCurrentTabByTag(TAB_MSG);

			}
		});
	}

	// 创建Widget
	private void initView() {

		top_panel = findViewById(R.id.clerk_tab_top_panel);

		// The buttons are looked up inside top_panel rather than the whole window, since the
		// header is a shared layout whose ids may also appear in the embedded tab content.
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店员管理");

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fmpan = (FrameLayout) findViewById(R.id.tab1);
		one = (RelativeLayout) findViewById(R.id.one);
		two = (RelativeLayout) findViewById(R.id.two);

		// Tabs are added in order, so the clerk list at index 0 is shown when the screen opens.
		tabHost = this.getTabHost();
		TabHost.TabSpec ts1 = tabHost.newTabSpec(TAB_HOME)
				.setIndicator(TAB_HOME);
		// The content is an Intent, so the TabActivity starts ClerkListActivity as an embedded
		// child activity instead of inflating a view.
		ts1.setContent(new Intent(this, ClerkListActivity.class));
		tabHost.addTab(ts1);

		TabHost.TabSpec ts2 = tabHost.newTabSpec(TAB_MSG)
				.setIndicator(TAB_MSG);
		ts2.setContent(new Intent(this, AddClerkActivity.class));// 一个新的Intent
		tabHost.addTab(ts2);

	}

	/**
	 * A field initializer runs while the object is constructed, before onCreate, so this listener
	 * already exists when initView attaches it to the back button.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// 店员列表Activity
		if (requestCode == 0 && 1 == resultCode) {

			// Only the child shown at this moment gets the result; a child on the other tab is not
			// told. If it does not implement OnTabActivityResultListener the result is dropped
			// here.
			Activity subActivity = getLocalActivityManager()
					.getCurrentActivity();
			Log.i(TAG, subActivity.getClass().toString() + "");
			if (subActivity instanceof OnTabActivityResultListener) {
				OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
				listener.onTabActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		// 获取页面的开始时刻
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		// StatService.onPause must pair with the onResume call above for the analytics library to
		// measure time spent on the page.
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		// 获取页面结束时刻
		StatService.onPause(this);
	}
}
