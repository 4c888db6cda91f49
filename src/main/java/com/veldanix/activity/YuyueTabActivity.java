/*
 * Hosts three coupon-list activities in a TabHost and switches tabs from three custom header views
 * rather than the tab indicators. onCreate first loads cached login data, which initView needs
 * because check() decides from it whether the publish button is shown. onCreate then wires the
 * header views and lays a full-screen guide image over the tabs until it has been dismissed once.
 * The publish button opens SjbYuyueWillResale; when that returns result 5, the tabs are rebuilt
 * and the third one is selected. Baidu Mobstat is told of every resume and pause.
 */
package com.veldanix.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.veldanix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueTabActivity extends TabActivity {

	private static final String TAG = "YuyueTabActivity";
	FrameLayout fmpan;
	RelativeLayout one;
	RelativeLayout two;
	RelativeLayout three;

	public static final String TAB_HOME = "TabHome";
	public static final String TAB_MSG = "TabMsg";
	public static final String TAB_SEARCH = "TabSearch";
	public static final String TAB_USERDATA = "TabUsreData";
	LayoutInflater inflater;// 关于xml布局的加载或生成要使用到它。

	public static RadioGroup indexGroup;

	private View top_panel; // 顶部栏
	private Button left_button; // 返回
	private Button right_button; // 右边Button
	private TextView top_title; // 标题

	public TabHost tabHost;
	private TabHost.TabSpec ts1, ts2, ts3;

	public boolean isReverse = false;

	/**
	 * Filled from the "login" preferences by getUserInfo.
	 */
	private String savedMobile, savedPwd, loginsuccessinfo;
	ImageView imageView;

	PopupWindow popup;
	private Intent intent3;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yuyue_tab);


		// Must run before initView, because check() inside initView parses loginsuccessinfo, which
		// is set only here.
		getUserInfo();

		initView();


		
		// The initial highlight matches the first tab, which is current after the tabs are added;
		// titlebar_bg_nor_2 marks the selected header and titlebar_bg_nor_3 the others.
		one.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		three.setBackgroundResource(R.drawable.titlebar_bg_nor_3);

		// Each header click gives its own view the selected background and the other two the
		// unselected one, then switches the tab by tag.
		one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				three.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				tabHost.setCurrentTabByTag(TAB_HOME);
			}
		});

		
		two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				three.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				tabHost.setCurrentTabByTag(TAB_MSG);

			}
		});

		three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				three.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				tabHost.setCurrentTabByTag(TAB_USERDATA);
				
			}
		});
		
		
		// "zz6" in the "set" preferences records that the guide overlay was dismissed; while it is
		// false, the image is added over the tab content at every launch.
		boolean qrFlag = getSharedPreferences("set", MODE_PRIVATE).getBoolean("zz6", false);
		if (!qrFlag) {
			if(imageView == null) {
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imageView.setBackgroundResource(R.drawable.yy_main_zz);
			}
			
			tabHost.addView(imageView);
		}
		// imageView is non-null only when the overlay was just created, so the dismiss listener is
		// attached only in that case.
		if(imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view is removed and the flag committed in the same tap, so the overlay
					// shows until the first tap and not on later launches.
					tabHost.removeView(imageView);
					SharedPreferences pres = getSharedPreferences("set",MODE_PRIVATE);
					SharedPreferences.Editor editor = pres.edit();
	    			editor.putBoolean("zz6",true);
	    			editor.commit();
				}
			});
		}
	}

	private void initView(){
		
		top_panel = findViewById(R.id.yuyue_gl_vp_top_panel);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("发布");
		// When check() returns false, including when the login data cannot be parsed, the publish
		// button is hidden; its listener is still attached.
		if(!(check())){
			right_button.setVisibility(View.GONE);
		}
		right_button .setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("预约券管理");
		
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		fmpan = (FrameLayout) findViewById(R.id.tab1);

		one = (RelativeLayout) findViewById(R.id.one);
		two = (RelativeLayout) findViewById(R.id.two);
		three = (RelativeLayout) findViewById(R.id.three);



		tabHost = getTabHost();

		// Each tab's content is an activity started from its intent; the header listeners select
		// tabs by these tags, not by index.
		ts1 = tabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);

		ts1.setContent(new Intent(this, SjbYuyueNewget.class));

		tabHost.addTab(ts1);

		ts2 = tabHost.newTabSpec(TAB_MSG).setIndicator(TAB_MSG);

		ts2.setContent(new Intent(this, SjbYuyueConsumption.class));

		tabHost.addTab(ts2);

		ts3 = tabHost.newTabSpec(TAB_USERDATA).setIndicator(TAB_USERDATA);

		// Kept in a field so that onActivityResult can change its flags when the third tab is
		// re-added.
		intent3 = new Intent(this, SjbYuyueAlreadyResale.class);
		ts3.setContent(intent3);

		tabHost.addTab(ts3);
	}
	/*
	 * 按钮点击监听器
	 */
private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R. id.btn_top_right:
				// Request code 0 pairs with the result-5 check in onActivityResult.
				Intent intent = new Intent(YuyueTabActivity.this, SjbYuyueWillResale.class);  
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// On result 5 from SjbYuyueWillResale, all tabs are removed and re-added from their stored
		// specs, and then the third tab and its header are made current.
		if(requestCode == 0 && 5 == resultCode) {
			one.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
			two.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
			three.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
			tabHost.setCurrentTab(0);
			tabHost.clearAllTabs();
			tabHost.addTab(ts1);  
			tabHost.addTab(ts2);  
			// FLAG_ACTIVITY_CLEAR_TOP is set on intent3 when ts3 is re-added; it is replaced by
			// FLAG_ACTIVITY_BROUGHT_TO_FRONT once the third tab is current.
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			tabHost.addTab(ts3);  
	        tabHost.setCurrentTab(2);  
	        intent3.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only when loginsuccessinfo parses to an object whose "data" array has no
	 * element with btype "2". Such an element returns false at once, and a parse failure or a
	 * missing array leaves bool false. For example, [{"btype":"1"},{"btype":"2"}] gives false,
	 * [{"btype":"1"}] gives true, and an empty array gives true.
	 */
	public boolean check() {
	    boolean bool = false;
	     try {
			JSONArray jsonArray = new JSONObject(loginsuccessinfo).getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				String btype = jsonArray.getJSONObject(i).optString("btype");
				if("2".equals(btype)) {
					return false;
				}
			}
			bool = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bool;
	}
	
	
/**
	 * 读取登录后缓存的用户信息
	 */
	public void getUserInfo() {
		// Missing keys are read as empty strings rather than null.
		SharedPreferences pres =getSharedPreferences("login", MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
	/**
	 * Pairs with StatService.onPause in onPause so that Baidu Mobstat sees each visible period of
	 * this activity; the Log.w calls only trace these calls.
	 */
	public void onResume() {  
	    Log.w("Baidu Mobstat", "OnResume()");  
	    super.onResume();  
	    StatService.onResume(this);  
	}  
	  
	public void onPause() {  
		Log.w("Baidu Mobstat", "onPause()");  
		super.onPause();  
		StatService.onPause(this);  
	} 
	
	
}
