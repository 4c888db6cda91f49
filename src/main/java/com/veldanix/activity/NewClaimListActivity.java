/*
 * Shows the shop's newest coupon claims that are still unconsumed, loaded from the business coupon
 * endpoint. onCreate makes each row open a detail screen and then calls initData. initData reads
 * the saved login response through getUserInfo, takes the shop id from it, shows a loading dialog
 * and posts the request. The asynchronous handler turns each returned claim into a NewClaim,
 * installs a new adapter and closes the dialog on every outcome. The dialog field is shared by
 * initData and dialogDismiss, so a second load replaces the reference to the first dialog.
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
import android.widget.ListView;

import com.veldanix.adatper.NewClaimListAdapter;
import com.veldanix.bean.NewClaim;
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
 * 最新认领列表界面（待处理 已处理）
 */
public class NewClaimListActivity extends Activity implements
		OnTabActivityResultListener {

	private static final String TAG = "NewClaimListActivity";
	private ListView listView;
	private Dialog dialog = null;
	NewClaimListAdapter newClaimListAdapter = null;
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_claim_list);
		Log.i(TAG, "onCreate()");
		initView();
		// The clicked row's item is the NewClaim the adapter was built with, and it is passed
		// whole as the "NewClaim" extra, so NewClaim must be Serializable or Parcelable for
		// putExtra to accept it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewClaim newClaim = (NewClaim) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(NewClaimListActivity.this,
						SjbCouponNewgetDetails.class);
				intent.putExtra("NewClaim", newClaim);
				startActivity(intent);
			}
		});
		// Loading starts last because the callback assigns the adapter to listView, which initView
		// must already have set.
		initData();
	}

	protected void initView() {
		listView = (ListView) findViewById(R.id.new_claim_listview);
	}

	public void initData() {
		dialog = Util.createLoadingDialog(NewClaimListActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getdraw");
		// getUserInfo must run before parsing because it fills loginsuccessinfo. With no saved
		// login the value is "", new JSONObject("") throws, and the request goes out with an empty
		// shopid.
		getUserInfo();
		String shopId = "";
		try {
			JSONObject jsonRoot = new JSONObject(loginsuccessinfo);
			if (jsonRoot != null && !jsonRoot.equals("")) {
				JSONArray jsonArray = jsonRoot.getJSONArray("data");
				// Every pass reads index 0, so shopId ends up as the first entry's "id" whatever
				// the array length. An empty array leaves it "".
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = null;
					jsonObject = jsonArray.getJSONObject(0);
					shopId = jsonObject.optString("id");
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "shopId:" + shopId);
		params.put("shopid", shopId);
		// 0：未消费
		params.put("mark", "0");
		// The post is asynchronous: initData returns at once, and the list is filled only later in
		// onSuccess.
		Client.post("http://203.0.113.10:1753/business/couponm.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String strResult) {
						// Dismissing first closes the dialog even when parsing throws later. The
						// repeated dismiss calls below do nothing extra, because dialogDismiss
						// checks isShowing.
						dialogDismiss();
						Log.i(TAG, "最新认领(未消费)返回：" + strResult);
						JSONObject jsonRoot = null;
						JSONObject jsonObject = null;
						try {
							jsonRoot = new JSONObject(strResult);
							String status = jsonRoot.optString("status");
							String message = jsonRoot.optString("message");
							if ("200".equals(status)) {
								dialogDismiss();
								if (jsonRoot != null && !jsonRoot.equals("")) {
									List<NewClaim> list = new ArrayList<NewClaim>();
									JSONArray jsonArray = jsonRoot
											.optJSONArray("data");
									// A missing or non-array "data" gives null, which the loop
									// guard turns into an empty list and so an empty adapter.
									for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
										jsonObject = jsonArray.getJSONObject(i);
										NewClaim newClaim = new NewClaim();
										// id,nickname,phone,mark,addtime,batch_name,note
										// id
										newClaim.setId(jsonObject
												.optInt("id") + "");
										// nickname
										newClaim.setName(jsonObject
												.optString("nickname"));
										// phone
										newClaim.setPhone(jsonObject
												.optString("phone"));
										// mark
										newClaim.setState(jsonObject
												.optString("mark"));
										// addtime
										newClaim.setDate(jsonObject
												.optString("addtime"));
										// batch_name
										newClaim.setCoupon_name(jsonObject
												.optString("batch_name"));
										// note
										newClaim.setCoupon_content(jsonObject
												.optString("note"));
										list.add(newClaim);
									}
									// Each successful load builds a fresh adapter, so a reload
									// shows only the latest response and not an appended list.
									newClaimListAdapter = new NewClaimListAdapter(
											NewClaimListActivity.this, list,
											listView);
									listView.setAdapter(newClaimListAdapter);
								}
							} else {
								// For any status other than "200", the server's message is shown
								// and the current adapter stays as it was.
								dialogDismiss();
								Util.displayToast(NewClaimListActivity.this,
										message);
							}

						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(NewClaimListActivity.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String strMsg) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ strMsg);
						Util.displayToast(NewClaimListActivity.this,
								R.string.netNull);
					}

				});

	}

	/**
	 * Because of the null and showing checks, every callback path can call this, even before
	 * initData has created a dialog.
	 */
	public void dialogDismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish当前的子Activity
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The "" defaults mean the fields are never null, even when nothing has been saved under
	 * "login".
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// 弹出优惠券 返回
		if (5 == requestCode && 1 == resultCode) {
			initData();
		}
	}
}
