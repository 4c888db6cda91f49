/*
 * Lists the shop's published coupon batches from the coupon endpoint with action "getbatchall".
 * onCreate makes each row open the batch detail for request 1, then calls initData. initData reads
 * the saved login, takes the shop id from it and posts the request. The handler maps each batch to
 * a Coupon and replaces the list adapter. When the detail screen returns result 3 for request 1,
 * onActivityResult calls initData again, so the list reflects the change.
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

import com.veldanix.adatper.PublishedCouponListAdapter;
import com.veldanix.bean.Coupon;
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
 * 已发布列表（已发布 已结束）
 */
public class PublishedCouponListActivity extends Activity {

	private static final String TAG = "PublishedListActivity";
	private ListView listView;
	private Dialog dialog = null;
	PublishedCouponListAdapter publishedListAdapter = null;
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_published_coupon_list);

		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Coupon coupon = (Coupon) parent.getItemAtPosition(position);
				Intent intent = new Intent(PublishedCouponListActivity.this,
						SjbCouponAresaleDetails.class);
				intent.putExtra("Coupon", coupon);
				// Request code 1 is the value onActivityResult matches when it decides whether to
				// reload.
				startActivityForResult(intent, 1);
			}
		});
		initData();
	}

	protected void initView() {
		listView = (ListView) findViewById(R.id.published_list_listview);
	}

	public void initData() {
		dialog = Util.createLoadingDialog(PublishedCouponListActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getbatchall");
		// loginsuccessinfo is read again from preferences on every load. If nothing is saved, the
		// empty string fails to parse, the exception is only printed, and the request is sent with
		// an empty shopid.
		getUserInfo();
		String shopId = "";
		try {
			JSONObject jsonRoot = new JSONObject(loginsuccessinfo);
			if (jsonRoot != null && !jsonRoot.equals("")) {
				JSONArray jsonArray = jsonRoot.getJSONArray("data");
				// Each pass reads element 0, so the shop id is always the first entry's "id"; an
				// empty array leaves it "".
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
		// No "mark" parameter is sent here, so the request is not narrowed by consumption state.
		Client.post("http://203.0.113.10:1753/business/couponm.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String strResult) {
						Log.i(TAG, "获取发布优惠列表：" + strResult);
						// The dialog is closed before parsing, so the success path never leaves it
						// showing, including when the catch branch runs.
						dialogDismiss();
						JSONObject jsonRoot = null;
						JSONObject jsonObject = null;
						try {
							jsonRoot = new JSONObject(strResult);
							String status = jsonRoot.optString("status");
							String message = jsonRoot.optString("message");
							// The list is created before the status check so the non-200 branch
							// can still install an empty adapter.
							List<Coupon> list = new ArrayList<Coupon>();
							if ("200".equals(status)) {
								if (jsonRoot != null && !jsonRoot.equals("")) {
									JSONArray jsonArray = jsonRoot
											.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										jsonObject = jsonArray.getJSONObject(i);
										/* message:success
										 * data:[id,batch_name,
										 * createtime,note,build_number
										 * ,draw_number,used_number
										 * ,status,begin_datetime
										 * ,end_datetime,stock_number] */
										Coupon coupon = new Coupon();
										// id
										coupon.setId(jsonObject
												.optInt("id") + "");
										// batch_name
										coupon.setName(jsonObject
												.optString("batch_name"));
										// createtime
										coupon.setCreateDate(jsonObject
												.optString("createtime"));
										// status
										coupon.setState(jsonObject
												.optString("status"));
										// build_number
										coupon.setFaxingliang(jsonObject
												.optString("build_number"));
										// draw_number
										coupon.setLingquliang(jsonObject
												.optString("draw_number"));
										// used_number
										coupon.setShiyongliang(jsonObject
												.optString("used_number"));
										// stock_number
										coupon.setKucunliang(jsonObject
												.optString("stock_number"));
										// begin_datetime
										String begin_datetime = jsonObject
												.optString("begin_datetime");
										// Splitting on the first space keeps only the date part: a
										// value shaped "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
										// A value with no space is kept whole, since split returns
										// it as element 0.
										String bDateStr = begin_datetime
												.split(" ")[0];
										coupon.setKaishiDate(bDateStr);
										// end_datetime
										String end_datetime = jsonObject
												.optString("end_datetime");
										String eDateStr = end_datetime
												.split(" ")[0];
										coupon.setDaoqiDate(eDateStr);
										// note
										coupon.setDcp(jsonObject
												.optString("note"));
										list.add(coupon);
									}
									// A new adapter replaces the previous one on every successful
									// load, so rows from earlier responses are dropped.
									publishedListAdapter = new PublishedCouponListAdapter(
											PublishedCouponListActivity.this,
											list, listView);
									listView.setAdapter(publishedListAdapter);
								}
							} else {
								// 空数据 设置适配器
								publishedListAdapter = new PublishedCouponListAdapter(
										PublishedCouponListActivity.this, list,
										listView);
								listView.setAdapter(publishedListAdapter);
								// The list has already been emptied when the server's message is
								// shown, so stale batches do not stay visible next to an error.
								Util.displayToast(
										PublishedCouponListActivity.this,
										message);
							}

						} catch (JSONException e) {
							// A malformed response leaves the current adapter in place and only
							// shows a format-error toast.
							e.printStackTrace();
							Util.displayToast(
									PublishedCouponListActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String strMsg) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ strMsg);
						Util.displayToast(PublishedCouponListActivity.this,
								R.string.netNull);
					}

				});
	}

	public void dialogDismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// The super call runs first. After it, only request 1 with result 3 triggers a reload;
		// every other combination is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// 弹出优惠券 返回
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 3:
				initData();
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key once the screen is finishing, so the default
		// handling does not run a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish当前的子Activity
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The empty-string defaults keep the fields non-null when no login has been stored.
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
