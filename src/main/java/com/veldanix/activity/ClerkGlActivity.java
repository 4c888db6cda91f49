/*
 * Lets the user manage a shop's clerks: on creation it reads the "login" preferences, wires the
 * views and posts for the clerk list, which is parsed into Clerk objects and shown through a
 * ClerkListAdapter. Adding a clerk takes two steps: getPhoneState posts the phone number to
 * request a code and starts a 120-second countdown on the code button through the handler, then
 * add/initData posts phone, name and code and refreshes the list on status 200. A 405 status opens
 * LoginActivity with request code 10, and a result of 1 from it resubmits the add. A result of 1
 * from ClerkDetailActivity (request code 5) reloads the list, and all three requests share one
 * dialog field that dialogDismiss closes.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.adatper.ClerkListAdapter;
import com.veldanix.bean.Clerk;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClerkGlActivity extends Activity {
	private static final String TAG = "ClerkGlActivity";// 调试用TAG

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private EditText phone, name, yzm;
	private Button get_yzm_button;
	private ListView listView;
	private String loginsuccessinfo;

	public String mobile;
	public String nick_name = "";// 店员手机以及名称
	private Dialog dialog = null;
	public String xierhaoState = "";
	ClerkListAdapter clerkListAdapter = null;
	private String savedMobile;
	private String savedPwd;

	/**
	 * Seconds left on the code button; counted down by the handler and set back to 120 when it
	 * reaches zero, so the next countdown starts fresh.
	 */
	private int recLen = 120;
	/**
	 * Message 1 is one tick of the countdown: each tick decrements recLen, shows it, and re-posts
	 * itself one second later while recLen stays above zero; at zero the button label and
	 * clickability are restored. Example: starting at 120 the first tick shows 119, and after 120
	 * ticks the button shows its label again.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i(TAG, "倒计时：" + recLen);
				recLen--;
				get_yzm_button.setText(recLen + "秒");
				// Keeping the button unclickable on every tick blocks a second code request while
				// the countdown runs.
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);// 发送延时消息
					get_yzm_button.setFocusable(false);
					get_yzm_button.setClickable(false);
				} else {
					get_yzm_button.setText("获取验证码");
					recLen = 120;
					get_yzm_button.setFocusable(true);
					get_yzm_button.setClickable(true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题头
		setContentView(R.layout.activity_clerk_gl);

		// getUserInfo runs before initView and the list request, so the stored login values are
		// loaded first.
		getUserInfo();
		initView();

		// The list loads on every creation, and its loading dialog takes over the shared dialog
		// field.
		postClerkList();

	}

	protected void initView() {
		top_panel = findViewById(R.id.add_clerk_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");// 按钮显示文字
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店员管理");// 标题显示文字
		phone = (EditText) findViewById(R.id.add_clerkkk_phone);
		name = (EditText) findViewById(R.id.add_clerk_clerk_name);
		yzm = (EditText) findViewById(R.id.add_clerk_yzm);
		get_yzm_button = (Button) findViewById(R.id.add_clerk_btn_getyzm);

		listView = (ListView) findViewById(R.id.clerk_list_new_list);// 店员的列表
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the Clerk built in postClerkList and is passed whole to the detail
				// screen; request code 5 is matched in onActivityResult.
				Clerk clerk = (Clerk) parent.getItemAtPosition(position);
				Log.i(TAG, "clerk:" + clerk.getClerkName() + "   "
						+ clerk.getClerkPhone());
				Intent intent = new Intent(ClerkGlActivity.this,
						ClerkDetailActivity.class);
				intent.putExtra("Clerk", clerk);
				startActivityForResult(intent, 5);
			}
		});

	}

	/**
	 * Validates only the phone for the code request: it must be non-empty, start with "1" and be
	 * exactly 11 characters; the first failing rule shows its toast and false is returned. Empty
	 * is tested first, so substring(0, 1) never runs on an empty string.
	 */
	private boolean checkYzmNull() {
		boolean result = false;
		Log.i(TAG, "ss:" + phone.getText().toString().trim());

		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(ClerkGlActivity.this, "请输入店员手机号！");
		} else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(ClerkGlActivity.this, "请输入正确的手机号段！");
		} else if (phone.getText().toString().trim().length() != 11) {
			Util.displayToast(ClerkGlActivity.this, "请输入正确的手机号码！");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	public void getPhoneState(View view) {
		// The new loading dialog replaces whatever the field held, so dialogDismiss only ever
		// closes the latest one.
		if (checkYzmNull()) {
			dialog = Util.createLoadingDialog(ClerkGlActivity.this, "请稍候。。。");
			dialog.show();
			mobile = phone.getText().toString().trim();
			RequestParams rps = new RequestParams();
			rps.put("phone", mobile);
			Client.post("http://app.shop.example/shopapi/clerk/addCode", rps, this,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							Log.i(TAG, "取号码状态：" + response);
							if (!"".equals(response)) {
								try {
									JSONObject json = new JSONObject(response);
									String parseCode = json.optString("status");
									String parseMsg = json.optString("message");
									// Status is compared as a string here, and optString turns a
									// numeric 200 into "200", so either form matches.
									if ("200".equals(parseCode)) {
										Util.displayToast(ClerkGlActivity.this,
												parseMsg);
										// Removing any pending tick before posting a new one keeps
										// a single countdown chain, so overlapping chains cannot
										// speed up the timer.
										handler.removeMessages(1);
										Message message = handler
												.obtainMessage(1);
										handler.sendMessageDelayed(message,
												1000);// 发送延时消息
									} else {
										Util.displayToast(ClerkGlActivity.this,
												parseMsg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(ClerkGlActivity.this,
											"数据格式有误!");

								}
							} else {
								Util.displayToast(ClerkGlActivity.this,
										"服务器无数据返回！");
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ content);
							Util.displayToast(ClerkGlActivity.this,
									R.string.netNull);
						}
					});
		}

	}

	/**
	 * Applies the same phone rules as checkYzmNull, then requires a non-empty name and code; the
	 * checks run in order and only the first failure is reported.
	 */
	private boolean checkNull() {
		boolean result = false;
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(ClerkGlActivity.this, "请输入店员手机号！");
		} else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(ClerkGlActivity.this, "请输入正确的手机号段！");
		} else if (phone.getText().toString().trim().length() != 11) {
			Util.displayToast(ClerkGlActivity.this, "请输入正确的手机号码！");
		} else if (name.getText().toString().trim().equals("")) {
			Util.displayToast(ClerkGlActivity.this, "请输入店员名称！");
		} else if (yzm.getText().toString().trim().equals("")) {
			Util.displayToast(ClerkGlActivity.this, "请输入验证码！");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 新建店员按钮
	 * 
	 * @param view
	 */
	public void add(View view) {
		// add is the click entry, while initData holds the submission so onActivityResult can run
		// it again after a re-login.
		initData();
	}

	/**
	 * 提交新建店员
	 */
	public void initData() {
		if (checkNull()) {
			dialog = Util.createLoadingDialog(ClerkGlActivity.this, "请稍候。。。");
			dialog.show();
			// mobile and nick_name are stored in fields, overwriting any phone kept from an
			// earlier code request.
			mobile = phone.getText().toString().trim();
			nick_name = name.getText().toString().trim();
			RequestParams rps = new RequestParams();
			rps.put("phone", mobile);
			rps.put("name", nick_name);
			rps.put("code", yzm.getText().toString().trim());
			Client.post("http://app.shop.example/shopapi/clerk/add", rps, this,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							Log.i(TAG, "添加小二：" + response);
							if (!"".equals(response)) {
								try {
									JSONObject json = new JSONObject(response);
									// Status is read as an int here; optInt gives 0 when it is
									// missing, which falls through to the generic toast branch.
									int parseCode = json.optInt("status");
									String parseMsg = json.optString("message");
									if (parseCode == 200) {
										Util.displayToast(ClerkGlActivity.this,
												parseMsg);
										phone.setText("");
										name.setText("");
										yzm.setText("");
										// Setting recLen to 0 while a tick is pending makes that
										// tick decrement it to -1, fail the recLen > 0 test and
										// reset the button to idle with recLen back at 120.
										if (handler.hasMessages(1)) recLen = 0;
										postClerkList();
									} else if (parseCode == 405) {
										Util.displayToast(ClerkGlActivity.this,
												parseMsg);
										Intent intent = new Intent(
												ClerkGlActivity.this,
												LoginActivity.class);
										intent.putExtra("flag", true);
										startActivityForResult(intent, 10);
									} else {
										Util.displayToast(ClerkGlActivity.this,
												parseMsg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(ClerkGlActivity.this,
											"数据格式有误!");

								}
							} else {
								Util.displayToast(ClerkGlActivity.this,
										"服务器无数据返回！");
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ content);
							Util.displayToast(ClerkGlActivity.this,
									R.string.netNull);
						}
					});
		}

	}

	/**
	 * 获取店员列表
	 */
	public void postClerkList() {
		// Every branch of both callbacks below dismisses this dialog.
		dialog = Util.createLoadingDialog(ClerkGlActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams rps = new RequestParams();
		Client.post("http://app.shop.example/shopapi/clerk/list", rps,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "所有店员返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							int parseCode = json.optInt("status");
							String parseMsg = json.optString("message");
							if (parseCode == 200) {
								dialogDismiss();
								if (json != null && !json.equals("")) {
									List<Clerk> clerkList = new ArrayList<Clerk>();
									// Each entry maps userId (turned into a string), userName,
									// phone and addDate onto a new Clerk.
									JSONArray jar = json.optJSONArray("list");
									for (int i = 0; i < jar.length(); i++) {
										JSONObject jsonData = jar
												.getJSONObject(i);
										Clerk clerk = new Clerk();
										clerk.setClerkId(jsonData
												.optInt("userId") + "");
										clerk.setClerkName(jsonData
												.optString("userName"));
										clerk.setClerkPhone(jsonData
												.optString("phone"));
										clerk.setClerkRegDate(jsonData
												.optString("addDate"));
										clerk.setClerkJdCount("10");
										clerkList.add(clerk);
									}
									// A new adapter is built for every response rather than
									// updating the old one, so the list shows exactly the latest
									// server reply.
									clerkListAdapter = new ClerkListAdapter(
											ClerkGlActivity.this, clerkList,
											listView);
									listView.setAdapter(clerkListAdapter);
								}
							} else {
								// On a non-200 status, a JSON error or a network failure the list
								// is emptied, so clerks from an earlier load are not left on
								// screen after a failed refresh.
								dialogDismiss();
								clearList();
								Util.displayToast(ClerkGlActivity.this, parseMsg);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							clearList();// 清空列表
							Util.displayToast(ClerkGlActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						clearList();// 清空列表
						Util.displayToast(ClerkGlActivity.this,
								R.string.netNull);
					}
				});
	}

	/**
	 * Empties the list by setting a new adapter over an empty list, the same path a successful
	 * load with no entries would take.
	 */
	public void clearList() {
		List<Clerk> clerkList = new ArrayList<Clerk>();
		clerkListAdapter = new ClerkListAdapter(ClerkGlActivity.this,
				clerkList, listView);
		listView.setAdapter(clerkListAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// A result of 1 from the detail screen asks for the list to be reloaded.
		if ((requestCode == 5) && (resultCode == 1)) {
			postClerkList();
		}
		// 重新登录返回，重新提交新建店员
		if (requestCode == 10 && resultCode == 1) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the top-left button is registered with this listener, and it closes the screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the activity and consumes the key by returning true; other keys get
		// the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClerkGlActivity.this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The null and isShowing checks let every callback call this even when no dialog is open or it
	 * was already dismissed.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Reads phone, pwd and loginsuccessinfo from the private "login" preferences, each falling
	 * back to an empty string when absent.
	 */
	public void getUserInfo() {
		SharedPreferences sp = getSharedPreferences(
				"login", MODE_PRIVATE);
		savedMobile = sp.getString("phone", "");
		savedPwd = sp.getString("pwd", "");
		loginsuccessinfo = sp.getString("loginsuccessinfo",
				"");
	}

	// 离开界面时停止验证码倒计时
	@Override
	protected void onDestroy() {
		// Removing pending ticks stops the self-reposting countdown, so no tick updates the button
		// after the activity is destroyed.
		handler.removeMessages(1);
		super.onDestroy();
	}
}
