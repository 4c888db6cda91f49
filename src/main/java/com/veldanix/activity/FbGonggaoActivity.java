/*
 * Lets a logged-in shop post a notice. submit first checks the text with checkNull, then loads the
 * stored login record with getUserInfo. It takes the shop id and name from the record's "data"
 * array and posts them with the trimmed text and action "add" to the shop notice endpoint. A reply
 * with status "200" shows the server message and closes the screen; any other reply or a network
 * failure shows a message and keeps the text for another try.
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
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbGonggaoActivity extends Activity {
	private static final String TAG = "FbGonggaoActivity";

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private EditText contentEt;

	private Dialog dialog = null;
	
	private String savedMobile;
	private String savedPwd;
	/**
	 * Stays empty until submit calls getUserInfo, which fills it just before it is parsed.
	 */
	private String loginsuccessinfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fb_gonggao);

		initView();
	}

	public void initView() {
		top_panel = findViewById(R.id.fb_gg_panel_top);// 顶部控件
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);// 顶部顶部标题
		top_title.setText("发布公告");

		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);// 顶部左侧返回按钮
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);// 顶部右侧工具按钮

		contentEt = (EditText) findViewById(R.id.fb_gg_content);
	}

	/**
	 * Takes a View so it can act as a click handler; nothing is shown or sent beyond a toast when
	 * checkNull fails.
	 */
	public void submit(View v) {
		if (checkNull()) {
			
			dialog = Util.createLoadingDialog(this, "请稍候。。。");// 创建加载的dialog
			dialog.show();
			
			RequestParams params = new RequestParams();
			params.put("a", "add");
			
			getUserInfo();// 获取用户信息
			
			// 得到登录成功的信息
			String shopId = "";
			// Both stay empty if the login record is empty or unreadable, and the notice is still
			// posted with an empty shopid and name.
			String shopName = "";
			JSONObject json;
			try {
				json = new JSONObject(loginsuccessinfo);
				if (json != null && !json.equals("")) {

					JSONArray jsonArray = json.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each pass reads element 0, so both values come from the first entry; an
						// empty array leaves them empty.
						JSONObject ob = jsonArray.getJSONObject(0);
						shopId = ob.optString("id");
						shopName = ob.optString("shop_name");
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.i(TAG, "shopId:"+shopId+"shopName:"+shopName);
			
			params.put("shopid", shopId);
			params.put("name", shopName);
			params.put("remark", contentEt.getText().toString().trim());

			Client.post("http://203.0.113.6:1753/business/shopnotice.aspx", params,
					new AsyncHttpResponseHandler() {

						public void onSuccess(String content) {
							// The dialog is dismissed before parsing, so a malformed reply only
							// adds a format-error toast.
							dialogDismiss();
							Log.i(TAG, "发布店铺公告："+content);
							
							try {
								JSONObject json = new JSONObject(content);

								String status = json.optString("status");
								String message = json.optString("message");

								if ("200".equals(status)) {
									Util.displayToast(FbGonggaoActivity.this, message);
									finish();
								} else {
									Util.displayToast(FbGonggaoActivity.this, message);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(FbGonggaoActivity.this, "数据格式有误!");
							}
						}

						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
							Util.displayToast(FbGonggaoActivity.this, R.string.netNull);
						}
					});

		}
	}

	/**
	 * Trims before both checks, so whitespace-only text counts as empty; 200 trimmed characters
	 * pass and 201 are rejected.
	 */
	public boolean checkNull() {
		boolean complete = false;

		if ("".equals(contentEt.getText().toString().trim())) {
			 Util.displayToast(FbGonggaoActivity.this, "请输入发布的公告内容！");
		} else if (contentEt.getText().toString().trim().length() > 200) {
			Util.displayToast(FbGonggaoActivity.this, "最多输入200字，请精简！");
		} else {
			complete = true;
		}

		return complete;
	}
	
	public void getUserInfo() {
		// 设置SharePreferences存储
		SharedPreferences sharedPreferences = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		// 用标签取出保存的信息
		savedMobile = sharedPreferences.getString("phone", "");
		savedPwd = sharedPreferences.getString("pwd", "");
		loginsuccessinfo = sharedPreferences.getString("loginsuccessinfo", "");
	}
	
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
