/*
 * Lets the user pick a start or end date and returns it to the caller. initView reads "flag"
 * (default true) and "date" from the intent; for an end date it parses the given start date and
 * sets it as the picker's minimum. queding builds a Calendar from the picker, formats it with the
 * same yyyy-MM-dd pattern, and finishes with result code 1.
 */
package com.veldanix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期：flag 为 true 选开始日期，false 选结束日期（date 为已选的开始日期，结束日期不早于它）。
 * 确定后以 resultCode 1 返回 "date"（yyyy-MM-dd）。
 */
@SuppressLint("SimpleDateFormat")
public class SelectDateActivity extends Activity {
	private static final String TAG = "SelectDateActivity";
	private View top_panel;
	private Button left_button, right_button;
	private TextView top_title;
	private DatePicker datePicker;
	/**
	 * One pattern both parses the incoming start date and formats the result, so a returned start
	 * date can be passed back in unchanged.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_date);
		initView();
	}

	protected void initView() {
		// Without the extra, the screen picks a start date.
		boolean flag = getIntent().getBooleanExtra("flag", true);
		String date = getIntent().getStringExtra("date");
		top_panel = findViewById(R.id.select_date_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText(flag ? "选择开始日期" : "选择结束日期");
		datePicker = (DatePicker) findViewById(R.id.select_date_picker);
		// 结束日期不能早于开始日期
		if (!flag && date != null && !"".equals(date)) {
			try {
				// The parsed date is local midnight in milliseconds, so the start day itself stays
				// selectable.
				datePicker.setMinDate(format.parse(date).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 确定：返回所选日期
	 */
	public void queding(View v) {
		Calendar calendar = Calendar.getInstance();
		// DatePicker and Calendar both number months from 0, so the month passes straight through;
		// month 2, day 5 formats as "-03-05".
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		Intent intent = new Intent();
		intent.putExtra("date", format.format(calendar.getTime()));
		// Callers check for result code 1 to know a date was chosen.
		setResult(1, intent);
		finish();
	}
}
