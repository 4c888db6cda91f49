/*
 * Shows the QR-code verification screen with only its top bar set up: the left button finishes the
 * activity, the right button is hidden and the title is set.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.R;

/**
 * 验证二维码
 * 
 *
 */
public class CaptureDetailsActivity extends Activity {

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because window features cannot be requested after content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture_details);
		initView();
		
	}

	protected void initView() {

		top_panel = findViewById(R.id.capture_details_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// GONE rather than INVISIBLE, so the hidden button takes up no space in the bar.
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("验证二维码");
		
	}

}
