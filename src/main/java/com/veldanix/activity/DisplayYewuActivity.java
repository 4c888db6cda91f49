/*
 * Shows one product's details fetched from the server and lets the user toggle its shelf state or
 * start an edit that copies it. onCreate reads the Product and "type" extras, initView binds the
 * views and picks the title and expiry-row visibility from the type, then initData posts the
 * product id and fills the views from the reply. The product status kept in int_status decides
 * both the bottom button's label and what define sends through upOrDownPost. A 405 reply opens
 * LoginActivity with request code 10 or 100, and onActivityResult repeats the matching request
 * once login returns result 1.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.bean.Product;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayYewuActivity extends Activity {

	private static final String TAG = "DisplayYewuActivity";

	private View top_panel;                                        // 顶部栏View
	private Button left_button;                                    // 顶部栏左按钮
	private Button right_button;                                   // 顶部栏右按钮
	private TextView top_title;                                    // 顶部栏标题

	private Dialog dialog = null;                                  // 对话框

	boolean flag = true;                                           // 标识

	private String userId = "";                                /** 用户ID */

	private Product product = null;                            /** 产品 */

	private TextView tv_fwlb;                                  // 服务类别
	private TextView tv_scj;                                   // 市场价
	private TextView tv_thj;                                   // 售价

	private TextView tv_jsts;                                  // 结算提示
	private TextView tv_sl;                                    // 数量
	private TextView tv_tsld;                                  // 产品特色
	private TextView tv_fwms;                                  // 服务描述
	private TextView tv_zysx;                                  // 注意事项
	private LinearLayout llay_xjsj;                            // 下架时间LinearLayout
	private TextView tv_xjsj;                                  // 下架时间
	
	private Button btn;                           // 底部按钮
	
	/**
	 * Product status from the last successful fetch, and 0 until then, so define does nothing
	 * before data arrives; only 2 and -2 enable a shelf change.
	 */
	int int_status = 0;
	
	/**
	 * Compared with "1" in initView, and passed unchanged to AddYewuActivity as its "type" extra.
	 */
	private String str_type = "";               /** 产品类型，1为促销 */
	/**
	 * Set by define just before upOrDownPost reads it, so a retry after login resends the same
	 * value.
	 */
	String str_shelve = "";                  /**  0下架，1上架 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_display_yewu);
		
		// Both extras are read before initView, which branches on str_type; getExtras() is
		// dereferenced directly, and product must be non-null because initData and the edit
		// confirmation both call getProductId on it.
		product = (Product) getIntent().getSerializableExtra("Product"); // 产品
		str_type = getIntent().getExtras().getString("type");

		initView();
		initData();

	}

	/**
	 * Binds the shared top bar and the detail views; the expiry-date row is shown only when
	 * str_type equals "1", and a null or any other type hides it and uses the other title.
	 */
	protected void initView() {
		this.top_panel = findViewById(R.id.display_yewu_panel_top);

		this.left_button = ((Button) this.top_panel.findViewById(R.id.btn_top_left));
		this.left_button.setText("");
		this.left_button.setOnClickListener(clickListener);

		this.right_button = ((Button) this.top_panel.findViewById(R.id.btn_top_right));
		this.right_button.setText("编辑");
		this.right_button.setOnClickListener(clickListener);

		this.top_title = ((TextView) this.top_panel.findViewById(R.id.tv_top_center));
		
		llay_xjsj = (LinearLayout) findViewById(R.id.display_yewu_llay_xjsj);
		if ("1".equals(str_type)) {
			top_title.setText("促销详情");
			llay_xjsj.setVisibility(View.VISIBLE);
		}else {
			top_title.setText("产品详情");
			llay_xjsj.setVisibility(View.GONE);
		}
		
		tv_fwlb = (TextView) findViewById(R.id.display_yewu_tv_fwlb);
		tv_scj = (TextView) findViewById(R.id.display_yewu_tv_scj);
		tv_thj = (TextView) findViewById(R.id.display_yewu_tv_thj);
		tv_jsts = (TextView) findViewById(R.id.display_yewu_tv_jsts);
		tv_sl = (TextView) findViewById(R.id.display_yewu_tv_sl);
		tv_tsld = (TextView) findViewById(R.id.display_yewu_tv_tsld);
		tv_fwms = (TextView) findViewById(R.id.display_yewu_tv_fwms);
		tv_zysx = (TextView) findViewById(R.id.display_yewu_tv_zysx);
		tv_xjsj = (TextView) findViewById(R.id.display_yewu_tv_xjsj);
		btn = (Button) findViewById(R.id.display_yewu_btn);

	}


	/**
	 * Shows the loading dialog, then posts the product id; both callbacks dismiss the dialog
	 * first, so it closes whether the reply is good, bad or never arrives. Runs from onCreate and
	 * again after a successful re-login.
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(DisplayYewuActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams(); // 参数
		params.put("productId", product.getProductId());

		// 发送post请求
		Client.post("http://app.example/shopapi/product/get", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "返回：" + content);

				// An empty body skips parsing and shows the no-data toast, while a body that is
				// not valid JSON is caught below and shown as a format toast.
				if (!"".equals(content)) {
					int status; // 状态
					String message; // 错误信息

					try {
						JSONObject json = new JSONObject(content);
						status = json.optInt("status");
						message = json.optString("message"); // 错误信息

						// 成功
						if (status == 200) {
							JSONObject dataJsonObject = json.optJSONObject("data");
							
							tv_fwlb.setText(dataJsonObject.optString("businessName")); // 服务类别
							// Prices use two decimals, e.g. a marketPrice of 12.5 becomes
							// "¥12.50"; a missing key makes optDouble return NaN, which formats as
							// "NaN".
							tv_scj.setText("¥" + String.format("%.2f", dataJsonObject.optDouble("marketPrice"))); // 市场价
							tv_thj.setText("¥" + String.format("%.2f", dataJsonObject.optDouble("salePrice"))); // 售价
							tv_jsts.setText("结算" + String.format("%.2f", dataJsonObject.optDouble("settlePrice")) + "元"); // 结算提示
							tv_sl.setText(dataJsonObject.optInt("total")+""); // 数量
							tv_tsld.setText(dataJsonObject.optString("features")); // 产品特色
							tv_fwms.setText(dataJsonObject.optString("details")); // 服务描述
							tv_zysx.setText(dataJsonObject.optString("notes")); // 注意事项
							tv_xjsj.setText(dataJsonObject.optString("expireDate")); // 下架时间
							
							int_status = dataJsonObject.optInt("status"); // 产品状态
							
							
							// Status 2 and -2 get the active button style and a fixed label; any
							// other status shows the server's statusNote on a grey button, and
							// define ignores clicks in that case.
							if (2 == int_status) {
								btn.setText("下架"); // 可下架
								btn.setBackgroundResource(R.drawable.btn);
							}else if(-2 == int_status){
								btn.setText("上架"); // 可上架
								btn.setBackgroundResource(R.drawable.btn);
							}else {
								btn.setText(dataJsonObject.optString("statusNote")); // 显示状态
								btn.setBackgroundResource(R.drawable.btn_gray);
							}
							
						}
						// 登录过期，重新登录
						else if (status == 405) {
							Util.displayToast(DisplayYewuActivity.this, message);

							// 跳转到登录界面
							Intent intent = new Intent(DisplayYewuActivity.this, LoginActivity.class);
							intent.putExtra("flag", true);
							// Request code 10 makes onActivityResult rerun initData when login
							// returns result 1.
							startActivityForResult(intent, 10);
						}
						// 不是正常状态
						else {
							Util.displayToast(DisplayYewuActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(DisplayYewuActivity.this, "数据格式有误!");
					}
				}
				// 不是正常状态
				else {
					Util.displayToast(DisplayYewuActivity.this, "服务器无数据返回!");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(DisplayYewuActivity.this, R.string.netNull);

			}
		});

	}

	/**
	 * 上架或下架产品
	 * @param v
	 */
	public void define(View v) {
		// Maps the current status to the shelve value: 2 sends "0" and -2 sends "1"; any other
		// status leaves str_shelve unchanged and sends nothing.
		if (2 == int_status) {
			str_shelve = "0"; // 下架
			upOrDownPost();
		}else if (-2 == int_status) {
			str_shelve = "1"; // 上架
			upOrDownPost();
		}
	}

	
	/**
	 * 上架下架提交服务器
	 */
	public void upOrDownPost() {

		// The loading dialog goes into the shared dialog field, so dialogDismiss closes this one
		// when the reply arrives.
		dialog = Util.createLoadingDialog(DisplayYewuActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams(); // 参数
		params.put("productId", product.getProductId());
		params.put("shelve", str_shelve);

		// 发送post请求
		Client.post("http://app.example/shopapi/product/shelve", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "返回：" + content);

				if (!"".equals(content)) {
					int status; // 状态
					String message; // 错误信息

					try {
						JSONObject json = new JSONObject(content);
						status = json.optInt("status");
						message = json.optString("message"); // 错误信息

						// 成功
						if (status == 200) {

							// Result 11 tells the caller the shelf state changed; the activity
							// closes instead of refreshing its own views.
							setResult(11);
							finish();

						}
						// 登录过期，重新登录
						else if (status == 405) {
							Util.displayToast(DisplayYewuActivity.this, message);

							// 跳转到登录界面
							Intent intent = new Intent(DisplayYewuActivity.this, LoginActivity.class);
							intent.putExtra("flag", true);
							// Request code 100 differs from the fetch's 10 so that, after login,
							// onActivityResult resends the shelf change instead of reloading the
							// details.
							startActivityForResult(intent, 100);
						}
						// 不是正常状态
						else {
							Util.displayToast(DisplayYewuActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(DisplayYewuActivity.this, "数据格式有误!");
					}
				}
				// 不是正常状态
				else {
					Util.displayToast(DisplayYewuActivity.this, "服务器无数据返回!");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(DisplayYewuActivity.this, R.string.netNull);

			}
		});

		
	}
	
	
	/**
	 * 返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login returning result 1 retries whichever request got the 405; an edit returning 110 is
		// passed on as this activity's own result 110 before it closes, so the list behind it also
		// learns of the new product.
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);

		// 登录后返回
		if (requestCode == 10 && resultCode == 1) {
			initData();
		}
		// 登录后返回
		else if (requestCode == 100 && resultCode == 1) {
			upOrDownPost();
		}
		// 编辑（复制出新产品）后返回，列表要刷新
		else if (requestCode == 1 && resultCode == 110) {
			setResult(110);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * 单击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() { // 单击事件

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 返回
			case R.id.btn_top_left:
				finish();
				break;
			// 编辑
			case R.id.btn_top_right:
				// The confirmation dialog replaces the loading dialog in the shared field, and
				// both of its buttons dismiss it through that field, so the field must still hold
				// it when they are pressed.
				dialog = Util.showDialog(DisplayYewuActivity.this, "提示",
						"编辑时不会修改已发布的产品，而是会根据当前产品的信息复制一个新产品，确定要转到编辑页面吗？", "确定", "取消", new View.OnClickListener() {
							public void onClick(View view) {
								
								dialog.dismiss(); // 关闭提示框
								// Starts the edit with request code 1 and this product's id and
								// type; only a result of 110 from it is acted on.
								Intent intent = new Intent(DisplayYewuActivity.this, AddYewuActivity.class);
								intent.putExtra("type", str_type);
								intent.putExtra("flag", true);
								intent.putExtra("productId", product.getProductId()); // 产品id
								startActivityForResult(intent, 1);
							}

						}, new View.OnClickListener() { // 取消
							public void onClick(View view) {
								dialog.dismiss(); // 关闭提示框
							}
						});
				dialog.show(); // 显示对话框
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 关闭Loading界面
	 */
	public void dialogDismiss() {
		// The isShowing check lets late or repeated callbacks call this without dismissing twice;
		// it only touches whichever dialog the field holds last.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取当前登录用户信息
	 */
	public void getUserInfo() {
		// Missing key yields an empty string, so userId is never null after this.
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		this.userId = pres.getString("userid", "");// 用户ID
	}

	/**
	 * 清除登录信息,标识登录信息已过期
	 */
	public void clearUserInfo() {	
		// Blanks the saved login info and password in the "login" preferences; commit writes them
		// synchronously.
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("pwd", "");
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes without setResult, so the caller receives the default cancelled result
		// rather than 11 or 110.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
