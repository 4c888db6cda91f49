/*
 * Shows car-wash business totals for the logged-in shop. On creation it builds the header, reads
 * the stored login response to find the shop id, and posts a getwashcount request. A loading
 * dialog stays up until the asynchronous handler either fills the three total fields, or shows a
 * message and closes the screen. The three public methods that take a View open detail screens for
 * purchases, usage and end-of-period stock. The Back key and the left header button close the
 * screen, and statistics reporting is tied to onResume and onPause.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClXcYwglActivity extends Activity {
	private static final String TAG = "ClXcYwglActivity";

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private Dialog dialog = null;

	private TextView caigou;
	private TextView shiyong;
	private TextView kucun;
	
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cl_xc_ywgl);
		// initView must run before initData, because the response handler writes into the text
		// views that initView looks up.
		initView();
		initData();
	}

	protected void initView() {
		top_panel = findViewById(R.id.cl_xc_ywgl_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("洗车业务管理");
		
		caigou = (TextView) findViewById(R.id.cl_xc_ywgl_caigou);
		shiyong = (TextView) findViewById(R.id.cl_xc_ywgl_shiyong);
		kucun = (TextView) findViewById(R.id.cl_xc_ywgl_kucun);
	}
	public void initData(){
		// The dialog is kept in a field so that every outcome of the request can close it through
		// dialogDismiss.
		dialog = Util.createLoadingDialog(this,"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();

		params.put("a", "getwashcount");
		
		// Loads loginsuccessinfo from preferences; the parsing below depends on it being read
		// first.
		getUserInfo();
		String shopId = "";
		JSONObject jsonObject;
		try {
			// If nothing was saved, the empty string fails to parse, the catch logs it, and shopId
			// is sent empty.
			jsonObject = new JSONObject(loginsuccessinfo);
			if (jsonObject!=null && !(jsonObject.equals(""))) {
			
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// Every pass reads element 0, so shopId ends as the first entry's id; an empty
				// data array leaves it empty.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobj= jsonArray.getJSONObject(0);
					shopId = jsonobj.optString("id");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "shopId:" + shopId);
		
		params.put("shopid", shopId);

		Client.post("http://203.0.113.6:1753/business/washm.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				
				Log.i(TAG, "洗车采购统计返回：" + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("message");
					// Only status "200" fills the fields; any other status shows the server
					// message and closes the screen, so blank totals are never left on view.
					if ("200".equals(status)){
						dialogDismiss();
						JSONObject dataJson = jsonObject.optJSONObject("data");
						
						// Example: count 2 and cardcount 40 render as 累计采购量：2批，共计40次; optString
						// gives empty text for a missing key.
						caigou.setText("累计采购量："+dataJson.optString("count")+"批，共计"+dataJson.optString("cardcount")+"次");
						shiyong.setText("累计使用量："+dataJson.optString("buycount")+"次");
						kucun.setText("期末库存量："+dataJson.optString("stockcount")+"次");
						 
					}
					else{
						dialogDismiss();
						Util.displayToast(ClXcYwglActivity.this, message);
						finish();
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(ClXcYwglActivity.this, "数据格式有误!");
					finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A connection failure also dismisses the dialog and closes the screen.
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(ClXcYwglActivity.this, R.string.netNull);
				finish();
			}
		});
	}
	
	/**
	 * Only the left header button is handled; any other id falls through and does nothing.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_top_left:
				finish();
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Takes a View so its signature fits a layout onClick handler; the same holds for the next two
	 * methods.
	 */
	public void caigouliang(View view ){
		Intent cIntent = new Intent(this,LjCaiGouListActivity.class);
		startActivity(cIntent);
	}
	public void shiyongliang(View view){
		Intent lIntent = new Intent(this,LJTabActivity.class);
		startActivity(lIntent);
	}
	public void kucunliang(View view){
		Intent kIntent = new Intent(this,ClXcYwglQmkcActivity.class);
		startActivity(kIntent);
	}

	/**
	 * Back finishes the screen and reports the key as consumed; other keys go to the default
	 * handling.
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
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");

	}

	/**
	 * The checks let this be called from any result path, even after the dialog is already closed.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * Blanks the three saved login values and writes them synchronously with commit.
	 */
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", this.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("phone", "");
		editor.putString("pwd", "");
		editor.commit();
	}

	/**
	 * Each resume and pause is reported to the statistics service after the framework call.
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
