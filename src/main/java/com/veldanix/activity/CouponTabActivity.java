/*
 * Runs the coupon management screen as three embedded tabs: new claims, used coupons and published
 * coupons, switched by three header cells. It reads the saved login reply first, because the
 * publish button is shown only when check finds no account entry with btype "2". Pressing publish
 * opens ReleaseCouponActivity with request 0; a result of 5 rebuilds the tabs and moves to the
 * published list. On first use a full-screen overlay image covers the tabs until tapped, after
 * which a preference flag keeps it from showing again.
 */
package com.veldanix.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//优惠券页面
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class CouponTabActivity extends TabActivity {

	private static final String TAG = "CouponTabActivity";

	// 监听标签
	public static final String TAB_HOME = "TabHome";
	public static final String TAB_MSG = "TabMsg";
	public static final String TAB_SEARCH = "TabSearch";
	public static final String TAB_USERDATA = "TabUsreData";

	FrameLayout fmpan;

	ImageView imageView;

	/**
	 * Kept as fields because onActivityResult adds the same specs back after clearAllTabs.
	 */
	private TabHost.TabSpec ts1, ts2, ts3;

	/**
	 * Kept so onActivityResult can change the launch flags of the third tab's Intent.
	 */
	private Intent intent3;

	public TabHost tabHost;

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	public static RadioGroup indexGroup;

	RelativeLayout one, two, three;

	LayoutInflater inflater;

	public boolean isReverse = false;
	PopupWindow popup;

	/**
	 * check parses loginsuccessinfo, so getUserInfo has to fill it before initView runs.
	 */
	private String loginsuccessinfo, savedMobile, savedPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon_tab);
		getUserInfo();
		initView();
		one.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		// Cell one starts highlighted because the first tab added, the claim list, is shown first.
		three.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				three.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				tabHost.setCurrentTabByTag(TAB_HOME);

			}
		});
		two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				three.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				tabHost.setCurrentTabByTag(TAB_MSG);

			}
		});
		three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				three.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				tabHost.setCurrentTabByTag(TAB_USERDATA);

			}
		});

		// The "zz5" flag stays false until the overlay is tapped, so on first visit qrFlag is
		// false and the overlay is added.
		boolean qrFlag = getSharedPreferences("set", MODE_PRIVATE).getBoolean("zz5", false);

		if (!qrFlag) {
			if (imageView == null) {
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setBackgroundResource(R.drawable.coupon_gl_main_zz);
			}
			// Added as the last child of the TabHost with match-parent size, so it draws over the
			// tabs and takes taps meant for them.
			tabHost.addView(imageView);
		}
		// When the flag is already true no overlay was made, so no listener is needed.
		if (imageView != null) {
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the overlay, then stores true under "zz5" so later visits skip it;
					// commit writes the change before returning.
					tabHost.removeView(imageView);
					SharedPreferences pres = getSharedPreferences("set",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = pres.edit();
					editor.putBoolean("zz5", true);
					editor.commit();
				}
			});
		}
	}

	// 创建Widget
	private void initView() {

		top_panel = findViewById(R.id.coupon_gl_vp_top_panel);

		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("发布");
		// check returns false when the account has a btype "2" entry or the saved reply cannot be
		// parsed, and then the publish button is hidden.
		if (!check()) {
			right_button.setVisibility(View.GONE);
		}
		// The listener is attached even when the button is hidden; a GONE view receives no clicks.
		right_button.setOnClickListener(clickListener);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("优惠券管理");

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fmpan = (FrameLayout) findViewById(R.id.tab1);
		one = (RelativeLayout) findViewById(R.id.one);
		two = (RelativeLayout) findViewById(R.id.two);
		three = (RelativeLayout) findViewById(R.id.three);

		tabHost = this.getTabHost();
		// Tabs are added in this order, giving indices 0, 1 and 2; onActivityResult relies on
		// index 2 being the published list.
		ts1 = tabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
		ts1.setContent(new Intent(this, NewClaimListActivity.class));
		tabHost.addTab(ts1);

		ts2 = tabHost.newTabSpec(TAB_MSG).setIndicator(TAB_MSG);
		ts2.setContent(new Intent(this, CouponConsumptionActivity.class));
		tabHost.addTab(ts2);

		ts3 = tabHost.newTabSpec(TAB_USERDATA).setIndicator(TAB_USERDATA);
		intent3 = new Intent(this, PublishedCouponListActivity.class);
		ts3.setContent(intent3);
		tabHost.addTab(ts3);

	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				Intent intent = new Intent(CouponTabActivity.this,
						ReleaseCouponActivity.class);// 发布优惠券
				// Request code 0 is what onActivityResult checks before rebuilding the tabs.
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// 发布优惠券
		if (requestCode == 0 && 5 == resultCode) {
			one.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
			two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
			three.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
			tabHost.setCurrentTab(0);
			tabHost.clearAllTabs();
			tabHost.addTab(ts1);
			tabHost.addTab(ts2);

			// Tab three is re-added while intent3 carries FLAG_ACTIVITY_CLEAR_TOP, and
			// setCurrentTab(2) then selects it to match the highlight set above.
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			tabHost.addTab(ts3);
			tabHost.setCurrentTab(2);

			intent3.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only when the data array parses and no entry has btype "2"; an empty array also
	 * gives true. For example, data [{"btype":"1"},{"btype":"2"}] returns false at the second
	 * entry, and an unparsable reply returns result, which is false.
	 */
	public boolean check() {
		boolean result = false;
		try {
			JSONArray jsonArray = new JSONObject(loginsuccessinfo)
					.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				if ("2".equals(jsonArray.getJSONObject(i).optString("btype"))) {
					return false;
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the saved login values; a missing key gives an empty string, which check treats as a
	 * parse failure.
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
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
		// Ends the page-time measurement that StatService.onResume started in onResume.
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		// 获取页面结束时刻
		StatService.onPause(this);
	}

}
