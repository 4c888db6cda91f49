/*
 * Form for publishing a new coupon batch. onCreate builds the header and fields and fills the type
 * spinner from the cached "couponleixing" preference through initLeixing. getLeixing then fetches
 * fresh types from the server, overwrites that cache and calls initLeixing again, so the spinner
 * reflects the server. Start and end dates come back from SelectDateActivity through
 * onActivityResult, with request codes 5 and 6. fabu validates the form with checkNull and posts
 * the create request with the selected type's id and typeno. On success it raises
 * ConstantString.IS_REFRESH_HOME, sets result 5 and finishes.
 */
package com.veldanix.activity;

import android.annotation.SuppressLint;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldanix.bean.IdAndText;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.ConstantString;
import com.veldanix.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布优惠券
 */
public class ReleaseCouponActivity extends Activity {
	private static final String TAG = "ReleaseCouponActivity";
	private EditText name, count, dis;
	private Button left_button, right_button;
	private View top_panel;
	private TextView top_title;
	private Spinner spinner;
	private Dialog dialog = null;
	public Button btn_begin, btn_end;
	private ArrayAdapter<IdAndText> lxAdapter = null;
	/**
	 * typeId holds the selected entry's typeno and id holds its config id. Both stay "" until the
	 * spinner reports a selection.
	 */
	private String typeId = "";
	private String id = "";
	/**
	 * initView sets str_begin to today, while str_end stays "" until the end picker returns. On a
	 * fresh form, checkNull therefore stops at the end-date check once the title and count are
	 * filled.
	 */
	public String str_begin = "", str_end = "";
	String str_count, str_name, str_dis = "";

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release_coupon);
		initView();
		initLeixing();
		getLeixing();
	}

	protected void initView() {
		// 头部返回 商家登录 发布优惠券
		top_panel = findViewById(R.id.coupon_gl_vp_top_panel);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("发布优惠券");
		spinner = (Spinner) findViewById(R.id.re_cp_sp_leixing);
		btn_begin = (Button) findViewById(R.id.re_cp_ed_start);
		// 初始化开始日期为当前日期
		str_begin = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		btn_begin.setText(str_begin);
		btn_end = (Button) findViewById(R.id.re_cp_ed_end);
		name = (EditText) findViewById(R.id.re_cp_et_name);
		count = (EditText) findViewById(R.id.re_cp_et_count);
		dis = (EditText) findViewById(R.id.re_cp_et_dis);
	}

	// 初始化优惠券类型
	private void initLeixing() {
		SharedPreferences data = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// On a first run the default is "", so new JSONObject throws, the exception is only
		// printed, and the spinner stays empty until getLeixing stores a response.
		String couponleixing = data.getString("couponleixing", "");
		List<IdAndText> list = new ArrayList<IdAndText>();
		JSONObject jsonRoot = null;
		JSONObject jsonObject = null;
		try {
			jsonRoot = new JSONObject(couponleixing);
			if (jsonRoot != null && !jsonRoot.equals("")) {
				JSONArray jsonArray = jsonRoot.optJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					IdAndText idAndText = new IdAndText();
					jsonObject = jsonArray.getJSONObject(i);
					// id
					idAndText.setId(jsonObject.optString("id"));
					// config_name
					idAndText.setText(jsonObject.optString("config_name"));
					// typeno
					idAndText.setTypeId(jsonObject.optString("typeno"));
					Log.i(TAG,
							"优惠券类型： id:" + jsonObject.optString("id")
									+ " config_name:"
									+ jsonObject.optString("config_name")
									+ " typeno:"
									+ jsonObject.optString("typeno"));
					list.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each call builds a new adapter, so the refresh from getLeixing replaces the cached
		// entries instead of adding to them.
		lxAdapter = new ArrayAdapter<IdAndText>(this,
				android.R.layout.simple_spinner_item, list);
		// 设置下拉框列表的风格
		lxAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(lxAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Both fields are read from the same selected IdAndText, so typeId and id always
				// describe one entry.
				typeId = ((IdAndText) (spinner.getSelectedItem())).getTypeId();
				ReleaseCouponActivity.this.id = ((IdAndText) spinner
						.getSelectedItem()).getId();
				Log.i(TAG, typeId + "   " + ReleaseCouponActivity.this.id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// 从服务器获取本店的优惠券类型，存入 data/couponleixing 后刷新下拉框
	private void getLeixing() {
		RequestParams params = new RequestParams();
		params.put("a", "getconfig");
		// The chained lookup throws if any piece is missing. The broad catch only prints, and the
		// request is then sent without a shopid.
		try {
			params.put("shopid", new JSONObject(getSharedPreferences("login", Context.MODE_PRIVATE)
					.getString("loginsuccessinfo", "")).optJSONArray("data").getJSONObject(0).optString("id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only success is handled. A network failure or a non-200 status leaves whatever types the
		// spinner already shows.
		Client.post("http://203.0.113.10:1753/business/couponm.aspx", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String strResult) {
						Log.i(TAG, "优惠券类型返回：" + strResult);
						try {
							if ("200".equals(new JSONObject(strResult).optString("status"))) {
								// commit writes synchronously before initLeixing reads the
								// preference back, so the rebuilt spinner sees this response.
								getSharedPreferences("data", Context.MODE_PRIVATE).edit()
										.putString("couponleixing", strResult).commit();
								initLeixing();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 检查必填项，全部填写返回true
	 */
	public boolean checkNull() {
		// Fields are checked in form order and the method stops at the first gap, so only one
		// toast appears. Text is trimmed first, so whitespace-only input counts as empty.
		boolean check = false;
		if (name.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入标题");
		} else if (count.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入发行量");
		} else if ("".equals(str_begin)) {
			Util.displayToast(this, "请选择开始日期");
		} else if ("".equals(str_end)) {
			Util.displayToast(this, "请选择结束日期");
		} else if (dis.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入优惠券介绍");
		} else {
			check = true;
		}
		return check;
	}

	// 选择日期 开始
	public void beginDate(View v) {
		// 转向选择日期界面
		Intent intent = new Intent(ReleaseCouponActivity.this,
				SelectDateActivity.class);
		// The start picker gets flag true and an empty date, while endDate sends flag false with
		// str_begin. This lets SelectDateActivity tell the two calls apart.
		intent.putExtra("flag", true);
		intent.putExtra("date", "");
		startActivityForResult(intent, 5);
	}

	// 选择日期结束
	public void endDate(View v) {
		// 转向选择日期界面
		if ("".equals(str_begin)) {
			Log.i(TAG, "str_begin:" + str_begin);
			Util.displayToast(this, "请先选择开始日期！");
		} else {
			Intent intent = new Intent(ReleaseCouponActivity.this,
					SelectDateActivity.class);
			intent.putExtra("flag", false);
			intent.putExtra("date", str_begin);
			startActivityForResult(intent, 6);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// 选择开始日期 返回
		if (5 == requestCode && 1 == resultCode) {
			str_begin = data.getExtras().getString("date");
			btn_begin.setText("" + str_begin);
			Log.i(TAG, "str_begin::" + str_begin);
		}
		// 选择结束日期 返回
		if (6 == requestCode && 1 == resultCode) {
			str_end = data.getExtras().getString("date");
			btn_end.setText("" + str_end);
			Log.i(TAG, "str_end::" + str_end);
		}
	}

	/**
	 * 发布优惠券
	 */
	public void fabu(View view) {
		// The loading dialog appears only after validation passes, so a rejected form never shows
		// a spinner.
		if (checkNull()) {
			dialog = Util.createLoadingDialog(ReleaseCouponActivity.this,
					"请稍候。。。");
			dialog.show();
			str_name = name.getText().toString().trim();
			str_count = count.getText().toString().trim();
			str_dis = dis.getText().toString().trim();
			Log.i(TAG, str_name + "   " + str_count + "   " + str_dis + "   "
					+ typeId + "   " + id + "   " + str_begin + "   " + str_end);
			RequestParams params = new RequestParams();
			params.put("a", "create");
			// name标题
			params.put("title", str_name);
			// id类型
			params.put("typeid", id);
			// count发行量
			params.put("number", str_count);
			// str_begin开始时间
			params.put("begindate", str_begin);
			// str_end结束时间
			params.put("enddate", str_end);
			// dis优惠券介绍
			params.put("note", str_dis);
			// typeno 类型编号
			params.put("typeno", typeId);

			Client.post("http://203.0.113.10:1753/business/couponm.aspx", params, this,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String strResult) {
							Log.i(TAG, "发布优惠券：" + strResult);
							JSONObject jsonRoot = null;
							try {
								jsonRoot = new JSONObject(strResult);
								String status = jsonRoot.optString("status");
								String message = jsonRoot.optString("message");
								if ("200".equals(status)) {
									dialogDismiss();
									Util.displayToast(
											ReleaseCouponActivity.this, message);
									// The static flag is raised before finishing, and result 5
									// with the original intent goes to the screen that started
									// this one.
									ConstantString.IS_REFRESH_HOME = true;
									ReleaseCouponActivity.this.setResult(5,
											getIntent());
									ReleaseCouponActivity.this.finish();
								} else {
									// On a non-200 status the form stays open with its entries, so
									// the user can correct them and submit again.
									dialogDismiss();
									Util.displayToast(
											ReleaseCouponActivity.this, message);
								}

							} catch (JSONException e) {
								dialogDismiss();
								e.printStackTrace();
								Util.displayToast(
										ReleaseCouponActivity.this, "数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable error, String strMsg) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ strMsg);
							Util.displayToast(ReleaseCouponActivity.this,
									R.string.netNull);
						}

					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after finish is requested.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish当前的子Activity
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * dialog stays null until fabu passes validation, so the null check lets any path call this.
	 */
	public void dialogDismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
