/*
 * Lets a merchant publish a reservation offer from a title, a date range, a note, and either a set
 * of time slots or a server-side template. onCreate builds the views, loads the slot labels, and
 * reads the shop id from the stored login JSON. chooseTimes sends the user either to the
 * multi-choice slot dialog or to selecttemp, which downloads templates and opens selectTempDialog.
 * Both paths set isTimes, which checkNull and release read to decide which fields are required and
 * which action is posted. The date pickers and template management report back through
 * onActivityResult, and a successful publish returns result code 5.
 */
package com.veldanix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.bean.TempLate;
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

public class SjbYuyueWillResale extends Activity {
	private static final String TAG = "SjbYuyueWillResale";
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private View top_panel;
	private EditText title;
	private Button begindate;
	private Button enddate;
	private Button tpselect;
	private EditText note;
	private String titleStr = "";
	private String begindateStr = "";
	private String enddateStr = "";
	private String tempId = "";
	private String noteStr = "";
	private String loginsuccessinfo = "";
	private Dialog dialog = null;
	private String shopid = "";
	// 0--时段 ,1--模板
	private int isTimes = -1;
	/**
	 * Comma-joined first two characters of each checked slot label, posted as "time".
	 */
	private String selectTimes = "";
	/**
	 * Newline-joined full labels of the checked slots, shown on the tpselect button.
	 */
	private String timesStr = "";

	/**
	 * Parallel to tempLateNames: index i of both arrays describes the same template, as filled by
	 * selecttemp.
	 */
	private String[] tempLateIds = null;

	private String[] tempLateNames = null;

	private int chooseTemp = -1;// 模板

	private String[] yuyueTimesStrs = null;// 预约时段

