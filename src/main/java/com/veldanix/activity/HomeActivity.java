/*
 * Shows a shop's home dashboard: a header with a dial button and a refresh button, statistic rows,
 * an announcement bar and entries that open detail screens. After the views are found, initData
 * reads the saved login JSON from the "login" preferences, posts the shop id and fills the
 * statistic rows from the reply. Separately, initGongGao fetches an announcement or hides its bar.
 * The dialog field is shared: initData shows a loading dialog in it and may replace it with a
 * warning dialog, and dialogDismiss closes whichever one is current. The back key is intercepted
 * so the app quits only on a second press within two seconds.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.ConstantString;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {
	private static final String TAG = "HomeActivity";
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private View top_panel;
	private TextView caigou;
	private TextView shiyong;
	private TextView kucun;
	private TextView faxing;
	private TextView yuyue;
	/**
	 * This holds the raw login reply text kept in preferences; initData and check parse it as JSON
	 * holding a "data" array.
	 */
	private String loginsuccessinfo;
	private TextView fangwenliang;
	private Dialog dialog = null;
	private String savedMobile;
	private String savedPwd;
	private RelativeLayout ggLay;
	private TextView gonggao;
	/**
	 * This is the default announcement text, and adClick passes whatever this field holds, so it
	 * keeps this value until an announcement loads.
	 */
	private String ggText = "无公告！";
	private String yujing="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		initView();
		// initData calls getUserInfo itself before parsing, so the stored login is loaded even
		// though the explicit getUserInfo call comes after it.
		initData();
		getUserInfo();
		initGongGao();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "ConstantString.IS_REFRESH_HOME"+ConstantString.IS_REFRESH_HOME);
		// The static flag is cleared right after the reload, so each setting of it causes one
		// refresh on the next restart rather than one on every restart.
		if (ConstantString.IS_REFRESH_HOME) {
			initData();
			ConstantString.IS_REFRESH_HOME=false;
		}
		Log.i(TAG, "-------------------onRestart--------------------");
		
	}
	protected void initView() {
		top_panel = findViewById(R.id.more_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("致电客服");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("刷新");
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("洗车店名称");
		caigou = (TextView) findViewById(R.id.home_caigou);
		shiyong = (TextView) findViewById(R.id.home_ljShiyong);
		kucun = (TextView) findViewById(R.id.home_kucun);
		faxing = (TextView) findViewById(R.id.home_faxingliang);
		yuyue = (TextView) findViewById(R.id.home_yuyue);
		ggLay = (RelativeLayout) findViewById(R.id.main_lay_ad);
		gonggao = (TextView) findViewById(R.id.home_text_ad);
		fangwenliang = (TextView) findViewById(R.id.home_fangwenliang);
	}

	/**
	 * 页面button或者图片监听.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				// ACTION_DIAL opens the dialer with the number filled in and needs no call
				// permission.
				Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"0100555010"));
				startActivity(mIntent);
				break;
			case R.id.btn_top_right:
				// Refresh reruns the whole load, showing a new loading dialog each time.
				initData();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 查询数据是否有公告
	 */
	public void initGongGao(){
		RequestParams params = new RequestParams();
		params.put("a", "get");
		params.put("type", "1");
		Client.post("http://203.0.113.6:1753/ad/notice.aspx", params,
				HomeActivity.this, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "公告：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							// Only status "200" with a non-empty data array shows text; every
							// other outcome, including a parse error or a network failure, hides
							// the announcement bar.
							if ("200".equals(status)) {
								JSONArray dataJsonArray = json
										.optJSONArray("data");
								if (dataJsonArray.length() != 0) {
									// Each pass reads element 0, so the text comes from the first
									// announcement: remark "A" and addTime "B" give "A B".
									for (int i = 0; i < dataJsonArray.length(); i++) {
										JSONObject item = dataJsonArray
												.getJSONObject(0);
										ggText = item.optString("remark")+" "+item.optString("addTime");
									}
									gonggao.setText(ggText);
								} else {
									ggLay.setVisibility(View.GONE);
								}
							} else {
								ggLay.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							ggLay.setVisibility(View.GONE);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						ggLay.setVisibility(View.GONE);

					}
				});
	}
	public void adClick(View v){
		Intent intent = new Intent(HomeActivity.this, AdActivity.class);
		// This passes the current announcement text, which stays the default until initGongGao
		// succeeds.
		intent.putExtra("adText", ggText);
		startActivity(intent);
	}
	/**
	 * 加载店铺主页数据
	 */
	public void initData() {
		// The loading dialog is stored in the shared field so the reply handlers can close it
		// through dialogDismiss.
		dialog = Util.createLoadingDialog(HomeActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getbiz");
		// This reloads the login text from preferences so that a login saved since the last load
		// is used.
		getUserInfo();

		String shopId="";
		try {
			// If the stored text is not valid JSON, the exception is caught and the request goes
			// out with an empty shopid.
			JSONObject json = new JSONObject(loginsuccessinfo);
			if (json != null && !json.equals("")) {
				JSONArray jsonArray = json.getJSONArray("data");
				// Each pass reads element 0, so the title and the shop id come from the first
				// entry of data.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(0);
					top_title.setText(item.optString("shop_name"));
					shopId = item.optString("id");
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "shopId:" + shopId);
		params.put("shopid", shopId);
		Client.post("http://203.0.113.6:1753/business/shop.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "店铺业务统计返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							// The dialog is dismissed on every path: on success, on an error
							// status (which also toasts the server message), on a parse error and
							// on a network failure.
							if ("200".equals(status)) {
								dialogDismiss();
								JSONObject clJson = json
										.optJSONObject("xcbiz");
								// Example: xcbiz {count:3, cardcount:120} fills the purchase row
								// with 3 batches and 120 uses, while the optInt reads below show 0
								// for a missing key.
								caigou.setText("累计采购量："
										+ clJson.optString("count") + "批，共计"
										+ clJson.optString("cardcount") + "次");
								shiyong.setText("累计使用量："
										+ clJson.optString("buycount") + "次");
								kucun.setText("期末库存量："
										+ clJson.optString("stockcount") + "次");
								JSONObject myJson = json.optJSONObject("mybiz");
								faxing.setText("优惠券发行种类："
										+ myJson.optInt("yh") + "类");
								yuyue.setText("可预约的项目："
										+ myJson.optInt("yy") + "类");
								//我的店铺访问量
								fangwenliang.setText("我的店铺访问量："+json.optInt("allcount")+"次。");
								//预警通知
								boolean flag = json.optBoolean("warningflag");
								
								// The warning dialog replaces the loading dialog in the shared
								// field after that one has closed, so its close button and any
								// later dialogDismiss act on the warning.
								if(flag){
									yujing = json.optString("warningmsg");
									
									dialog=Util.showDialog(HomeActivity.this, "友情提示", yujing, "关闭", null, new View.OnClickListener() {
										public void onClick(View v) {
											dialog.dismiss();
										}
									}, null);
									dialog.show();
									
								}
							} else {
								dialogDismiss();
								Util.displayToast(HomeActivity.this, message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(HomeActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(HomeActivity.this, R.string.netNull);
					}
				});
	}

	/**
	 * 累计采购量
	 * 
	 * @param view
	 */
	public void caigouliang(View view) {
		Intent intent = new Intent(HomeActivity.this, LjCaiGouListActivity.class);
		startActivity(intent);
	}

	/**
	 * 累计使用量
	 * 
	 * @param view
	 */
	public void shiyongliang(View view) {
		Intent intent = new Intent(HomeActivity.this, LJTabActivity.class);
		startActivity(intent);
	}

	/**
	 * 期末库存量
	 * 
	 * @param view
	 */
	public void kucunliang(View view) {
		Intent intent = new Intent(HomeActivity.this, ClXcYwglQmkcActivity.class);
		startActivity(intent);
	}

	/**
	 * 发行量
	 * 
	 * @param view
	 */
	public void faxingliang(View view) {
		Intent intent = new Intent(HomeActivity.this, CouponTabActivity.class);
		intent.putExtra("order", 0);
		startActivity(intent);
	}
	/**
	 * 享受项目数量
	 * 
	 * @param view
	 */
	public void xiangmushu(View view) {
		Intent intent = new Intent(HomeActivity.this, YuyueTabActivity.class);
		intent.putExtra("order", 0);
		startActivity(intent);
	}

	/**
	 * Returns false when a data item's btype is "2" or the stored login fails to parse.
	 * Returns true for any other btype and for an empty data array.
	 */
	public boolean check() {
		try {
			JSONObject json = new JSONObject(loginsuccessinfo);
			JSONArray jsonArray = json.getJSONArray("data");
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject item = jsonArray.getJSONObject(j);
				if ("2".equals(item.optString("btype"))) {
					return false;
				}
			}
			return true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * 登录状态清空
	 */
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("phone", "");
		editor.putString("pwd", "");
		editor.commit();
	}
	/**
	 * 获取登录信息
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	/**
	 * 当点击两次返回按钮时退出程序
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so the default back handling does not
		// finish the activity.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.pressAgainExit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * This keeps the double-press state across back presses for the life of the activity.
	 */
	Exit exit = new Exit();

	/**
	 * 两秒内按下两次返回时退出
	 */
	private void pressAgainExit() {
		// The first press only arms the flag and shows a toast; a press while the flag is armed
		// finishes the activity and ends the process.
		if (exit.isExit()) {
			this.finish();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			exit();
		} else {
			Util.displayToast(this, "再按一次退出程序");
			exit.doExitInTwoSeconds();
		}
	}

	/**
	 * 退出程序
	 */
	private void exit() {
		ActivityManager actMgr = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		actMgr.restartPackage(this.getPackageName());
	}

	/**
	 * 退出
	 */
	class Exit {
		private boolean isExit = false;
		/**
		 * The task runs on the helper thread after the delay; it disarms the flag and quits that
		 * thread's looper, which lets the thread end.
		 */
		private Runnable task = new Runnable() {
			public void run() {
				setExit(false);
				Looper.myLooper().quit();// 结束本次返回键开的线程
			}
		};

		/**
		 * Each call starts a new HandlerThread whose looper runs the reset task after 2000 ms, then quits.
		 */
		public void doExitInTwoSeconds() {
			// Example: a press at 0 s arms the flag. A press at 1.5 s exits, while a press at 2.5
			// s finds the flag cleared and arms it again with a new thread.
			setExit(true);
			HandlerThread thread = new HandlerThread("doTask");
			thread.start();
			Handler handler = new Handler(thread.getLooper());
			handler.postDelayed(task, 2000);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		// Each resume and pause is reported to StatService, pairing the calls with the activity
		// lifecycle.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
