/*
 * Shows one customer's details to a shop user. onCreate reads the customer id from the launching
 * intent and sets up the title bar, then initData posts that id together with a shop id taken from
 * the stored login response. A loading dialog stays up until either callback dismisses it. On
 * status "200" the four text views are filled from the response's data object; otherwise the
 * server message, a format error or a network error is shown as a toast.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情
 */
public class CustomerDetaisActivity extends Activity {

	private static final String TAG = "CustomerDetaisActivity";
	private String savedMobile,savedPwd,loginsuccessinfo;
	private Dialog dialog = null;
	private View top_panel;
	private Button left_button, right_button;
	private TextView top_title;
	private String id = "";
	private TextView account_number,washcar_times,coupon_times,yuyue_times;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_details);
		// The activity must be started with extras holding "id"; if getExtras() returns null this
		// line throws.
		id = getIntent().getExtras().getString("id");
		initView();
		account_number = (TextView) findViewById(R.id.cude_account_number);
		washcar_times = (TextView) findViewById(R.id.cude_washcar_times);
		coupon_times = (TextView) findViewById(R.id.cude_coupon_times);
		yuyue_times = (TextView) findViewById(R.id.cude_yuyue_times);

		// Must run after the four text views are looked up, because the success callback writes
		// into them.
		initData();
	}

	protected void initView() {
		top_panel = findViewById(R.id.customer_details_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("客户详情");
	}

	/**
	 * Only the left title button is handled; it finishes the activity, returning to the previous
	 * screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};

	/**
	 * 加载客户详情
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "info");
		// Fills loginsuccessinfo before it is parsed; if nothing was stored it is empty, new
		// JSONObject then throws JSONException, and shopId stays empty.
		getUserInfo();
		String shopId = "";
		try {
			JSONObject json = new JSONObject(loginsuccessinfo);
			if(json != null && !json.equals("")){
			JSONArray jsonArray = json.getJSONArray("data");
					for(int i = 0; i < jsonArray.length(); i++){
						// The shop id always comes from the first element of the "data" array; an
						// empty array leaves shopId as "".
						shopId = jsonArray.getJSONObject(0).optString("id");
					}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "shopId:"+shopId+"  "+id);
		params.put("shopid", shopId);
		// "uid" carries the customer id received through the intent.
		params.put("uid", id);
		Client.post("http://203.0.113.6:1753/business/customer.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "客户详情返回："+content);
						// Dismissing before parsing closes the dialog even when the body is not
						// valid JSON.
						dialogDismiss();
						String status, message;
						try {
							JSONObject json = new JSONObject(content);
							status = json.optString("status");
							message = json.optString("message");
							if ("200".equals(status)) {
								JSONObject dataJson = json.optJSONObject("data");
								account_number.setText("客户账号："+dataJson.optString("phone"));
								// optInt gives 0 for a missing or non-numeric counter, so such a
								// field displays as 0.
								washcar_times.setText("洗车次数："+dataJson.optInt("xc"));
								coupon_times.setText("优惠券使用次数："+dataJson.optInt("yhq"));
								yuyue_times.setText("预约次数："+dataJson.optInt("yy"));
							} else {
								Util.displayToast(CustomerDetaisActivity.this, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(CustomerDetaisActivity.this, "数据格式有误!");
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						// The failure path also dismisses, so the dialog never outlives the
						// request.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(CustomerDetaisActivity.this, R.string.netNull);
					}
				});
	}
	
	//获取用户信息
	public void getUserInfo() {  
		// Private "login" preferences; every missing key defaults to an empty string.
		SharedPreferences reader = getSharedPreferences("login", MODE_PRIVATE);
		savedMobile = reader.getString("phone", "");
		savedPwd = reader.getString("pwd", "");
		loginsuccessinfo = reader.getString("loginsuccessinfo", "");
	}

	// 关闭dialog
	public void dialogDismiss() {
		// 关闭Loading
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
