/*
 * Lists the shop's reservation templates. initData takes the shop id from the saved login JSON,
 * posts "getconfig", and fills the ListView with TempLate rows. Tapping a row opens
 * SjbYuyueTemplateDetails with that row's id and name, and tempadd opens SjbYuyueTemplateAdd, both
 * under request code 0. A returned result of 2 reloads the list and is stored in resultCode, which
 * the back button passes on to this screen's own caller. tempLateList is replaced on every
 * successful reply and read by position on item click.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.adatper.TempLateAdapter;
import com.veldanix.bean.TempLate;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	商家端	预约模板列表
 */
public class SjbYuyueTemplateList extends Activity {

	private static final String TAG = "SjbYuyueTemplateList";
	private Dialog dialog = null;

	// 头部
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private ListView listView;
	/**
	 * Rebuilt in every onSuccess; the item click indexes it by position, so it must hold the same
	 * rows the adapter shows.
	 */
	private List<TempLate> tempLateList;
	/**
	 * Stays 0 until a child screen returns 2; the back button then forwards it with setResult.
	 */
	private int resultCode;
	/**
	 * Raw login JSON string, loaded by getUserInfo from the "login" preferences.
	 */
	private String loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yyt_list);

		initView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SjbYuyueTemplateList.this,
						SjbYuyueTemplateDetails.class);
				// position maps straight into tempLateList because the adapter is built from that
				// same list.
				String configid = tempLateList.get(position).getId();
				String config_name = tempLateList.get(position).getName();
				intent.putExtra("configid", configid);
				intent.putExtra("config_name", config_name);
				// Request code 0 is shared with tempadd, so onActivityResult handles returns from
				// the details and add screens alike.
				startActivityForResult(intent, 0);
			}
		});

		initData();
	}

	/*
	 * 重写回调
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 2 triggers a reload; a plain back press from the child leaves the list as it
		// is.
		if ((requestCode == 0) && (2 == resultCode)) {
			initData();
			this.resultCode = resultCode;
		}
	}

	// 初始化控件
	protected void initView() {
		// 头部
		top_panel = findViewById(R.id.sjb_yyt_list_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		// 返回按钮点击
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultCode, getIntent());
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("预约模板列表");
		listView = (ListView) findViewById(R.id.sjb_yytl);
	}

	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("a", "getconfig");
		// 获取店铺id
		getUserInfo();
		// Stays empty if the stored JSON fails to parse, because the catch only logs and the
		// request is still sent.
		String shopid = "";
		JSONObject jsonInfo;
		try {
			jsonInfo = new JSONObject(loginsuccessinfo);
			if (!"".equals(jsonInfo) && jsonInfo != null) {
				JSONArray jsonArray = jsonInfo.getJSONArray("data");
				// The shop id is the first element of the stored "data" array; for example,
				// {"data":[{"id":"17"}]} gives shopid "17".
				shopid = jsonArray.getJSONObject(0).optString("id");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.put("shopid", shopid);

		Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, this,
				new AsyncHttpResponseHandler() {
			
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "预约模板列表返回：" + content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					// Created before the status check, so the "201" branch gets an empty list and
					// the new adapter clears any old rows.
					tempLateList = new ArrayList<TempLate>();
					if ("200".equals(status)) {
						JSONArray jsonArray = json.optJSONArray("data");
						// 解析data里面的数据
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							String id = jsonItem.optString("id");
							String config_name = jsonItem
									.optString("config_name");
							TempLate tempLate = new TempLate(id, config_name);
							tempLateList.add(tempLate);
						}
						TempLateAdapter adapter = new TempLateAdapter(
								SjbYuyueTemplateList.this, tempLateList,
								listView);
						listView.setAdapter(adapter);
					} else if ("201".equals(status)) {
						TempLateAdapter adapter = new TempLateAdapter(
								SjbYuyueTemplateList.this, tempLateList,
								listView);
						listView.setAdapter(adapter);
						Util.displayToast(SjbYuyueTemplateList.this, message);
					} else {
						Util.displayToast(SjbYuyueTemplateList.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(SjbYuyueTemplateList.this, "数据格式有误!");
				}
			}

			// On failure, the current list stays on screen, and a later result of 2 can reload it.
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + "error：" + error.toString() + "###content："
						+ content);
				Util.displayToast(SjbYuyueTemplateList.this, R.string.netNull);
			}
		});

	}

	// 预约模板添加
	public void tempadd(View view) {
		Intent intent = new Intent(this, SjbYuyueTemplateAdd.class);
		startActivityForResult(intent, 0);
	}

	// 获得卖家用户信息
	public void getUserInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences("login",
				MODE_PRIVATE);
		// 用户信息,是个json字符串
		loginsuccessinfo = sharedPreferences.getString("loginsuccessinfo", "");
	}

	/* 关闭控制 */
	public void dialogDismiss() {
		// Same guard as in the details screen: it does nothing when no dialog exists or the dialog
		// is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
