/*
 * Shows one clerk passed in by the caller and lets the user remove that clerk on the server.
 * onCreate reads the Clerk from the intent extras and fills four text views set up by initView.
 * delClick calls initData, which posts the clerk id and handles the reply. On success it sets
 * result code 1 and finishes. A 405 reply sends the user to LoginActivity, and a return with
 * result 1 from there makes onActivityResult post the removal again.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.bean.Clerk;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ClerkDetailActivity extends Activity {
	private static final String TAG = "ClerkDetailActivity";
	private TextView tv_phone, tv_tjrq, tv_jdsl;
	private TextView	tv_dyxm;
	private Button right_button;
	private TextView top_title;
	private View top_panel;
	private Button left_button;
	Clerk clerk=null;
	private Dialog dialog = null;
	private String loginsuccessinfo = "";
	private String savedPwd;
	private String savedMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clerk_detail);
		initView();
		// The caller must put a serializable Clerk under the key "Clerk"; without extras or that
		// key, the calls below throw a NullPointerException.
		Bundle bundle=getIntent().getExtras();
		clerk=new Clerk();
		clerk=(Clerk)bundle.getSerializable("Clerk");
		Log.i(TAG, clerk.getClerkId()+"  "+clerk.getClerkName()+"   "+clerk.getClerkPhone()+"   "+clerk.getClerkRegDate()+"  "+clerk.getClerkJdCount());
		// Concatenating with "" turns any value into text and shows a missing value as "null"
		// rather than failing.
		tv_dyxm.setText(""+clerk.getClerkName());
		tv_phone.setText(""+clerk.getClerkPhone());
		tv_tjrq.setText(""+clerk.getClerkRegDate());
		tv_jdsl.setText(""+clerk.getClerkJdCount());
	}

	public void initView() {
		top_panel = findViewById(R.id.clerk_detail_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店员详情");
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClerkDetailActivity.this.finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		tv_dyxm = (TextView) findViewById(R.id.clerk_detail_tv_dyxm);
		tv_phone = (TextView) findViewById(R.id.clerk_detail_tv_phone);// 手机号
		tv_tjrq = (TextView) findViewById(R.id.clerk_detail_tv_tjrq);// 添加日期
		tv_jdsl = (TextView) findViewById(R.id.clerk_detail_tv_jdsl);// 接待顾客数量

		getUserInfo();
	}

	public void delClick(View v) {
		initData();
	}
	public void initData() {
		// Kept in the field so dialogDismiss can close it from either response callback.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("userId",clerk.getClerkId());
		Client.post("http://app.shop.example/shopapi/clerk/remove",
				params, new AsyncHttpResponseHandler() {// 调用接口 删除店员
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "删除小二返回：" + content);
						// Closing the dialog first covers every branch below; the later calls are
						// harmless because dialogDismiss checks isShowing.
						dialogDismiss();
						try {
							JSONObject jsonObject = new JSONObject(content);
							// optInt gives 0 when status is absent, so such a reply falls into the
							// final branch and only shows the message.
							int status = jsonObject.optInt("status");
							String message = jsonObject.optString("message");
							if (status == 200) {
								dialogDismiss();
								// Result code 1 with no data tells the opening activity that the
								// clerk was removed.
								ClerkDetailActivity.this.setResult(1, null);
								ClerkDetailActivity.this.finish();
							} else if (status == 405) {
								Util.displayToast(ClerkDetailActivity.this,
										message);
								Intent intent = new Intent(
										ClerkDetailActivity.this,
										LoginActivity.class);
								intent.putExtra("flag", true);
								// Request code 10 ties the login screen's answer back to the retry
								// check in onActivityResult.
								startActivityForResult(intent, 10);
							} else {
								dialogDismiss();
								Util.displayToast(ClerkDetailActivity.this,
										message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(ClerkDetailActivity.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(ClerkDetailActivity.this,
								R.string.netNull);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// 重新登录返回
		if (requestCode == 10 && resultCode == 1) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getUserInfo() {
		SharedPreferences sp = this.getSharedPreferences("login",
				this.MODE_PRIVATE);
		savedMobile = sp.getString("phone", "");
		savedPwd = sp.getString("pwd", "");
		loginsuccessinfo = sp.getString("loginsuccessinfo", "");
	}
	public void dialogDismiss() {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}
}
