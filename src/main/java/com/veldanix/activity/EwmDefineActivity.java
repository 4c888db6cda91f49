/*
 * Validates a scanned QR code for one of three voucher kinds and then lets the shop complete it.
 * onCreate loads the stored login record, reads the scanned text and a flag from the launching
 * Intent, and builds the views. By flag, it posts the QR text with the shop id to the matching
 * coupon, wash or reservation endpoint. yzYh, yzXc or yzYy shows the validation reply and stores
 * the voucher's internal id in a field. define later posts that id with action "success" to the
 * same endpoint and opens CaptureSuccessActivity when the server answers status "200". Validation
 * errors close the screen; completion errors leave it open for another try.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是验证二维码
 * 
 */
public class EwmDefineActivity extends Activity {
	private static final String TAG = "EwmDefineActivity";

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private TextView phone;
	private TextView date;
	private TextView time;
	private TextView fw_neirong;
	private TextView yzxx;
	private RelativeLayout date_p;
	private RelativeLayout phone_p;

	/**
	 * Loading dialog shared by every request; each request replaces it, and dialogDismiss hides
	 * whichever one is current.
	 */
	private Dialog dialog = null;

	private String savedMobile;
	private String savedPwd;
	/**
	 * Raw JSON of the stored login reply; its "data" array supplies the shop id sent with each
	 * validation.
	 */
	private String loginsuccessinfo;

	/**
	 * Scanned text from the Intent extra "result", sent unchanged as qrstr.
	 */
	private String ewmText = "";
	/**
	 * These three ids are filled only by a successful validation reply and are sent as tradeid by
	 * the completion calls, so before that they go out as empty strings.
	 */
	private String yhTradeid = "";// 优惠券内部ID
	private String xcTradeid = "";// 洗车券内部ID
	private String yyTradeid = "";// 预约券内部ID

