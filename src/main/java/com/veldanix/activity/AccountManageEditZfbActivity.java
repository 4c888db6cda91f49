/*
 * Shows the second account type's edit screen, mirroring the card screen. initView sets up the top
 * bar, where back finishes the activity and the right button is hidden, and colours part of the
 * account field's preset text. editfzfb opens the same two-item picker, with item 1 preselected.
 * Choosing item 0 opens AccountManageEditCardActivity, while choosing item 1 only closes the
 * picker.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.R;

/**
 * 编辑支付宝账号
 * 
 *
 */
public class AccountManageEditZfbActivity extends Activity {

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private EditText acmaed_select;
	/**
	 * Assigned just before show in editfzfb, so the item listener always has the dialog to cancel.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_manage_edit_zfb);
		initView();
	}

	protected void initView() {
		top_panel = findViewById(com.veldanix.R.id.account_manage_edit_zfb_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("编辑账号");

		acmaed_select = (EditText) findViewById(R.id.acmaed_zfb_select);

		CharacterStyle colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.all_biaoti_two_color));
		SpannableString spans = new SpannableString(acmaed_select.getText().toString());
		// Colours characters 3 through 8, six characters, because the end index 9 is exclusive.
		// The layout's preset text must be at least 9 characters long, or setSpan throws
		// IndexOutOfBoundsException.
		spans.setSpan(colorSpan, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		acmaed_select.setText(spans);
	}

	public void editfzfb(View view) {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("选择账户类型");
		String[] items = new String[] { "中国银行", "支付宝" };
		// Preselects index 1, the entry for this screen, where the card screen preselects index 0.
		build.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				switch (which) {
				case 0:
					intent = new Intent(AccountManageEditZfbActivity.this, AccountManageEditCardActivity.class);
					// This screen stays on the back stack beneath the card screen.
					startActivity(intent);
					alertDialog.cancel();
					break;
				case 1:
					alertDialog.cancel();
					break;
				}
			}
		});

		build.setNegativeButton("取消", null);
		alertDialog = build.create();
		alertDialog.show();
	}

}
