/*
 * Shows a fixed balance-detail list. onCreate sets up the top bar, then yueList turns each row of
 * the built-in yue_data table into an AccountYue and hands the list to AccountYueAdapter for the
 * ListView. Nothing is loaded from storage or the network, so changing the list means editing
 * yue_data.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.R;
import com.veldanix.adatper.AccountYueAdapter;
import com.veldanix.bean.AccountYue;

import java.util.ArrayList;
import java.util.List;

public class AccountManageYuyeActivity extends Activity {
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView yueListView;
	/**
	 * Each row holds three strings: a numeric string, a date string and a source label. They are
	 * passed in that order as the last three AccountYue constructor arguments.
	 */
	private String[][] yue_data = { { "500", "13/02/09", "支付宝" }, { "900", "12/02/09", "平台赠送" }, { "600", "13/02/09", "支付宝" }, { "910", "12/02/09", "平台赠送" },
			{ "700", "13/02/09", "支付宝" }, { "920", "12/02/09", "平台赠送" }, { "500", "13/02/09", "支付宝" }, { "900", "12/02/09", "平台赠送" },
			{ "600", "13/02/09", "支付宝" }, { "910", "12/02/09", "平台赠送" }, { "700", "13/02/09", "支付宝" }, { "920", "12/02/09", "平台赠送" }, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_manage_yue);
		initView();
		// Runs after initView, so the content view already exists when yueList looks up the
		// ListView.
		yueList();
	}

	protected void initView() {
		top_panel = findViewById(com.veldanix.R.id.account_manage_yue_panel_top);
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
		top_title.setText("余额明细");
	}

	/**
	 * 显示余额明细列表
	 */
	public void yueList() {
		yueListView = (ListView) findViewById(R.id.accma_list_cz);

		List<AccountYue> accountYueList = new ArrayList<AccountYue>();

		for (int i = 0; i < yue_data.length; i++) {
			// The first constructor argument is the same "1" for every row. Rows are added in
			// table order, so list position i matches yue_data[i], and the 12 rows give 12 list
			// items.
			AccountYue accountYue = new AccountYue("1", yue_data[i][0], yue_data[i][1], yue_data[i][2]);
			accountYueList.add(accountYue);
		}

		// Besides the context and the list, the adapter also receives the ListView itself.
		AccountYueAdapter accountYueAdapter = new AccountYueAdapter(AccountManageYuyeActivity.this, accountYueList, yueListView);
		yueListView.setAdapter(accountYueAdapter);
	}

}