	/**
	 * Voucher kind from the Intent extra "flag"; onCreate and define both branch on it, and "yh"
	 * and "yhText" (likewise xc and yy) take the same path.
	 */
	private String flag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_erm_define);

		// Must run before the init*Ewm calls below, which parse loginsuccessinfo for the shop id.
		getUserInfo();// 得到用户信息

		// getExtras() is used directly, so the launching Intent is expected to carry extras.
		ewmText = getIntent().getExtras().getString("result");
		flag = getIntent().getExtras().getString("flag");

		initView();// 初始化控件

		// A flag matching none of the six values starts no request, so the views keep their layout
		// defaults.
		if ("yh".equals(flag)) {
			initYhEwm();// 初始化优惠
		} else if ("xc".equals(flag)) {
			initXcEwm();// 初始化洗车
		} else if ("yy".equals(flag)) {
			initYyEwm();// 初始化预约
		} else if ("yhText".equals(flag)) {
			initYhEwm();// 验证优惠券
		} else if ("xcText".equals(flag)) {
			initXcEwm();// 验证洗车券
		} else if ("yyText".equals(flag)) {
			initYyEwm();// 验证预约券
		}

	}

	/**
	 * Only binds views and the back button; the voucher rows are filled later by the reply
	 * handlers, which also hide rows that a kind lacks.
	 */
	protected void initView() {
		top_panel = findViewById(R.id.erm_define_panel_top);// 顶部控件
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);// 顶部左侧返回按钮
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);// 设置监听事件
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);// 顶部右侧工具按钮
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);// 顶部顶部标题
		top_title.setText("验证确定");

		phone = (TextView) findViewById(R.id.erm_define_phone);
		fw_neirong = (TextView) findViewById(R.id.erm_define_fw_neirong);
		yzxx = (TextView) findViewById(R.id.erm_define_tv_yzxx);
		date = (TextView) findViewById(R.id.erm_define_date);
		time = (TextView) findViewById(R.id.erm_define_time);
		phone_p = (RelativeLayout) findViewById(R.id.erm_define_phone_p);
		date_p = (RelativeLayout) findViewById(R.id.erm_define_date_p);

	}

	/*************************************************************************************************************************************************************************
	 * 初始化页面为优惠卷
	 */
	public void initYhEwm() {

		Log.i(TAG, "验证优惠券二维码！！！");

		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 创建加载的dialog

		dialog.show();

		RequestParams params = new RequestParams();
		params.put("a", "validateqr");

		// 得到登录成功的信息
		JSONObject json;
		// Stays empty when loginsuccessinfo is empty or not valid JSON: new JSONObject throws, the
		// exception is only printed, and the request still goes out with an empty shopid.
		String shopId = "";
		try {
			json = new JSONObject(loginsuccessinfo);
			if (json != null && !json.equals("")) {

				JSONArray jsonArray = json.getJSONArray("data");
				// Each pass reads element 0, so shopId becomes the first entry's id; an empty
				// array leaves it empty.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject ob = jsonArray.getJSONObject(0);
					shopId = ob.optString("id");
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.put("qrstr", ewmText);// 二维码字符信息
		params.put("shopid", shopId);// 商家ID
		// The request is asynchronous; the loading dialog stays up until one of the callbacks
		// below dismisses it.
		Client.post("http://203.0.113.6:1753/business/coupon.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Dismissing here and again inside yzYh does nothing extra, because
						// dialogDismiss checks isShowing first.
						dialogDismiss();// 取消加载的dialog
						Log.i(TAG, "验证优惠券二维码：" + content);
						yzYh(content);

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(EwmDefineActivity.this, R.string.netNull);
						// A failed validation closes the screen, since no voucher id has been
						// stored that could be completed.
						finish();
					}
				});

	}
	
	/**
	 * 显示优惠券扫描回来的内容
	 * @param result
	 */
	public void yzYh(String result){
		// Any status other than the string "200" shows the server message and closes the screen; a
		// reply that is not JSON shows a format error and closes it as well.
		try {
			JSONObject json = new JSONObject(result);

			String status = json.optString("status");
			String message = json.optString("message");

			if ("200".equals(status)) {
				dialogDismiss();

				JSONObject dataJson = json.optJSONObject("data");

				yzxx.setText("验证信息：" + "优惠券");
				// Coupons have no separate date row, so the validity range is written into the
				// time row instead.
				date_p.setVisibility(View.GONE);

				// Kept for defineYh, which sends it as tradeid.
				yhTradeid = dataJson.optString("id");

				phone.setText("客户账号：" + dataJson.optString("phone"));
				fw_neirong.setText("服务内容：" + dataJson.optString("note"));
				// Each date keeps only the text before its first space: begin "A B" and end "C D"
				// give "有效日期：A-C".
				time.setText("有效日期："
						+ dataJson.optString("begin_date").split(" ")[0] + "-"
						+ dataJson.optString("end_date").split(" ")[0]);

				Util.displayToast(EwmDefineActivity.this, message);

			} else {
				dialogDismiss();
				Util.displayToast(EwmDefineActivity.this, message);

				finish();
			}

		} catch (JSONException e) {
			dialogDismiss();
			e.printStackTrace();
			Util.displayToast(EwmDefineActivity.this, "数据格式有误!");

			finish();
		}
	}

	/*************************************************************************************************************************************************************************
	 * 初始化页面为洗车卷
	 */
	public void initXcEwm() {

		Log.i(TAG, "验证洗车券二维码！！！");

		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 创建加载的dialog

		dialog.show();

		RequestParams params = new RequestParams();
		params.put("a", "validateqr");

		// 得到登录成功的信息
		JSONObject json;
		String shopId = "";
		try {
			json = new JSONObject(loginsuccessinfo);
			if (json != null && !json.equals("")) {

				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject ob = jsonArray.getJSONObject(0);
					shopId = ob.optString("id");
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.put("qrstr", ewmText);// 二维码字符信息
		params.put("shopid", shopId);// 商家ID
		Client.post("http://203.0.113.6:1753/business/wash.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogDismiss();// 取消加载的dialog
						Log.i(TAG, "验证洗车二维码：" + content);
						yzXc(content);

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(EwmDefineActivity.this, R.string.netNull);
						finish();
					}
				});

	}
	
	/**
	 * 显示洗车券扫描回来的内容
	 * @param result
	 */
	public void yzXc(String result){
		try {
			JSONObject json = new JSONObject(result);

			String status = json.optString("status");
			String message = json.optString("message");

			if ("200".equals(status)) {

				dialogDismiss();

				// Wash vouchers hide both the phone and date rows, so the customer phone is
				// written into the time row.
				yzxx.setText("验证信息：" + "洗车券");
				phone_p.setVisibility(View.GONE);
				date_p.setVisibility(View.GONE);
				
				JSONObject dataJson = json.optJSONObject("data");

				// Kept for defineXc, which sends it as tradeid.
				xcTradeid = dataJson.optString("id");
				
				fw_neirong.setText("服务内容：" + dataJson.optString("batch_name"));
				time.setText("客户账号：" + dataJson.optString("phone"));

				 Util.displayToast(EwmDefineActivity.this, message);

			} else {
				dialogDismiss();
				Util.displayToast(EwmDefineActivity.this, message);

				finish();
			}

		} catch (JSONException e) {
			dialogDismiss();
			e.printStackTrace();
			Util.displayToast(EwmDefineActivity.this, "数据格式有误!");
			finish();
		}
	}

	/*************************************************************************************************************************************************************************
	 * 初始化页面为预约卷
	 */
	public void initYyEwm() {

		Log.i(TAG, "验证预约券二维码！！！");

		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 创建加载的dialog

		dialog.show();

		RequestParams params = new RequestParams();
		params.put("a", "validateqr");

		// 得到登录成功的信息
		JSONObject json;
		String shopId = "";
		try {
			json = new JSONObject(loginsuccessinfo);
			if (json != null && !json.equals("")) {

				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject ob = jsonArray.getJSONObject(0);
					shopId = ob.optString("id");
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.put("qrstr", ewmText);// 二维码字符信息
		params.put("shopid", shopId);// 商家ID
		Client.post("http://203.0.113.6:1753/business/reservation.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogDismiss();// 取消加载的dialog
						Log.i(TAG, "验证预约券二维码：" + content);
						yzYy(content);

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(EwmDefineActivity.this, R.string.netNull);
						finish();
					}
				});

	}
	
	/**
	 * 显示预约券扫描回来的内容
	 * @param result
	 */
	public void yzYy(String result){
		try {
			JSONObject json = new JSONObject(result);

			String status = json.optString("status");
			String message = json.optString("message");

			if ("200".equals(status)) {
				dialogDismiss();

				yzxx.setText("验证信息：" + "预约券");

				JSONObject dataJson = json.optJSONObject("data");
				// Kept for defineYy, which sends it as tradeid.
				yyTradeid = dataJson.optString("id");

				phone.setText("客户账号：" + dataJson.optString("phone"));
				fw_neirong.setText("服务内容：" + dataJson.optString("note"));
				// The date row shows the part of begin_date before its first space, and the time
				// row joins the parts after it from both dates: begin "A B" and end "C D" give
				// date "A" and slot "B-D".
				date.setText("预约日期：" + dataJson.optString("begin_date").split(" ")[0]);
				time.setText("预约时段：" + dataJson.optString("begin_date").split(" ")[1]
						+ "-" + dataJson.optString("end_date").split(" ")[1]);

				Util.displayToast(EwmDefineActivity.this, message);

			} else {
				dialogDismiss();
				Util.displayToast(EwmDefineActivity.this, message);

				finish();
			}

		} catch (JSONException e) {
			dialogDismiss();
			e.printStackTrace();
			Util.displayToast(EwmDefineActivity.this, "数据格式有误!");
			finish();
		}
	}

	/**
	 * 完结按钮被点击的事件
	 * @param v
	 */
	public void define(View v) {
		
		// Branches on the same flag as onCreate, so completion goes to the endpoint the voucher
		// was validated against.
		if ("yh".equals(flag)) {
			defineYh();
		} else if ("xc".equals(flag)) {
			defineXc();
		} else if ("yy".equals(flag)) {
			defineYy();
		}else if ("yhText".equals(flag)) {
			defineYh();
		} else if ("xcText".equals(flag)) {
			defineXc();
		} else if ("yyText".equals(flag)) {
			defineYy();
		}
		
	}

	/**************************************************************************************************
	 * 完结优惠券
	 */
	public void defineYh() {

		Log.i(TAG, "完结优惠券！！！");

		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 创建加载的dialog
		dialog.show(); // 显示加载的dialog

		RequestParams params = new RequestParams();
		// Completion sends action "success" and the id stored by yzYh; neither the QR text nor the
		// shop id is sent.
		params.put("a", "success");

		Log.i(TAG, "tradeid:" + yhTradeid);
		params.put("tradeid", yhTradeid);

		Client.post("http://203.0.113.6:1753/business/coupon.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {

						Log.i(TAG, "完结优惠券：" + content);

						try {
							JSONObject json = new JSONObject(content);

							String status = json.optString("status");
							String message = json.optString("message");

							// Only status "200" opens CaptureSuccessActivity and closes this
							// screen; otherwise the message is shown and the screen stays open so
							// completion can be tried again.
							if ("200".equals(status)) {
								dialogDismiss();
								Intent intent = new Intent(
										EwmDefineActivity.this,
										CaptureSuccessActivity.class);
								startActivity(intent);
								finish();

							} else {
								dialogDismiss();

								 Util.displayToast(EwmDefineActivity.this, message);
							}

						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(EwmDefineActivity.this, "数据格式有误!");
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Unlike a validation failure, a network failure here leaves the screen
						// open.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(EwmDefineActivity.this, R.string.netNull);

					}
				});

	}

	/**************************************************************************************************
	 * 完结洗车券
	 */
	public void defineXc() {

		Log.i(TAG, "完结洗车券！！！");

		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 创建加载的dialog
		dialog.show(); // 显示加载的dialog

		RequestParams params = new RequestParams();
		params.put("a", "success");

		Log.i(TAG, "tradeid:" + xcTradeid);
		// Empty unless yzXc has handled a "200" reply.
		params.put("tradeid", xcTradeid);

		Client.post("http://203.0.113.6:1753/business/wash.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {

						Log.i(TAG, "完结洗车券：" + content);

						try {
							JSONObject json = new JSONObject(content);

							String status = json.optString("status");
							String message = json.optString("message");

							if ("200".equals(status)) {
								dialogDismiss();
								Intent intent = new Intent(
										EwmDefineActivity.this,
										CaptureSuccessActivity.class);
								startActivity(intent);
								finish();
							} else {
								dialogDismiss();

								 Util.displayToast(EwmDefineActivity.this, message);
							}

						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(EwmDefineActivity.this, "数据格式有误!");
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(EwmDefineActivity.this, R.string.netNull);

					}
				});

	}

	/**************************************************************************************************
	 * 完结预约券
	 */
	public void defineYy() {

		Log.i(TAG, "完结预约券！！！");

		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 创建加载的dialog
		dialog.show(); // 显示加载的dialog

		RequestParams params = new RequestParams();
		params.put("a", "success");

		Log.i(TAG, "tradeid:" + yyTradeid);
		// Empty unless yzYy has handled a "200" reply.
		params.put("tradeid", yyTradeid);

		Client.post("http://203.0.113.6:1753/business/reservation.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {

						Log.i(TAG, "完结预约券：" + content);

						try {
							JSONObject json = new JSONObject(content);

							String status = json.optString("status");
							String message = json.optString("message");

							if ("200".equals(status)) {
								dialogDismiss();

								Intent intent = new Intent(
										EwmDefineActivity.this,
										CaptureSuccessActivity.class);
								startActivity(intent);
								finish();

							} else {

								dialogDismiss();

								 Util.displayToast(EwmDefineActivity.this, message);
							}

						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(EwmDefineActivity.this, "数据格式有误!");
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(EwmDefineActivity.this, R.string.netNull);

					}
				});

	}

	/**
	 * Does nothing when no dialog was created or it is already hidden, so callers may call it more
	 * than once.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Only the top-left back button is handled; it closes the screen without completing anything.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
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

	/**
	 * Reads the "login" preferences. A missing key comes back as an empty string, which the
	 * init*Ewm methods fail to parse, so they send an empty shop id.
	 */
	public void getUserInfo() {
		// 设置SharePreferences存储
		SharedPreferences sharedPreferences = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		// 用标签取出保存的信息
		savedMobile = sharedPreferences.getString("phone", "");
		savedPwd = sharedPreferences.getString("pwd", "");
		loginsuccessinfo = sharedPreferences.getString("loginsuccessinfo", "");
	}

}
