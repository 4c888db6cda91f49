/*
 * Resets a forgotten password in two server steps: a code request for the entered mobile number,
 * then a submission of that code with the new password. Each step validates the fields first and
 * shows a loading dialog held in the shared dialog field. It then posts through Client with a
 * callback that dismisses the dialog and toasts the server message. A successful code request
 * starts a one-second Handler countdown that locks the code button until it reaches zero. A
 * successful reset clears the stored login record, returns result 1 and closes the screen.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.veldanix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity {

	private static final String TAG = "FindPwdActivity";

	private EditText phone;
	private EditText yanzhengma;
	private EditText pwd;
	private EditText pwd2;
	/**
	 * Set from the phone field when a code is requested; define reads the field again rather than
	 * this value.
	 */
	public String mobile = ""; // 电话号码 	
	private View top_panel; // 头部
	private Button left_button, right_button;
	private TextView top_title;
	private Dialog dialog = null;
	private Button get_yzm_button;

	// 验证码按钮倒计时（秒）
	private int recLen = 120;
	/**
	 * Each message with what=1 is one countdown tick. It decrements, shows the remaining seconds
	 * and, while above zero, posts the next tick one second later with the button locked. At zero
	 * it restores the label, resets to 120 and unlocks. Example: the first tick shows "119秒" and
	 * the 120th reaches 0 and restores the label.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Log.i(TAG, "倒计时："+recLen);
					recLen--;
					get_yzm_button.setText(recLen + "秒");
					if(recLen > 0) {
						Message message = handler.obtainMessage(1);
						handler.sendMessageDelayed(message, 1000);
						get_yzm_button.setFocusable(false);
						get_yzm_button.setClickable(false);
					}else{
						get_yzm_button.setText("获取验证码");
						recLen = 120;
						get_yzm_button.setFocusable(true);
						get_yzm_button.setClickable(true);
					}
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
		setContentView(R.layout.activity_find_pwd);
		initView();
	}

	/**
	 * Must run after setContentView because every lookup searches the inflated layout; the header
	 * widgets are found inside the top panel view.
	 */
	protected void initView() {
		top_panel = findViewById(R.id.find_pwd_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("找回密码");

		phone = (EditText) findViewById(R.id.find_pwd_et_phone);
		yanzhengma = (EditText) findViewById(R.id.find_pwd_et_yanzhengma);
		pwd = (EditText) findViewById(R.id.find_pwd_et_pwd);
		pwd2 = (EditText) findViewById(R.id.find_pwd_et_pwd2);
		get_yzm_button = (Button) findViewById(R.id.find_pwd_btn_getYzm);
	}

	/**
	 * 点击空白处，收起键盘
	 * 
	 * @param view
	 */
	public void allClick(View view) {
		// Uses the decor view's window token, so the keyboard is hidden whichever field currently
		// has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 判断电话号码等是否为空
	 * 
	 * @return
	 */
	private boolean checkYzmNull() {
		// Checks run in order and stop at the first failure, so only one toast appears. The empty
		// check comes first so substring(0, 1) never sees an empty string. Example: "23800000000"
		// fails the leading-1 check; "1380000" passes it but fails the length-11 check.
		boolean flag = false;
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入手机号码！");
		} else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(this, "请输入正确的手机号段！");
		} else if (phone.getText().toString().trim().length() != 11) {
			Util.displayToast(this, "请输入正确的手机号码！");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 找回密码获取验证码
	 */
	public void findPwdGetYZM(View v) {
		// Takes a View so it can serve as a click handler; nothing is sent unless checkYzmNull
		// passes.
		if (checkYzmNull()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			mobile = phone.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("phone", mobile);
			Client.post(
					"http://app.shopservice.example/api/user/setPasswordCode", params,
					FindPwdActivity.this, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							Log.i(TAG, "取验证码：" + response);
							// An empty body gets its own message, while a non-empty body that is
							// not JSON lands in the JSONException branch.
							if (!"".equals(response)) {
								try {
									JSONObject json = new JSONObject(response);
									String status = json.optString("status");
									String message = json.optString("message");
									// optString turns a numeric status into text, so both 200 and
									// "200" from the server match here.
									if ("200".equals(status)) {
										Util.displayToast(FindPwdActivity.this, message);
										// Clearing pending ticks first keeps a single countdown
										// chain, so a second success cannot make the seconds drop
										// twice as fast.
										FindPwdActivity.this.handler.removeMessages(1);
										Message msg = FindPwdActivity.this.handler.obtainMessage(1);
										FindPwdActivity.this.handler.sendMessageDelayed(msg,1000);
									}else {// 返回状态码不为200
											// 错误提示
										dialogDismiss();
										Util.displayToast(	
												FindPwdActivity.this,
												message);
									}
								} catch (JSONException e) {
									dialogDismiss();
									e.printStackTrace();
									Util.displayToast(	
											FindPwdActivity.this,
											"数据格式有误!");
								}
							} else {// 返回字符为空
								dialogDismiss();
								Util.displayToast(
										FindPwdActivity.this,
										"服务器无数据返回！");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString()
									+ "###" + content);
							Util.displayToast(FindPwdActivity.this,
									R.string.netNull);
						}
					});
		}
	}

	/**
	 * 判断各个等是否为空
	 * 
	 * @return
	 */
	private boolean checkNull() {
		boolean flag = false;
		// Reuses the phone checks, then requires a code and both passwords, and finally requires
		// the trimmed passwords to match; for example "abc " and "abc" count as equal.
		if (checkYzmNull()) {
			if (yanzhengma.getText().toString().trim().equals("")) {
				Util.displayToast(this, "请输入验证码");
			} else if (pwd.getText().toString().trim().equals("")) {
				Util.displayToast(this, "请输入密码");
			} else if (pwd2.getText().toString().trim().equals("")) {
				Util.displayToast(this, "请再次输入密码");
			} else if (!pwd.getText().toString().trim()
					.equals(pwd2.getText().toString().trim())) {
				Util.displayToast(this, "两次密码输入不一致");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 完成
	 */
	public void define(View v) {
		if (checkNull()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			// Values are read from the fields at submit time, so a number edited after requesting
			// the code is the one sent.
			String vcode = yanzhengma.getText().toString().trim();
			String newPwd = pwd.getText().toString().trim();
			String phoneNum = phone.getText().toString().trim();
			RequestParams param = new RequestParams();
			param.put("code", vcode);
			param.put("phone", phoneNum);
			param.put("password", newPwd);

			Client.post(
					"http://app.shopservice.example/api/user/setPassword", param,
					FindPwdActivity.this, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.i(TAG, "第二步找回密码：" + response);
							dialogDismiss();
							if (!"".equals(response)) {
								try {
									JSONObject json = new JSONObject(response);
									String status = json.optString("status");
									String message = json.optString("message");
									if ("200".equals(status)) {
										dialogDismiss();
										Util.displayToast(FindPwdActivity.this, message);
										// This version blanks only the stored login response and
										// password and keeps the phone, so the login screen can
										// still prefill the number.
										clearUserInfo();
										// Result code 1 with no data tells a caller that started
										// this screen for a result that the reset succeeded.
										setResult(1, null);
										finish();
									} else {// 返回状态码不为200
											// 错误提示
										dialogDismiss();
										Util.displayToast(
												FindPwdActivity.this,
												message);
									}
								} catch (JSONException e) {
									dialogDismiss();
									e.printStackTrace();
									Util.displayToast(
											FindPwdActivity.this,"数据格式有误!");
								}
							} else {// 返回字符为空
								dialogDismiss();
								Util.displayToast(
										FindPwdActivity.this,"服务器无数据返回！");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
							Util.displayToast(FindPwdActivity.this,R.string.netNull);
						}
					});
		}

	}

	/**
	 * Only the header's left button is handled; it closes the screen without setting a result.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				FindPwdActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * Back is always consumed and just closes the screen; every other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			consumed = true;
			this.finish();
			break;
		}
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	/**
	 * Shared by both request callbacks. The null and isShowing checks make repeated calls
	 * harmless, and the success paths do call it more than once.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * commit writes synchronously, so the cleared values are stored before finish runs.
	 */
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", Activity.MODE_PRIVATE);
		Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("pwd", "");
		editor.commit();
	}

	// 离开界面时停止验证码倒计时
	@Override
	protected void onDestroy() {
		// Without this, queued ticks would keep updating the button after the screen is destroyed.
		handler.removeMessages(1);
		super.onDestroy();
	}
}
