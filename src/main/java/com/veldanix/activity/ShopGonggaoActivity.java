/*
 * Lets a shop publish a notice of up to 200 characters and shows the first page of notices.
 * onCreate binds the views and loads the list. fabuClick runs initData, which validates with
 * checkNull, posts the content and on success clears the input and reloads the list. A 405 status
 * opens LoginActivity with request code 0x0a, and a result of 0x01 from there retries the post
 * through onActivityResult. Both requests share the single dialog field for their loading spinner,
 * which dialogDismiss closes.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.adatper.ShopNoticeListAdapter;
import com.veldanix.bean.ShopNotice;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGonggaoActivity extends Activity {

	private static final String TAG = "ShopGonggaoActivity";
	private String savedMobile, savedPwd;
	private View top_panel;
	private TextView top_title;
	private Button left_button, right_button;
	private EditText contentEt;
	/**
	 * Shared by the publish and list requests. Each new request overwrites it, so dialogDismiss
	 * reaches only the most recently created spinner.
	 */
	private Dialog dialog = null;

	private String loginsuccessinfo = "";
	private ListView listview;
	ShopNoticeListAdapter shopNoticeListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_gonggao);
		initView();
		postShopNotice();
	}

	public void initView() {
		top_panel = findViewById(R.id.shop_gg_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店铺公告");
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		contentEt = (EditText) findViewById(R.id.shop_gg_content);
		listview = (ListView) findViewById(R.id.shop_gg_listview);
	}

	/**
	 * Click entry point that ignores the clicked view and delegates to initData.
	 */
	public void fabuClick(View view) {
		initData();
	}

	/**
	 * 发布
	 */
	public void initData() {
		// When checkNull rejects the input, nothing is sent and no spinner is shown, because
		// checkNull has already toasted the reason.
		if (checkNull()) {
			dialog = Util.createLoadingDialog(ShopGonggaoActivity.this,
					"请稍候。。。");
			dialog.show();

			RequestParams params = new RequestParams();
			// Sends the trimmed text, the same value checkNull measured, so leading or trailing
			// spaces never count toward the 200-character limit.
			params.put("content", contentEt.getText().toString().trim());
			Client.post("http://server.example/api/shopnotice/add", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							dialogDismiss();
							Log.i(TAG, "发布店铺公告：" + content);
							try {
								JSONObject json = new JSONObject(content);
								String status = json.optString("status");
								String message = json.optString("message");
								// optString returns the status as text, so a numeric 200 in the
								// JSON also matches "200".
								if ("200".equals(status)) {
									Util.displayToast(ShopGonggaoActivity.this,
											message);
									// Empties the input and refetches the list so the newly
									// published notice appears among those shown.
									contentEt.setText("");
									postShopNotice();
								} else if ("405".equals(status)) {
									Util.displayToast(ShopGonggaoActivity.this,
											message);
									Intent intent = new Intent(
											ShopGonggaoActivity.this,
											LoginActivity.class);
									intent.putExtra("flag", true);
									startActivityForResult(intent, 0x0a);

								} else {
									Util.displayToast(ShopGonggaoActivity.this,
											message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A response that is not a JSON object still closes the spinner,
								// then shows a format-error toast.
								Util.displayToast(ShopGonggaoActivity.this,
										"数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ content);
							Util.displayToast(ShopGonggaoActivity.this,
									R.string.netNull);
						}

					});
		}
	}

	public void postShopNotice() {
		dialog = Util.createLoadingDialog(ShopGonggaoActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		// Always requests page 1 with 10 items, and nothing here asks for more, so at most ten
		// notices are shown.
		params.put("pageNo", "1");
		params.put("pageSize", "10");

		Client.post("http://server.example/api/shopnotice/list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "所有公告返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");

							if ("200".equals(status)) {
								dialogDismiss();
								// Each successful load builds a new adapter rather than appending,
								// so the list shows exactly this response's notices.
								if (json != null && !json.equals("")) {
									List<ShopNotice> list = new ArrayList<ShopNotice>();
									JSONArray jsonArray = json
											.optJSONArray("list");
									// A missing list array yields an empty list, because the null
									// check ends the loop at once. An element that is not an
									// object makes getJSONObject throw, which the catch below
									// handles.
									for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
										JSONObject serverObj = jsonArray
												.getJSONObject(i);
										ShopNotice shopNotice = new ShopNotice();
										shopNotice.setCreateTime(serverObj
												.optString("createTime"));
										shopNotice.setContent(serverObj
												.optString("content"));
										list.add(shopNotice);
									}
									shopNoticeListAdapter = new ShopNoticeListAdapter(
											ShopGonggaoActivity.this, list,
											listview);
									listview.setAdapter(shopNoticeListAdapter);

								}
							} else {
								// Every non-200 status, parse error or network failure empties the
								// list through clearList, so old notices never sit beside an error
								// toast.
								dialogDismiss();
								clearList();
								Util.displayToast(ShopGonggaoActivity.this,
										message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							clearList();
							Util.displayToast(ShopGonggaoActivity.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						clearList();
						Util.displayToast(ShopGonggaoActivity.this,
								R.string.netNull);
					}

				});
	}

	/**
	 * Installs a fresh adapter over an empty list, the same way a successful load installs a
	 * filled one.
	 */
	public void clearList() {
		List<ShopNotice> list = new ArrayList<ShopNotice>();
		shopNoticeListAdapter = new ShopNoticeListAdapter(
				ShopGonggaoActivity.this, list, listview);
		listview.setAdapter(shopNoticeListAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// Retries only for a return from the login started at 0x0a with result 0x01. initData
		// re-validates the text still in the box and resends it.
		if (requestCode == 0x0a && resultCode == 0x01) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns false and toasts for a blank notice, or for one longer than 200 characters after
	 * trimming. For example, "  abc  " passes with length 3, and 201 non-space characters fail.
	 */
	public boolean checkNull() {
		if ("".equals(contentEt.getText().toString().trim())) {
			Util.displayToast(ShopGonggaoActivity.this, "请输入发布的公告内容！");
			return false;
		} else if (contentEt.getText().toString().trim().length() > 200) {
			Util.displayToast(ShopGonggaoActivity.this, "最多输入200字，请精简！");
			return false;
		}
		return true;
	}

	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	/**
	 * Guards against a null or already closed dialog, since every callback outcome calls this.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
