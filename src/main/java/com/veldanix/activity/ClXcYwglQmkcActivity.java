/*
 * Shows end-of-period wash voucher stock for the logged-in shop. It uses the same steps as the
 * business summary screen: header setup, a shop id taken from the stored login response, a
 * getstock post, and an asynchronous handler. That handler either fills two counts, or shows a
 * message and finishes. A loading dialog held in a field spans the request and is closed on every
 * outcome.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ClXcYwglQmkcActivity extends Activity {
	private static final String TAG = "ClXcYwglQmkcActivity";

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private Dialog dialog = null;
	private TextView five;

	private TextView seven;
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView; here it is also requested
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cl_xc_ywgl_qmkc);
		initView();
		initData();
	}
	protected void initView() {
		top_panel = findViewById(R.id.cl_xc_ywgl_qmkc_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("期末库存明细");
		

		five = (TextView) findViewById(R.id.cl_xc_ywgl_qmkc_five);
		seven = (TextView) findViewById(R.id.cl_xc_ywgl_qmkc_seven);
	}

	public void initData() {
		dialog = Util.createLoadingDialog(this,"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();

		params.put("a", "getstock");
		
		getUserInfo();
		String shopId = "";
		JSONObject jsonObject;
		try {
			// Empty or unparsable saved login data is caught below, and shopId stays empty.
			jsonObject = new JSONObject(loginsuccessinfo);
			if (jsonObject!=null && !(jsonObject.equals(""))) {
			
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// Always reads index 0, so the id is that of the first shop; with no entries it
				// stays empty.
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
				
				Log.i(TAG, "洗车券库存信息返回：" + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("message");
					// Only status "200" shows data; any other status shows the server's message
					// and closes the screen.
					if ("200".equals(status)){
						dialogDismiss();
						JSONArray array = jsonObject.optJSONArray("data");
						// Position decides the field: element 0 goes to five, element 1 goes to
						// seven, and later elements are ignored. Example: [{count:12},{count:4}]
						// shows 12 and 4, and a missing count shows 0 because optInt defaults to
						// 0.
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (i==0) {
								five.setText(obj.optInt("count")+"");
							}else if (i==1) {
								seven.setText(obj.optInt("count")+"");
							}
						}
						
					}
					else{
						dialogDismiss();
						Util.displayToast(ClXcYwglQmkcActivity.this, message);
						finish();
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(ClXcYwglQmkcActivity.this, "数据格式有误!");
					finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(ClXcYwglQmkcActivity.this, R.string.netNull);
				finish();
			}
		});

	}
	/**
	 * Reads the saved login values; initData calls it before parsing loginsuccessinfo.
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");

	}


	/**
	 * Checks the dialog first, so repeated calls from the different handler paths do nothing.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
