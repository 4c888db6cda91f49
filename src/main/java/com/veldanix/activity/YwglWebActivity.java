package com.veldanix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.utils.CansTantString;

/**
 * 业务管理（选项卡B）：商家网站的页面，带上登录用户的userid
 */
public class YwglWebActivity extends Activity {

	private final static String TAG = "YwglWebActivity";

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private WebView webView;
	private Button btn_back;
	private Button btn_forward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_web1);

		top_panel = (View) findViewById(R.id.public_web_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setVisibility(View.GONE);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("业务管理");

		btn_back = (Button) findViewById(R.id.public_web_btn_left);
		btn_back.setOnClickListener(clickListener);
		btn_forward = (Button) findViewById(R.id.public_web_btn_right);
		btn_forward.setOnClickListener(clickListener);

		SharedPreferences pres = getSharedPreferences(CansTantString.LOGIN, Context.MODE_PRIVATE);
		String userid = pres.getString(CansTantString.USERID, "");
		String url = CansTantString.SJURL + "?userid=" + userid;
		Log.i(TAG, "业务管理：" + url);

		webView = (WebView) findViewById(R.id.public_web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.public_web_btn_left:
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.public_web_btn_right:
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			default:
				break;
			}
		}
	};
}
