/*
 * Signs a shop clerk in and remembers the credentials for the next visit. onCreate records the app
 * version, loads any saved phone, password and login response, and prefills the fields from them.
 * login packs the phone, password and push token into an EncryptData payload and posts it. On
 * status 200 it rejects accounts without a shop, then registers push under the user id, stores the
 * response and credentials, and moves on. Depending on the starting intent, it either returns
 * result 1 to its caller or opens MainTabActivity; leaving without logging in returns result 2.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.EncryptData;
import com.veldanix.utils.Util;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";

	private EditText phone, pwd;// 用户名，密码
	private View top_panel; // 头
	private Button left_button, right_button;
	private TextView top_title;
	/**
	 * Filled by getUserInfo from the "login" preferences, where a missing key reads as an empty
	 * string.
	 */
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;
	private Dialog dialog = null;
	/**
	 * Read from the starting intent; when true, a successful login returns result 1 to the caller
	 * instead of opening MainTabActivity.
	 */
	boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
		setContentView(R.layout.activity_login);
		flag=getIntent().getBooleanExtra("flag", false);
		//保存版本号
		SharedPreferences settings = getSharedPreferences("set", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Rewritten on every launch, so the "set" preferences always hold the running version
		// name.
		editor.putString("versionName", Util.getVerName(this));
		editor.commit();
		// Must come before initView, which reads savedMobile and savedPwd to prefill the fields.
		getUserInfo();//获取用户信息
		initView();
	}

	protected void initView() {
		top_panel = findViewById(R.id.login_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		// The left button is hidden, so clickListener is never triggered from this header as laid
		// out.
		left_button.setVisibility(View.GONE);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("登录");

		phone = (EditText) findViewById(R.id.login_phone);
		pwd = (EditText) findViewById(R.id.login_pwd);
		// 如果存在未退出的用户名和密码就自动填充到输入框里
		if (!"".equals(savedMobile)) {
			// The password is filled together with the phone; after the reset screen blanks "pwd",
			// only the number appears.
			phone.setText(savedMobile);
			pwd.setText(savedPwd);
		}
	}

	/**
	 * 判断用户名，密码是否为空
	 * 
	 * @return
	 */
	public boolean checkNull() {
		// The first empty field gets a toast and stops the check; values are compared after trim.
		boolean flag = false;
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入商户手机号码");
		} else if (pwd.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入商户密码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 点击空白处，收起键盘
	 * 
	 * @param view
	 */
	public void allClick(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	public void login(View v) {
		if (checkNull()) {

			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			String mobile = phone.getText().toString().trim();
			String password = pwd.getText().toString().trim();

			RequestParams params = new RequestParams();
			// The push service token is sent with the credentials so the server can reach this
			// device.
			String str_token = XGPushConfig.getToken(this);
			Log.i(TAG, "str_token11:" + str_token);
			String data = "";
			// If building the payload throws, data stays empty and the request is still posted.
			try {
				EncryptData enData = new EncryptData();
				enData.put("phone", mobile);
				enData.put("password", password);
				enData.put("pushToken", str_token);
				data = enData.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			params.put("type", "1");
			params.put("data", data);
			Client.post("http://app.shopservice.example/api/user/signIn",
					params, this, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, "登陆："+response);
							dialogDismiss();
							try {
								JSONObject json = new JSONObject(response);
								// optInt yields 0 when status is missing or not numeric, so only
								// an exact 200 counts as success.
								int status = json.optInt("status");
								String message = json.optString("message");
								if (status==200) {// 服务器返回商户信息
										// 保存登陆信息，以便下次自动填充到输入框

									if(json.optJSONObject("data").optInt("shopId")<1){
										// A shopId below 1, including a missing one read as 0, is
										// refused, and nothing is stored or registered.
										Util.displayToast(LoginActivity.this, "只有店员才能登陆！");
									}else{
									
										SharedPreferences pres = getSharedPreferences(
												"login", Activity.MODE_PRIVATE);
										Editor editor = pres.edit();
										int userId=json.optJSONObject("data").optInt("userId");
										
										Log.i(TAG, "userid:"+userId);
										// Registers push under the user id as the account; the
										// outcome is only logged and does not hold up the login.
										XGPushManager.registerPush(LoginActivity.this, ""+userId,  
											    new XGIOperateCallback() {  
											        @Override  
											        public void onSuccess(Object data, int flag) {  
											            Log.i(TAG, "注册成功，设备token为：" + data);  
											        }  
											        @Override  
											        public void onFail(Object data, int errCode, String msg) {  
											        	Log.i(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);  
											        }  
											        });
										// The whole response is kept as loginsuccessinfo, and the
										// phone and password are kept for the next prefill.
										editor.putString("userid", userId+"");
										editor.putString("loginsuccessinfo",response);
										editor.putString("phone", mobile);
										editor.putString("pwd", password);
										editor.commit();
										// Both branches finish this screen, so the success toast
										// below is shown after it has started closing.
										if(flag) {
											setResult(1);
											finish();
										}else{
										Intent intent = new Intent(
												LoginActivity.this,
												MainTabActivity.class);
										startActivity(intent);
										finish();
										}
										Util.displayToast(LoginActivity.this,
												message);
									}
									
								} else {// 返回状态码不为200
										// 错误提示
									dialogDismiss();
									Util.displayToast(LoginActivity.this,
											message);
								}

							} catch (JSONException e) {
								dialogDismiss();
								e.printStackTrace();
								Util.displayToast(LoginActivity.this, "数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ content);
							Util.displayToast(LoginActivity.this,
									R.string.netNull);
						}

					});
		}

	}

	// 跳到找回密码页面
	public void findPwd(View v) {
		// Started without a request code, so the result set by FindPwdActivity is never delivered
		// here.
		Intent intent = new Intent(this, FindPwdActivity.class);
		startActivity(intent);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				// Result 2 tells the caller the user left without logging in.
				setResult(2, null);
				finish();
				break;
			}
		}
	};

	//拨打专属客服热线电话
	public void phoneClick(View v) {
		Uri uri = Uri.parse("tel:0100000000");
		// ACTION_CALL places the call directly instead of opening the dialer, which requires the
		// call-phone permission.
		Intent call = new Intent(Intent.ACTION_CALL, uri);
		startActivity(call);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the codes and does not act on any result.
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			consumed = true;
			// Back behaves like the header button: it reports result 2 and closes the screen.
			setResult(2, null);
			this.finish();
			break;
		}
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", Activity.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");// 没有时返回默认值
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	/**
	 * Unlike the reset screen's version, this also blanks the stored phone, so nothing is
	 * prefilled afterwards.
	 */
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", Activity.MODE_PRIVATE);
		Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("phone", "");
		editor.putString("pwd", "");
		editor.commit();
	}
}
