/*
 * Shows the details of one reservation template. initData reads "configid" and "config_name" from
 * the launching intent, shows the name, and posts a "getitem" request. It then lists each
 * begin_date-end_date pair from the reply. tempdelete posts "deleteconfig" for the same configid
 * and, on status "200", returns result code 2 before finishing. Both requests share one loading
 * dialog field, which either callback closes through dialogDismiss.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	商家端	预约模板详情
 */
public class SjbYuyueTemplateDetails extends Activity {
	private static final String TAG = "SjbYuyueTemplateDetails";

	private Dialog dialog = null;
	/**
	 * Filled by initData from the intent extras and read again by tempdelete, so both requests
	 * address the same template.
	 */
	private String configid;// 点击item的配置id，用于删除

	// 头部
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private TextView titleTv;
	private TextView timeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yyt_details);

		// initView must run first because initData and its callback write into titleTv and timeTv.
		initView();
		initData();
	}

	// 初始化控件
	protected void initView() {
		// 头部
		top_panel = findViewById(R.id.sjb_yyt_details_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		// 返回按钮点击
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// The right header button has no action on this screen, so it is hidden.
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("预约模板详情");
		titleTv = (TextView) findViewById(R.id.sjb_yyt_details_title);
		timeTv = (TextView) findViewById(R.id.sjb_yyt_details_time);
	}

	public void initData() {
		// The field is overwritten by each request; dialogDismiss closes whichever dialog was
		// created last.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		// SjbYuyueTemplateList's item click supplies both extras.
		Bundle extras = this.getIntent().getExtras();
		String config_name = extras.getString("config_name");
		titleTv.setText(config_name);
		configid = extras.getString("configid");

		RequestParams params = new RequestParams();
		params.put("a", "getitem");
		params.put("configid", configid);

		// Sent asynchronously, so onCreate returns before the reply; the UI is only filled inside
		// the callbacks.
		Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, this,
				new AsyncHttpResponseHandler() {
			
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "预约模板详情返回：" + content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					// status is compared as a string; any value other than "200" only shows the
					// server's message.
					if ("200".equals(status)) {
						JSONArray jsonArray = json.optJSONArray("data");
						// For example, data [{"begin_date":"09:00","end_date":"12:00"}] builds
						// "时间设置：\n09:00-12:00\n", with one line per entry.
						String timeStr = "时间设置：\n";
						// 解析data里面的数据
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.optJSONObject(i);
							String begin_date = jsonItem
									.optString("begin_date");
							String end_date = jsonItem.optString("end_date");
							timeStr += begin_date + "-" + end_date + "\n";
						}
						timeTv.setText(timeStr);
					} else {
						Util.displayToast(SjbYuyueTemplateDetails.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(SjbYuyueTemplateDetails.this, "数据格式有误!");
				}
			}
			
			// On failure, the page closes, since it has no details to show.
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + "error：" + error.toString() + "###content："
						+ content);
				Util.displayToast(SjbYuyueTemplateDetails.this, R.string.netNull);
				// 返回到上一页
				finish();
			}
		});

	}

	/**
	 * 删除模板
	 * 
	 * @param view
	 */
	public void tempdelete(View view) {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("a", "deleteconfig");
		params.put("configid", configid);

		Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, this,
				new AsyncHttpResponseHandler() {
			
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "删除模板返回" + content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					if ("200".equals(status)) {
						Util.displayToast(SjbYuyueTemplateDetails.this, message);
						// 返回到上一页
						setResult(2, getIntent());
						finish();
					} else {
						Util.displayToast(SjbYuyueTemplateDetails.this, message);
					}
				} catch (JSONException e) {
					Util.displayToast(SjbYuyueTemplateDetails.this,
							"数据格式有误！");
				}
			}
			
			// Unlike the load failure, a failed delete leaves the page open so the user can try
			// again.
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + "error：" + error.toString() + "###content："
						+ content);
				Util.displayToast(SjbYuyueTemplateDetails.this, R.string.netNull);
			}
		});

	}

	/* 关闭控制 */
	public void dialogDismiss() {
		// The null check covers calls before any dialog exists, and isShowing keeps an already
		// closed dialog from being dismissed again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
}
