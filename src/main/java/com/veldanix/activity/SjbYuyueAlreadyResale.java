/*
 * Lists the reservation-coupon batches published by the logged-in shop. onCreate reads the saved
 * login reply, wires the list and then calls initData. initData posts a "getbatchall" request with
 * a shopid taken from that reply and rebuilds the list and adapter from the response. Tapping a
 * row opens SjbYuyueAlreadyResaleItem with that batch's id under request code 0; when that screen
 * returns result code 2, the list is fetched again. A network failure closes this screen.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.veldanix.adatper.YuyueAlreAdapter;
import com.veldanix.bean.YuyueAlre;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjbYuyueAlreadyResale extends Activity {
	private static final String TAG = "SjbYuyueAlreadyResale";
	private Dialog dialog = null;
	/**
	 * Replaced on every successful load. Row clicks index into it, so it must match the adapter's
	 * data.
	 */
	private List<YuyueAlre> yuyueList;
	private ListView listView;
	private String loginsuccessinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yuyue_alresale);
		getUserInfo();
		initView();
		initData();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the item screen started with request code 0 returns result code 2; any
		// other result keeps the current list.
		if(requestCode==0&&2==resultCode){
			initData();
		}
	}
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		listView = (ListView) findViewById(R.id.syuyuealre_list);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 is the clicked row's position. It matches yuyueList because the adapter is
				// built from that same list.
				YuyueAlre yuyueAlre = yuyueList.get(arg2);
				Intent intent = new Intent(SjbYuyueAlreadyResale.this,
						SjbYuyueAlreadyResaleItem.class);
				intent.putExtra("batchid", yuyueAlre.getId());
				startActivityForResult(intent, 0);
			}
		});
	}

	/*
	 * 加载数据
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(SjbYuyueAlreadyResale.this, "请稍等。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getbatchall");
		// Stays empty if the login reply cannot be parsed, and is then still sent as shopid.
		String shopid = "";
		try {
			JSONObject jsonInfo = new JSONObject(loginsuccessinfo);
			if (!"".equals(jsonInfo) && jsonInfo != null) {
				// The shop id comes from the first element of the login reply's "data" array.
				shopid = jsonInfo.getJSONArray("data").getJSONObject(0).optString("id");

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "shopid：" + shopid);
		params.put("shopid", shopid);
		Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, SjbYuyueAlreadyResale.this,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "已发布所有预约券批次：" + content);
						// A fresh list on each response means a reload replaces the old rows
						// instead of adding to them.
						yuyueList = new ArrayList<YuyueAlre>();
						try {
							JSONObject json = new JSONObject(content);
							String message = json.optString("message");
							String status = json.optString("status");
							if ("200".equals(status)) {
								JSONArray array = json.optJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonItem = array.optJSONObject(i);
									String id = jsonItem.optString("id");
									String batch_name = jsonItem.optString("batch_name");
									// Keeps only the text before the first space, such as the date
									// part of a date-time value; a value with no space is kept
									// whole.
									String begin_datetime = jsonItem.optString("begin_datetime").split(" ")[0];
									String end_datetime = jsonItem.optString("end_datetime").split(" ")[0];
									YuyueAlre yuyueAlre = new YuyueAlre(id,batch_name,begin_datetime,end_datetime);
									yuyueList.add(yuyueAlre);
								}
								YuyueAlreAdapter adapter = new YuyueAlreAdapter(SjbYuyueAlreadyResale.this, yuyueList,listView);
								listView.setAdapter(adapter);
							} else if("201".equals(status)){
								YuyueAlreAdapter adapter = new YuyueAlreAdapter(SjbYuyueAlreadyResale.this, yuyueList,listView);
								listView.setAdapter(adapter);
								Util.displayToast(SjbYuyueAlreadyResale.this,message);
							}else {
								Util.displayToast(SjbYuyueAlreadyResale.this,message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(SjbYuyueAlreadyResale.this, "数据格式有误!");
						}
					}

					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!error：" + error.toString() + "###content：" + content);
						Util.displayToast(SjbYuyueAlreadyResale.this, R.string.netNull);
						// The screen is closed on a connection failure instead of being left with
						// an empty list.
						finish();
					}
				});
	}

	/**
	 * 获取保存的登录返回信息
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	/* 隐藏提示对话框 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
