/*
 * Shows an order found by a scanned or typed code and lets the user confirm it. onCreate turns the
 * "result" and "flag" extras into an order id and consume code, and initXcData posts them to fetch
 * the order and fill the text views. The confirm button is shown only for orders with status 2 and
 * calls initXcDefineData, which posts the same pair to consume the order and opens the success
 * screen. Both requests share str_orderId, str_consumeCode and the dialog field. When the server
 * answers 405, each one opens the login screen under its own request code, so onActivityResult can
 * repeat the right call.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class XcDefineActivity extends Activity {

	private static final String TAG = "XcDefineActivity";
	private View top_panel;
	private Button left_button;
	private TextView top_title;
	private Button right_button;
	private TextView tv_name,tv_fwnr,tv_ddje,tv_xdsj,tv_yzzt;
    private Button btn_define;
    private ImageView img;
    private Dialog dialog = null;
    private String ewmText = "";
    private String flag = "" ;

    /**
     * Starts as the id parsed from the code but is replaced by the server's orderId after a
     * successful lookup, so the consume call sends that value.
     */
    private String str_orderId = "";
    private String str_consumeCode = "";
    
    /**
     * Filled by getUserInfo from the "login" preferences.
     */
    private String savedMobile,password,loginsuccessinfo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xc_define);
		getUserInfo();
		// Both extras are read straight from getExtras, so the starting intent must carry them.
		ewmText = getIntent().getExtras().getString("result");
		flag = getIntent().getExtras().getString("flag");
		initView();
		// With flag "xcText" the whole result text is the consume code and orderId is sent as "0".
		if("xcText".equals(flag)){
			str_orderId = "0";
			str_consumeCode = ewmText;
		}else{
		    // Otherwise the text must hold the order id and the consume code separated by a comma:
		    // "58,K9P2" gives orderId "58" and consumeCode "K9P2", and any later parts are
		    // ignored.
		    String str [] = ewmText.split(",");
		     str_orderId = str [0];
		     str_consumeCode = str[1];
		}

	    Log.i(TAG, "orderId:"+str_orderId+"$$$consumeCode:"+str_consumeCode);
		initXcData();
	}

	protected void initView() {
		top_panel = findViewById(R.id.xc_define_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("验证信息");
		tv_name = (TextView) findViewById(R.id.xc_define_name);
		tv_fwnr = (TextView) findViewById(R.id.xc_define_fwnr);
		tv_ddje = (TextView) findViewById(R.id.xc_define_ddje);
		tv_xdsj = (TextView) findViewById(R.id.xc_define_xdsj);
		tv_yzzt = (TextView) findViewById(R.id.xc_define_yzzt);
		btn_define = (Button) findViewById(R.id.xc_define_btn_define);
		img = (ImageView) findViewById(R.id.xc_define_tv_yzxx);
	}

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				XcDefineActivity.this.finish();
				break;
			}
		}
	};

	public void initXcData() {
		dialog = Util.createLoadingDialog(XcDefineActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("orderId", str_orderId);
		params.put("consumeCode", str_consumeCode);
		Client.post("http://app.shopservice.example/shopapi/order/getOrder", params, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "验证洗车：" + response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");
					if (status == 200) {
						dialogDismiss();
						JSONObject dataJson = json.optJSONObject("data");
						tv_name.setText(dataJson.optString("userName"));
						tv_fwnr.setText(dataJson.optString("description"));
						double do_salePrice = dataJson.optDouble("salePrice");
						// Formats to two decimals behind a yuan sign: 25.5 becomes "¥25.50".
						tv_ddje.setText("¥"+String.format("%.2f",do_salePrice));
						tv_xdsj.setText(dataJson.optString("createTime"));
						tv_yzzt.setText(dataJson.optString("statusNote"));
					    str_orderId = dataJson.optString("orderId");
					    // Only an order status of 2 shows the confirm button; any other value
					    // hides it, so the consume request cannot be started from this screen.
					    if(dataJson.optInt("status") == 2){
					    	btn_define.setVisibility(View.VISIBLE);
					    }else{
					    	btn_define.setVisibility(View.GONE);
					    }
					    String qrCodeHeader = dataJson.optString("qrCodeHeader");
					    // qrCodeHeader picks the badge image; an unknown value leaves the image
					    // the layout set.
					    if("xc".equals(qrCodeHeader)){
					    	img.setImageResource(R.drawable.ptxcq);
					    }else if("yh".equals(qrCodeHeader)){
					    	img.setImageResource(R.drawable.ptyhq);
					    }else if("js".equals(qrCodeHeader)){
					    	img.setImageResource(R.drawable.ptmrq);
					    }
					} else if (status == 405) {
                    	// Request code 10 makes onActivityResult rerun the lookup after a login
                    	// that returns 1.
                    	Intent intent = new Intent(XcDefineActivity.this, LoginActivity.class);
                    	intent.putExtra("flag", true);
					    startActivityForResult(intent, 10);
					} else {
						// Any other status closes the screen and shows the server message; a parse
						// failure below also shows a format toast and closes it.
						XcDefineActivity.this.finish();
						Util.displayToast(XcDefineActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(XcDefineActivity.this, "数据格式不对！");
					XcDefineActivity.this.finish();
				}

			}

			// A failed lookup also closes the screen.
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(XcDefineActivity.this, R.string.netNull);
				XcDefineActivity.this.finish();
			}

		});
	}
	
	public void define(View view){
		initXcDefineData();
	}
	/**
	 * Sends the same pair as the lookup, which by now carries the server's order id when the
	 * lookup succeeded.
	 */
	public void initXcDefineData() {
		dialog = Util.createLoadingDialog(XcDefineActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("orderId", str_orderId);
		params.put("consumeCode", str_consumeCode);
		Log.i(TAG, "AAAAAAAAorderId:"+str_orderId+"$$$consumeCode:"+str_consumeCode);
		Client.post("http://app.shopservice.example/shopapi/order/consume", params,new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "验证洗车：" + response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");
					if (status == 200) {
						dialogDismiss();
						Intent intent = new Intent(XcDefineActivity.this, CaptureSuccessActivity.class);
						// This screen stays open underneath the success screen.
						startActivity(intent);
					
					} else if(status ==405){
						Util.displayToast(XcDefineActivity.this, message);
						Intent intent = new Intent(XcDefineActivity.this, LoginActivity.class);
						intent.putExtra("flag", true);
						// Request code 20, distinct from the lookup's 10, makes onActivityResult
						// repeat the consume call rather than the lookup.
						startActivityForResult(intent, 20);
					}else {
						// Unlike the lookup, other statuses, parse errors and failures here keep
						// the screen open so confirm can be pressed again.
						Util.displayToast(XcDefineActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(XcDefineActivity.this, "数据格式不对！");
				}

			}

			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(XcDefineActivity.this, R.string.netNull);
			}

		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		if (requestCode == 10 && resultCode == 1) {
			initXcData();
		}else if(requestCode == 20 && resultCode == 1){
			initXcDefineData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void dialogDismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	public void getUserInfo() {
		// Missing keys are read as empty strings.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		password = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
