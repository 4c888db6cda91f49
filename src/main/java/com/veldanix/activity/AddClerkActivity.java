/*
 * Adds a clerk to the logged-in user's shop. getPhoneState validates the phone field and posts the
 * number to the phone-check endpoint. add validates the phone and nickname, reads the shop id from
 * the login response cached in the "login" SharedPreferences, and posts all three values to the
 * add endpoint. Both requests share the loading dialog field and close it first in every callback.
 * A successful add closes the parent activity, opens ClerkTabActivity and finishes this activity.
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
import android.view.Window;
import android.widget.EditText;

import com.veldanix.R;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClerkActivity extends Activity {
	private static final String TAG = "AddClerkActivity";
	private EditText phone;
	private EditText name;
	public String nick_name = "";
	/**
	 * Created only after validation passes, so it may still be null when dialogDismiss runs. Each
	 * new request replaces it.
	 */
	private Dialog dialog = null;
	/**
	 * Set only when the phone check answers "200", and never reset by a later failed check.
	 */
	public String xierhaoState = "";
	public String mobile;
	/**
	 * Raw JSON text stored at login. getUserInfo fills it, and it is empty when nothing was
	 * stored.
	 */
	private String loginsuccessinfo;

	private String savedMobile;
	private String savedPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_clerk);
		initView();
	}

	protected void initView() {
		phone = (EditText) findViewById(R.id.add_clerk_phone);
		name = (EditText) findViewById(R.id.add_clerk_clerk_name);

	}

	/**
	 * 验证填写信息
	 */
	private boolean checkYzmNull() {
		boolean result = false;
		// Checks run in order and stop at the first failure, each with its own toast: empty, not
		// starting with "1", then not exactly 11 characters after trimming. The empty check comes
		// first so that substring(0, 1) always has a character to read. For example, "12345678901"
		// passes, while "1234" fails only the length check.
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入电话号码！");
		} else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(this, "请输入正确的电话号段！");
		} else if (phone.getText().toString().trim().length() != 11) {
			Util.displayToast(this, "请输入正确的电话号码！");
		} else {
			result = true;
		}
		return result;
	}

	public void getPhoneState(View view) {
		if (checkYzmNull()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			mobile = phone.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("a", "testphone");
			params.put("mobile", mobile);

			Client.post("http://203.0.113.6:1753/waiter/testphone.aspx", params, this, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					// Dismisses first so the spinner closes no matter what the response holds.
					dialogDismiss();
					Log.i(TAG, "取号码状态：" + content);
					// An empty body, unparsable JSON or a status other than "200" each ends in a
					// toast. The server's message is shown for both success and error statuses.
					if (!"".equals(content)) {
						try {
							JSONObject root = new JSONObject(content);
							String status = root.optString("status");
							String message = root.optString("message");

							if ("200".equals(status)) {
								xierhaoState = status;
								Util.displayToast(AddClerkActivity.this, message);

							} else {
								Util.displayToast(AddClerkActivity.this, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(AddClerkActivity.this, "数据格式有误!");
						}
					} else {
						Util.displayToast(AddClerkActivity.this, "服务器无数据返回！");
					}
				}

				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(AddClerkActivity.this, R.string.netNull);
				}
			});

		}

	}

	/**
	 * 验证填写信息
	 */
	private boolean checkNull() {
		// Applies the same phone rules as checkYzmNull, then requires a non-empty nickname as the
		// final check.
		boolean result = false;
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入电话号码！");
		} else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(this, "请输入正确的电话号段！");
		} else if (phone.getText().toString().trim().length() != 11) {
			Util.displayToast(this, "请输入正确的电话号码！");
		} else if (name.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入店员昵称！");
		} else {
			result = true;
		}
		return result;
	}

	public void add(View view) {
		if (checkNull()) {

			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			mobile = phone.getText().toString().trim();
			nick_name = name.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("a", "waiteradd");
			// 电话号
			params.put("mobile", mobile);
			// 昵称、
			params.put("name", nick_name);
			// 店铺id
			getUserInfo();
			// getUserInfo must run first so that loginsuccessinfo holds the stored login JSON. If
			// that text is empty, is not JSON or lacks a "data" array, the JSONException is
			// caught, shop_id stays empty and the request is still sent.
			String shop_id = "";
			try {
				JSONObject root = new JSONObject(loginsuccessinfo);
				if (root != null && !root.equals("")) {
					JSONArray json = root.getJSONArray("data");

					// Every pass reads element 0, so shop_id ends as the first element's id when
					// "data" is non-empty and stays empty when the array is empty.
					for (int i = 0; i < json.length(); i++) {
						JSONObject obj = json.getJSONObject(0);
						String id = obj.optString("id");
						String shop_name = obj.optString("shop_name"); // 店铺名
						String type = obj.optString("type");
						Log.i(TAG, "认领车辆： id:" + id + " shop_name:" + shop_name + " type:" + type);
						shop_id = id;
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.put("shopid", shop_id);

			Client.post("http://203.0.113.6:1753/waiter/waiteradd.aspx", params, this, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "添加小二：" + content);
					if (!"".equals(content)) {
						try {
							JSONObject root = new JSONObject(content);
							String status = root.optString("status");
							String message = root.optString("message");

							if ("200".equals(status)) {
								Util.displayToast(AddClerkActivity.this, message);

								// Closes the parent activity as well as this one, so both are
								// replaced by a freshly started ClerkTabActivity.
								AddClerkActivity.this.getParent().finish();

								Intent mt_intent = new Intent(AddClerkActivity.this, ClerkTabActivity.class);
								startActivity(mt_intent);
								AddClerkActivity.this.finish();

							} else {
								Util.displayToast(AddClerkActivity.this, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(AddClerkActivity.this, "数据格式有误!");
						}
					} else {
						Util.displayToast(AddClerkActivity.this, "服务器无数据返回！");
					}
				}

				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(AddClerkActivity.this, R.string.netNull);
				}
			});

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back only finishes this activity and reports the key as handled, while other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 关闭加载
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void getUserInfo() {
		// 往SharedPreferences中取值,需要SharedPreferences对象。
		SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		savedMobile = sp.getString("phone", "");
		savedPwd = sp.getString("pwd", "");
		loginsuccessinfo = sp.getString("loginsuccessinfo", "");
	}
}
