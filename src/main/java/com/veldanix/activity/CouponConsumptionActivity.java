/*
 * Shows the coupon claims that have already been used, as one tab of the coupon screen. On start
 * it reads the saved login reply from preferences, takes the shop id from it, posts that id with
 * the list request, and turns each entry of the reply's data array into a NewClaim for the list
 * adapter. A loading dialog covers the request and is dismissed on every outcome. Tapping a row
 * opens its detail page, and the host tab can ask for a reload through onTabActivityResult.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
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
 * 最新认领
 * 已消费的
*/
public class CouponConsumptionActivity extends Activity implements
		OnTabActivityResultListener {

	private static final String TAG = "CouponConsumptionActivity";

	private ListView listView;

	/**
	 * Created anew by each initData call; dialogDismiss checks it is non-null and showing, so the
	 * repeated dismiss calls in the response paths do no harm.
	 */
	private Dialog dialog = null;

	NewClaimListAdapter newClaimListAdapter = null;

	/**
	 * Filled from the "login" preferences by getUserInfo; initData calls it every time, so a
	 * reload sees the latest saved login reply.
	 */
	private String loginsuccessinfo, savedMobile, savedPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_claim_list);

		Log.i(TAG, "onCreate()");

		initView();

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item is passed whole as an extra, which requires NewClaim to be
				// Serializable or Parcelable.
				NewClaim newClaim = (NewClaim) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(CouponConsumptionActivity.this,//是否消费跳转
						SjbCouponNewgetDetails.class);//消费使用优惠券到SjbCouponNewgetDetails；
				intent.putExtra("NewClaim", newClaim);
				startActivity(intent);
			}
		});
		// Runs after the click listener is attached; the list fills in later, when the
		// asynchronous reply arrives.
		initData();
	}

	protected void initView() {
		listView = (ListView) findViewById(R.id.new_claim_listview);
	}

	public void initData() {

		dialog = Util.createLoadingDialog(CouponConsumptionActivity.this,
				"请稍候。。。");
		dialog.show();

		// 构造参数
		RequestParams params = new RequestParams();
		params.put("a", "getdraw");
		getUserInfo();
		String shopId = "";
		// If the saved reply is missing or not valid JSON, the catch leaves shopId empty and the
		// request is still sent with that empty id.
		try {
			JSONObject json = new JSONObject(loginsuccessinfo);
			if (json != null && !json.equals("")) {
				JSONArray jsonArray = json.getJSONArray("data");
				// Each pass reads element 0, so shopId ends as the first entry's id; with an empty
				// data array it stays empty.
				for (int i = 0; i < jsonArray.length(); i++) {
					shopId = jsonArray.getJSONObject(0).optString("id");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "shopId:" + shopId);
		params.put("shopid", shopId);
		params.put("mark", "2");
		Client.post("http://203.0.113.6:1753/business/couponm.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "最新认领(已消费)返回：" + response);
						// Any JSONException in parsing, including a bad row from getJSONObject,
						// falls to the catch below, which shows a data-format toast instead of the
						// list.
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							// Status is compared as a string, so a reply such as
							// {"status":"200","data":[...]} fills the list; any other status shows
							// the server's message as a toast.
							if ("200".equals(status)) {
								dialogDismiss();
								if (json != null && !json.equals("")) {
									List<NewClaim> list = new ArrayList<NewClaim>();
									JSONArray jsonArray = json
											.optJSONArray("data");
									JSONObject jsonObject = null;
									// A missing data array gives null from optJSONArray, so the
									// loop is skipped and an empty list is still set on the
									// adapter.
									for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
										jsonObject = jsonArray.getJSONObject(i);
										NewClaim newClaim = new NewClaim();
										// optInt gives 0 for a missing id, so such a row carries
										// the id "0".
										newClaim.setId(jsonObject.optInt("id")
												+ "");
										newClaim.setName(jsonObject
												.optString("nickname"));
										newClaim.setPhone(jsonObject
												.optString("phone"));
										newClaim.setState(jsonObject
												.optString("mark"));
										newClaim.setDate(jsonObject
												.optString("addtime"));
										newClaim.setCoupon_name(jsonObject
												.optString("batch_name"));
										newClaim.setCoupon_content(jsonObject
												.optString("note"));
										list.add(newClaim);
									}
									// Each load builds a new adapter from the fresh list,
									// replacing whatever the previous load showed.
									newClaimListAdapter = new NewClaimListAdapter(
											CouponConsumptionActivity.this, list,
											listView);
									listView.setAdapter(newClaimListAdapter);
								}
							} else {
								dialogDismiss();
								Util.displayToast(CouponConsumptionActivity.this,
										message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(CouponConsumptionActivity.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						// Network failure still dismisses the dialog, then shows the generic
						// no-network string resource.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
						Util.displayToast(CouponConsumptionActivity.this,
								R.string.netNull);
					}
				});
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled, so the default back handling never runs
		// after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		if (5 == requestCode && 1 == resultCode) {
			initData();
		}
	}

}
