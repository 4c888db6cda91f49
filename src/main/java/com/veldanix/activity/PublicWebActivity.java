/*
 * Shows a web page with a title bar and back and forward buttons. onCreate gets its layout, title
 * and URL from the overridable layout(), pageTitle() and pageUrl(), which by default read the
 * intent extras "title" and "url", so subclasses can show fixed pages with the same controls. One
 * listener handles the close, back and forward buttons.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * 网页：标题和网址由intent的title、url带入（首页广告）
 */
public class PublicWebActivity extends Activity {

	private final static String TAG = "PublicWebActivity";

	private View top_panel;
	/**
	 * Protected so a subclass can change it once super.onCreate has returned.
	 */
	protected Button left_button;
	private Button right_button;
	private TextView top_title;
	private WebView webView;
	private Button btn_back;
	private Button btn_forward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any layout returned by layout() must contain the ids looked up below, or the lookups
		// return null.
		setContentView(layout());
		// Both hooks run inside super.onCreate, so subclass overrides must not depend on fields
		// the subclass sets later.
		String title = pageTitle();
		String url = pageUrl();
		Log.i(TAG, title + "：" + url);

		top_panel = findViewById(R.id.public_web_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText(title);

		btn_back = (Button) findViewById(R.id.public_web_btn_left);
		btn_back.setOnClickListener(clickListener);
		btn_forward = (Button) findViewById(R.id.public_web_btn_right);
		btn_forward.setOnClickListener(clickListener);

		webView = (WebView) findViewById(R.id.public_web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	protected int layout() {
		return R.layout.public_web;
	}

	protected String pageTitle() {
		return getIntent().getStringExtra("title");
	}

	protected String pageUrl() {
		return getIntent().getStringExtra("url");
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.public_web_btn_left:
				// Back and forward do nothing when the page history has no entry in that
				// direction.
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
