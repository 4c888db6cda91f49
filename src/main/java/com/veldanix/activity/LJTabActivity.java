/*
 * Shows a two-tab screen of usage details inside a TabActivity. initView sets up the header with a
 * back button and a title. It then adds a tab tagged TAB_HOME that hosts LjShiYongListActivity and
 * a tab tagged TAB_MSG that hosts LjShiYongConsumptionActivity. Two RelativeLayouts act as the
 * visible tab switch: a click selects the matching tab by tag and swaps their backgrounds, with
 * titlebar_bg_nor_2 marking the selected one and titlebar_bg_nor_3 the other. onCreate must run
 * initView before it uses one and two, because initView assigns them.
 */
package com.veldanix.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class LJTabActivity extends TabActivity {
	private static final String TAG = "LJTabActivity";
	public static final String TAB_HOME = "TabHome";
	public static final String TAB_MSG = "TabMsg";
	public static final String TAB_SEARCH = "TabSearch";
	public static final String TAB_USERDATA = "TabUsreData";
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private View top_panel;
	FrameLayout fmpan;
	PopupWindow popup;
	public boolean isReverse = false;
	LayoutInflater inflater;
	public static RadioGroup indexGroup;
	public TabHost tabHost;
	private TabHost.TabSpec ts1;
	private TabHost.TabSpec ts2;
	RelativeLayout one, two;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lj_tab);
		initView();
		// The first tab added becomes current by default, so the first switch starts with the
		// selected background to match it.
		one.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				// The switch selects by the same tag string passed to newTabSpec, so the constants
				// and the tab tags must stay identical.
				tabHost.setCurrentTabByTag(TAB_HOME);
			}
		});
		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				tabHost.setCurrentTabByTag(TAB_MSG);
			}
		});
	}

	private void initView() {
		top_panel = findViewById(R.id.yuyue_gl_vp_top_panel);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("累计使用明细");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fmpan = (FrameLayout) findViewById(R.id.tab1);
		one = (RelativeLayout) findViewById(R.id.one);
		two = (RelativeLayout) findViewById(R.id.two);
		tabHost = getTabHost();
		// The tab's own indicator carries only the tag text; the clickable switch on this screen
		// is one and two.
		ts1 = tabHost.newTabSpec(LJTabActivity.TAB_HOME).setIndicator(
				LJTabActivity.TAB_HOME);
		// Each tab's content is an Intent, so the TabHost starts the named activity inside this
		// one when that tab is shown.
		ts1.setContent(new Intent(this, LjShiYongListActivity.class));
		tabHost.addTab(ts1);

		ts2 = tabHost.newTabSpec(LJTabActivity.TAB_MSG).setIndicator(
				LJTabActivity.TAB_MSG);
		ts2.setContent(new Intent(this, LjShiYongConsumptionActivity.class));
		tabHost.addTab(ts2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This only logs the codes and then passes on to the default handling.
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
