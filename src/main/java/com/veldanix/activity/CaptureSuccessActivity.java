/*
 * Shows the success result of a verification, with a title bar whose left button closes the
 * screen; back leaves for the main tab screen instead.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CaptureSuccessActivity extends Activity {
	String result = "";
	private Button right_button;
	private TextView top_title;
	private View top_panel;
	private Button left_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture_success);
		initView();
	}

	protected void initView() {
		top_panel = findViewById(R.id.capture_success_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("验证成功");
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				CaptureSuccessActivity.this.finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 返回主界面的按钮事件
	 * 
	 * @param v
	 */
	public void back(View v) {
		Intent upIntent = new Intent(this, MainTabActivity.class);
		// navigateUpTo finishes this activity. If a MainTabActivity is already in the task, it
		// also finishes every activity above that one, so the user lands back on the existing main
		// screen.
		navigateUpTo(upIntent);
	}
}
