/*
 * Lists the shop's clerks and opens a detail screen for one of them. On creation it sets up the
 * list click handler, reads the shop id from the stored login response, and posts a stafflist
 * request. The response is turned into Clerk objects and shown through a new ClerkListAdapter.
 * Detail screens are started through the parent activity with request code 0, and
 * onTabActivityResult reloads the list when result 1 comes back for that code. A loading dialog
 * spans each request.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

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

/***
 * 店员Activity
 * 
 */
public class ClerkListActivity extends Activity implements OnTabActivityResultListener{
	private static final String TAG = "ClerkListActivity";

	private ListView listView;

	private Dialog dialog = null;

	/**
	 * Replaced with a new adapter on every load rather than updated in place.
	 */
	ClerkListAdapter clerkListAdapter = null;
	
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clerk_list);
		Log.i(TAG, "onCreate()");
		initView();

		// The listener is set before initData, so it is already in place when the adapter arrives.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The item is the Clerk placed in the adapter by the last load; it is passed to
				// the detail screen as the "Clerk" extra.
				Clerk clerk = (Clerk) parent.getItemAtPosition(position);
				Log.i(TAG, "clerk:" + clerk.getClerkName() + "   "
						+ clerk.getClerkPhone());
				Intent intent = new Intent(ClerkListActivity.this,
						ClerkDetailActivity.class);
				intent.putExtra("Clerk", clerk);

				// 子Activity将结果返回给父Activity
				getParent().startActivityForResult(intent, 0);
			}

		});

		initData();

	}

	protected void initView() {
		listView = (ListView) findViewById(R.id.clerk_list_listview);
	}

	public void initData() {
		dialog = Util.createLoadingDialog(this,"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();

		params.put("a", "stafflist");

		
		getUserInfo();
		String shopId = "";
		JSONObject jsonObject;
		try {
			// An empty saved login string fails to parse and leaves shopId empty.
			jsonObject = new JSONObject(loginsuccessinfo);
			if (jsonObject!=null && !(jsonObject.equals(""))) {
			
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// Each pass reads index 0, so the logged values and shopId all come from the first
				// shop.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobj= jsonArray.getJSONObject(0);
					Log.i(TAG, "认领车辆： id:"+jsonobj.optString("id")+" shop_name:"+jsonobj.optString("shop_name")+" type:"+jsonobj.optString("type"));
					shopId = jsonobj.optString("id");
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		Log.i(TAG, "shopId:" + shopId);

		params.put("shopid", shopId);

		Client.post("http://203.0.113.6:1753/waiter/stafflist.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						Log.i(TAG,"所有店员返回：" + response);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);


							String status = jsonObject.optString("status");
							String message = jsonObject.optString("message");
							// On status "200" the list is rebuilt from data, with each entry
							// becoming one Clerk.
							if ("200".equals(status)){
								dialogDismiss();
								if (jsonObject != null && !(jsonObject.equals(""))) {
									
									List<Clerk> clerks = new ArrayList<Clerk>();
									JSONArray jsonArray = jsonObject.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonobj= jsonArray.getJSONObject(i);
										Clerk clerk = new Clerk();
										// id and count go through optInt and are turned into
										// strings, so a missing or non-numeric value becomes "0";
										// optString gives empty text for a missing name, phone or
										// creation time.
										clerk.setClerkId(jsonobj.optInt("id") + "");
										clerk.setClerkName(jsonobj.optString("nickname"));
										clerk.setClerkPhone(jsonobj.optString("phone"));
										clerk.setClerkRegDate(jsonobj.optString("cretime"));
										clerk.setClerkJdCount(jsonobj.optInt("count") + "");
										clerks.add(clerk);
									}
									clerkListAdapter = new ClerkListAdapter(
											ClerkListActivity.this, clerks, listView);
									// Setting a fresh adapter replaces whatever the previous load
									// showed.
									listView.setAdapter(clerkListAdapter);

								}
							}
							else{
								dialogDismiss();
								// On any other status an empty adapter is set, which clears an
								// earlier list, and the server message is shown; unlike the
								// summary screens, this one stays open.
								List<Clerk> clerks = new ArrayList<Clerk>();
								clerkListAdapter = new ClerkListAdapter(
										ClerkListActivity.this, clerks, listView);
								listView.setAdapter(clerkListAdapter);
								Util.displayToast(ClerkListActivity.this, message);
							}
							
						} catch (JSONException e) {
							// On malformed JSON the list from the previous load is left as it was.
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(ClerkListActivity.this, "数据格式有误!");
						}

					}

					// A connection failure only dismisses the dialog and shows the network
					// message; the current list stays.
					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(ClerkListActivity.this,
								R.string.netNull);

					}

				});

	}


	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * Back is consumed by finishing; other keys use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isback = true;
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Reloads only for request code 0, the code used when opening details, together with
		// result code 1; other results are only logged.
		if (requestCode == 0 && 1 == resultCode) {
			initData();
		}
	}
	/**
	 * Reads the saved login values; initData calls it before parsing loginsuccessinfo.
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");

	}
}