	/**
	 * Live selection that the multi-choice dialog toggles in place; checkedItemsOld holds the last
	 * confirmed copy that a cancel restores.
	 */
	private boolean[] checkedItems = null;
	private boolean[] checkedItemsOld = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yuyue_wresale);
		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is tpmanage and result 2 comes back from the template list, so the chosen
		// template and slot text are cleared; isTimes and chooseTemp keep their values.
		if (requestCode == 0 && 2 == resultCode) {
			tpselect.setText("选择预约时段");
			tempId = "";
			timesStr = "";
			selectTimes = "";
		} else if (5 == requestCode && 1 == resultCode) {
			begindateStr = data.getExtras().getString("date");
			begindate.setText("" + begindateStr);
		} else if (6 == requestCode && 1 == resultCode) {
			enddateStr = data.getExtras().getString("date");
			enddate.setText("" + enddateStr);

		}
	}

	@SuppressLint("SimpleDateFormat")
	public void initView() {
		top_panel = findViewById(R.id.sjb_yywr__panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SjbYuyueWillResale.this.finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("发布预约");
		begindate = (Button) findViewById(R.id.sjb_yywr_begindate);

		// The start date defaults to today in yyyy-MM-dd, but the end date has no default, so
		// checkNull demands it until it is picked.
		begindateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		begindate.setText(begindateStr);

		enddate = (Button) findViewById(R.id.sjb_yywr_enddate);
		tpselect = (Button) findViewById(R.id.sjb_yywr_tpselect);
		title = (EditText) findViewById(R.id.sjb_yywr_title);
		note = (EditText) findViewById(R.id.sjb_yywr_note);
	}

	public void initData() {
		// The slot count fixes the length of both boolean arrays, and getShopid runs only after
		// this check succeeds.
		yuyueTimesStrs = getResources().getStringArray(R.array.yuyue_times);
		if (yuyueTimesStrs != null) {
			checkedItems = new boolean[yuyueTimesStrs.length];
			checkedItemsOld = new boolean[yuyueTimesStrs.length];
			getShopid();
		} else {
			finish();
			Util.displayToast(SjbYuyueWillResale.this, "数据格式有误！");
		}
	}

	// 选择时段还是模板
	public void chooseTimes(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// isTimes is used as the preselected index: -1 shows no choice, while 0 or 1 marks the
		// last confirmed mode. Picking an option here only opens the next dialog and does not
		// change the mode.
		builder.setSingleChoiceItems(new String[] { "勾选时段", "使用模板" }, isTimes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (which == 0) {
					selectTime();
				} else {
					selecttemp();
				}

			}
		});
		AlertDialog alertDialog = builder.create();
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public void selecttemp() {
		dialog = Util.createLoadingDialog(SjbYuyueWillResale.this, "请稍候。。。");
		dialog.show();
		// Clearing both arrays first means a failed request leaves no template list from an
		// earlier call.
		tempLateIds = null;
		tempLateNames = null;
		RequestParams params = new RequestParams();
		params.put("a", "getconfig");
		Log.i(TAG, "模板列表中shopid：" + shopid);
		params.put("shopid", shopid);
		Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "模板列表返回：" + content);
				List<TempLate> tempLateList = new ArrayList<TempLate>();
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					if ("200".equals(status)) {
						JSONArray array = json.optJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonItem = array.getJSONObject(i);
							String id = jsonItem.optString("id");
							String config_name = jsonItem.optString("config_name");
							TempLate tempLate = new TempLate(id, config_name);
							tempLateList.add(tempLate);
						}
						// Copies the parsed list into the two parallel arrays that
						// selectTempDialog indexes by position.
						tempLateIds = new String[tempLateList.size()];
						tempLateNames = new String[tempLateList.size()];
						for (int i = 0; i < tempLateIds.length; i++) {
							tempLateIds[i] = tempLateList.get(i).getId();
							tempLateNames[i] = tempLateList.get(i).getName();
						}
						selectTempDialog();
					} else {
						Util.displayToast(SjbYuyueWillResale.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(SjbYuyueWillResale.this, "数据格式错误！");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!error：" + error.toString() + "###content：" + content);
				Util.displayToast(SjbYuyueWillResale.this, R.string.netNull);

			}
		});
	}

	public void selectTempDialog() {
		Log.i(TAG, "tempLateIds：" + tempLateIds + ",tempLateNames" + tempLateNames);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择预约模板");
		builder.setSingleChoiceItems(tempLateNames, chooseTemp, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A tap commits at once: the id, the label and template mode are all set before
				// the dialog closes, with no confirm button.
				chooseTemp = which;
				tempId = tempLateIds[which];
				tpselect.setText(tempLateNames[which]);
				isTimes = 1;
				Log.i(TAG, "模板确定isTimes：" + isTimes);

				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * 选择预约时段
	 */
	public void selectTime() {
		if (checkedItems != null && checkedItemsOld != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择可预约时段");
			// The listener is empty because AlertDialog writes each toggle straight into the
			// checkedItems array passed here.
			builder.setMultiChoiceItems(R.array.yuyue_times, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel copies the last confirmed state back over the live array.
					for (int i = 0; i < checkedItems.length; i++) {
						checkedItems[i] = checkedItemsOld[i];
					}
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both strings are rebuilt with += here, so they start empty; a cancelled
					// dialog keeps the slots picked before.
					timesStr = "";
					selectTimes = "";
					for (int i = 0; i < checkedItems.length; i++) {
						// Confirming makes the current ticks the new rollback point.
						checkedItemsOld[i] = checkedItems[i];
					}

					for (int i = 0; i < yuyueTimesStrs.length; i++) {
						if (checkedItems[i]) {
							timesStr += yuyueTimesStrs[i] + "\n";
							// For two checked labels A and B, timesStr becomes "A\nB\n" and
							// selectTimes becomes the first two characters of A, a comma, then
							// those of B, followed by a trailing comma.
							selectTimes += yuyueTimesStrs[i].substring(0, 2) + ",";
						}
					}
					if (!"".equals(timesStr) && !"".equals(selectTimes)) {
						// Removes the single trailing "\n" and ",", so the example above ends as
						// "A\nB" and a comma-separated pair.
						timesStr = timesStr.substring(0, timesStr.length() - 1);
						tpselect.setText(timesStr);
						selectTimes = selectTimes.substring(0, selectTimes.length() - 1);
					} else {
						tpselect.setText("选择预约时段");
					}
					// Set even when nothing is ticked, so checkNull then reports the empty slot
					// selection instead of a missing template.
					isTimes = 0;
					Log.i(TAG, "timesStr：" + timesStr);
					Log.i(TAG, "selectTimes：" + selectTimes);
					Log.i(TAG, "时段确定isTimes：" + isTimes);

				}
			});
			builder.create().show();
		} else {
			Util.displayToast(SjbYuyueWillResale.this, "数据格式有误！");
		}
	}

	/**
	 * 开始时间
	 */
	public void begintime(View view) {
		Intent intent = new Intent(SjbYuyueWillResale.this, SelectDateActivity.class);
		// The begin picker gets flag true and no date; endtime passes flag false together with the
		// chosen begin date.
		intent.putExtra("flag", true);
		intent.putExtra("date", "");
		startActivityForResult(intent, 5);
	}

	/**
	 * 结束时间
	 */
	public void endtime(View view) {
		// begindateStr starts as today's date, so it is empty only if a picker returned an empty
		// date.
		if ("".equals(begindateStr)) {
			Log.i(TAG, "begindateStr:" + begindateStr);
			Util.displayToast(SjbYuyueWillResale.this, "请先选择开始日期！");
		} else {
			Intent intent = new Intent(SjbYuyueWillResale.this, SelectDateActivity.class);
			intent.putExtra("flag", false);
			intent.putExtra("date", begindateStr);
			startActivityForResult(intent, 6);
		}
	}

	/**
	 * 模板管理
	 */
	public void tpmanage(View view) {
		Intent intent = new Intent(SjbYuyueWillResale.this, SjbYuyueTemplateList.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * 发布
	 */
	public void release(View view) {
		if (checkNull()) {
			dialog = Util.createLoadingDialog(SjbYuyueWillResale.this, "请稍候。。。");
			dialog.show();

			RequestParams params = new RequestParams();
			Log.i(TAG, "发布预约中isTimes：" + isTimes);
			// Slot mode posts createfast with shopid and the slot codes; any other value posts
			// create with only configid in place of the shop id.
			switch (isTimes) {
			case 0:// 时段
				params.put("a", "createfast");
				Log.i(TAG, "shopid：" + shopid);
				params.put("shopid", shopid);
				params.put("time", selectTimes);
				break;

			default:// 模板
				params.put("a", "create");
				params.put("configid", tempId);
				break;
			}
			// These four fields are sent in both modes and were captured by checkNull just before.
			params.put("title", titleStr);
			params.put("begindate", begindateStr);
			params.put("enddate", enddateStr);
			params.put("note", noteStr);

			Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "发布预约返回：" + content);
					try {
						JSONObject json = new JSONObject(content);
						String message = json.optString("message");
						String status = json.optString("status");
						if ("200".equals(status)) {
							Util.displayToast(SjbYuyueWillResale.this, message);
							// Sets a static flag for the home screen to refresh, then returns
							// result 5 to the caller.
							ConstantString.IS_REFRESH_HOME = true;
							setResult(5, getIntent());
							SjbYuyueWillResale.this.finish();
						} else {
							Util.displayToast(SjbYuyueWillResale.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(SjbYuyueWillResale.this, "数据格式有误!");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Util.displayToast(SjbYuyueWillResale.this, R.string.netNull);
					Log.e(TAG, "服务器连接失败!error：" + error.toString() + "###content：" + content);
				}
			});
		}

	}

	/**
	 * Also copies the title and note text into titleStr and noteStr, which release posts. Checks
	 * run in order and only the first missing field is reported.
	 */
	public boolean checkNull() {
		boolean result = true;
		titleStr = title.getText().toString();
		noteStr = note.getText().toString();
		if ("".equals(titleStr)) {
			Util.displayToast(SjbYuyueWillResale.this, "预约名称不可为空！");
			result = false;
		} else if ("".equals(begindateStr)) {
			Util.displayToast(SjbYuyueWillResale.this, "开始时间不可为空！");
			result = false;
		} else if ("".equals(enddateStr)) {
			Util.displayToast(SjbYuyueWillResale.this, "结束时间不可为空！");
			result = false;
		} else if ("".equals(noteStr)) {
			Util.displayToast(SjbYuyueWillResale.this, "预约劵描述不能为空！");
			result = false;
		} else if (isTimes == 0) {
			if ("".equals(selectTimes)) {
				Util.displayToast(SjbYuyueWillResale.this, "预约时段不能为空！");
				result = false;
			}
		} else {
			if ("".equals(tempId)) {
				Util.displayToast(SjbYuyueWillResale.this, "预约模板不能为空！");
				result = false;
			}
		}
		return result;
	}

	public void getShopid() {
		getUserInfo();
		try {
			JSONObject jsonInfo = new JSONObject(loginsuccessinfo);
			if (!"".equals(jsonInfo) && jsonInfo != null) {
				// The shop id is the "id" of the first element of the stored "data" array; an
				// empty or unparsable string throws JSONException, which is caught and leaves
				// shopid as "".
				shopid = jsonInfo.getJSONArray("data").getJSONObject(0).optString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Reads the same "login" preferences that SjbusinessActivity.clearUserInfo blanks.
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	public void dialogDismiss() {
		// Both requests share the single dialog field, so this closes whichever loading dialog was
		// created last.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
