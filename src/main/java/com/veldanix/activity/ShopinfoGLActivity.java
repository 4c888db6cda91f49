/*
 * Edits a shop's details and submits them to the server, either adding a new shop or updating an
 * existing one, depending on the boolean "flag" intent extra. In edit mode, initView pre-fills the
 * form from the login JSON kept in the "login" SharedPreferences; in add mode, the coordinates
 * come back from SelectZuobiaoActivity through onActivityResult. The five project buttons toggle
 * comma-separated labels in the project field, and checkNull must pass before fabu posts the form.
 * A successful add opens UploadRzDataActivity with request code 0, and its result code 1 closes
 * this screen with result 1 as well.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.AutoLogin;
import com.veldanix.utils.ConstantString;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 店铺信息管理页
 */
public class ShopinfoGLActivity extends Activity {
	private static final String TAG = "ShopinfoGLActivity";

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private Button puxi;
	private Button neishimeirong;
	private Button jingxi;
	private Button cheqikuaibu;
	private Button bolidumo;
	private Button btn_gps;
	private Button fabu;

	private Dialog dialog = null;
	private EditText shopName;// 店铺名称
	private EditText shopPhone;// 手机号码
	private EditText shopAdd;// 地址
	private EditText project;// 所选中的项目

	private RadioGroup radioGroup;// type
	private RadioButton radioYes;
	private RadioButton radioNo;

	/**
	 * Filled only in edit mode, from the "id" of the stored shop item, and sent as "shopid" in the
	 * update request; it stays empty when adding.
	 */
	private String shopId = "";// 店铺id 修改店铺时用到
	/**
	 * Sent as the "chain" parameter, so 1 is posted as "1" and 0 as "0"; the radio listener and
	 * the stored "chain" value in edit mode both overwrite it.
	 */
	int shopLeixing=1;// 店铺类型（连锁/非连锁）
	/**
	 * Read once in onCreate; it picks both how initView sets up the form and which request fabu
	 * sends.
	 */
	boolean flag = false;// 判断是否进入该页面  true添加店铺  false修改店铺
	/**
	 * Both stay 0.0 until SelectZuobiaoActivity returns result code 3, so an add made without
	 * picking a point posts "0.0" for x and y.
	 */
	double lat, lng;// 经纬度

	//店铺信息获取
	private String loginsuccessinfo;// 登录成功获取的json
	/**
	 * Both come from getUserInfo and default to "" rather than null, so the length checks after an
	 * update never see null.
	 */
	private String savedMobile;//手机号码   修改店铺用到
	private String savedPwd;//密码       修改店铺用到
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_shop_info_gl);
		// A missing extra defaults to false, so an intent without "flag" opens the screen in edit
		// mode.
		flag = this.getIntent().getBooleanExtra("flag", false);
		initView();
	}

	protected void initView() {
		top_panel = findViewById(R.id.shop_info_gl_top_panel);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店铺信息管理");

		// 项目
		puxi = (Button) findViewById(R.id.shop_info_gl_puxi);
		neishimeirong = (Button) findViewById(R.id.shop_info_gl_neishimeirong);
		jingxi = (Button) findViewById(R.id.shop_info_gl_jingxi);
		cheqikuaibu = (Button) findViewById(R.id.shop_info_gl_cheqikuaibu);
		bolidumo = (Button) findViewById(R.id.shop_info_gl_bolidumo);
		// gps
		btn_gps = (Button) findViewById(R.id.shop_info_gl_gps);
		btn_gps.setOnClickListener(clickListener);
		// 发布
		fabu = (Button) findViewById(R.id.shop_info_gl_btn_fabu);

		// 店铺信息
		shopName = (EditText) findViewById(R.id.shop_info_gl_name);// 店铺名称
		shopPhone = (EditText) findViewById(R.id.shop_info_gl_phone);// 手机号码
		shopAdd = (EditText) findViewById(R.id.shop_info_gl_add);// 地址
		project = (EditText) findViewById(R.id.shop_info_gl_yewu);// 所选中的项目

		// type
		radioGroup = (RadioGroup) findViewById(R.id.shop_info_gl_radiogroup);
		radioYes = (RadioButton) findViewById(R.id.shop_info_gl_yes);
		radioNo = (RadioButton) findViewById(R.id.shop_info_gl_no);
		// Keeps shopLeixing in step with the radio buttons: any checked id other than radioYes's
		// counts as the non-chain type 0.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radioYes.getId()) {
					Log.i(TAG, radioYes.getText() + "");
					shopLeixing=1;//用来标记 店铺的类型 （连锁/非连锁）

				} else {
					Log.i(TAG, radioNo.getText() + "");
					shopLeixing=0;//用来标记 店铺的类型 （连锁/非连锁）
				}
			}
		});

		// Edit mode: the coordinate picker is disabled and the address field is locked further
		// down, which matches the update request, since it sends neither coordinates nor address.
		if (!flag) {
			top_title.setText("修改店铺信息");
			fabu.setText("确定修改");
			btn_gps.setClickable(false);
			//获取用户登录信息
			getUserInfo();

			// When the stored login info is the default empty string, the JSONObject constructor
			// throws JSONException, which is caught below, so the form stays blank with only the
			// edit titles set.
			try {
				JSONObject loginSuccessInfo = new JSONObject(loginsuccessinfo);
				if (loginSuccessInfo == null
						|| loginSuccessInfo.equals("")) {

				} else {
					JSONArray jsonArr = loginSuccessInfo.getJSONArray("data");
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject item = jsonArr.getJSONObject(0);
						Log.i(TAG, "认领店铺：" + " id:" + item.optString("id")
								+ " shop_name:" + item.optString("shop_name")
								+ " type:" + item.optString("type")
								+ " shoplevel:" + item.optString("shoplevel")
								+ " serviceitem:"
								+ item.optString("serviceitem") + " shopphone:"
								+ item.optString("shopphone") + " chain:"
								+ item.optString("chain") + " carplace:"
								+ item.optString("carplace")
								+ " servicecontent:"
								+ item.optString("servicecontent")
								+ " regions:" + item.optString("regions")
								+ " address:" + item.optString("address")
								+ " lng:" + item.optString("lng") + " lat:"
								+ item.optString("lat") + " remark:"
								+ item.optString("remark") + " btype:"
								+ item.optString("btype"));
						// Only the exact strings "0" and "1" change the radio selection; any other
						// "chain" value leaves both the radio group and shopLeixing as they were.
						if ("0".equals(item.optString("chain"))) {
							radioNo.setChecked(true);
							shopLeixing =0;
						} else if ("1".equals(item.optString("chain"))) {
							shopLeixing =1;
							radioYes.setChecked(true);
						}

						shopId = item.optString("id");		
						shopName.setText(item.optString("shop_name"));
						shopPhone.setText(item.optString("shopphone"));
						shopAdd.setText(item.optString("address"));	
						project.setText(item.optString("serviceitem"));
						// The address is shown but cannot be edited, because the update request
						// never sends it.
						shopAdd.setEnabled(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks the fields in a fixed order (name, phone, address, project) and toasts only the first
	 * blank one; a value made only of spaces counts as blank because it is trimmed first. Returns
	 * true only when all four have text.
	 */
	public boolean checkNull() {
		boolean flag = false;
		// 店铺名称
		if (shopName.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入店铺名称");
			flag = false;
		}
		// 手机号码
		else if (shopPhone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入电话");
			flag = false;
		}
		// 店铺地址
		else if (shopAdd.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请选择坐标并修改地址");
			flag = false;
		}
		// 店铺项目
		else if (project.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请选择项目");
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Submit handler; it does nothing until checkNull passes, then shows a loading dialog that
	 * every success, error and exception path below dismisses through dialogDismiss.
	 */
	public void fabu(View v) {
		if (checkNull()) {
			// Add path: sends the coordinates and address, and on success hands the new shop id to
			// UploadRzDataActivity instead of closing.
			if (flag) {
				dialog = Util.createLoadingDialog(ShopinfoGLActivity.this,
						"请稍候。。。");
				dialog.show();
				
				// 店铺名称
				String shopname = shopName.getText().toString().trim();
				// 手机号码
				String phone = shopPhone.getText().toString().trim();
				// 店铺地址
				String add = shopAdd.getText().toString().trim();
				// 店铺项目
				String yewu = project.getText().toString().trim();

				RequestParams params = new RequestParams();
				params.put("a", "add");
				
				// x carries the longitude and y the latitude, each turned into text by string
				// concatenation, so lng 121.5 is sent as "121.5".
				params.put("x", lng + "");
				params.put("y", lat + "");
				params.put("name", shopname);// 店铺名称
				params.put("address", add);// 店铺地址
				params.put("item", yewu);// 单个项目如：普洗,或多个项目如：普洗,精洗
				params.put("phone", phone);// 联系电话 （客服电话）
				Log.i(TAG, shopLeixing+"");
				params.put("chain", shopLeixing + "");// 店铺type
				try {
					Client.post("http://203.0.113.1:1753/business/shoppost.aspx",
							params, ShopinfoGLActivity.this,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									Log.i(TAG, "add店铺：" + content);
									try {
										JSONObject lastJSON = new JSONObject(
												content);
										String retErrCode = lastJSON
												.optString("status");
										String message = lastJSON
												.optString("message");
										// Only a "status" of exactly "200" counts as success;
										// otherwise the server's "message" is shown as it was
										// received.
										if ("200".equals(retErrCode)) {
											dialogDismiss();
											String shopId = lastJSON
													.optString("id");// 店铺id
											Log.i(TAG, "shopId:" + shopId);
											// 添加店铺成功，弹出success message
											Util.displayToast(
													ShopinfoGLActivity.this,
													message);
											// Started with request code 0, the same code used for
											// the coordinate picker, so onActivityResult tells
											// them apart only by result code.
											Intent intent = new Intent(
													ShopinfoGLActivity.this,
													UploadRzDataActivity.class);
											// 传递店铺id
											intent.putExtra("shopId", shopId);
											startActivityForResult(intent, 0);
										} else {
											dialogDismiss();
											// 添加店铺，更新错误，弹出错误提示
											Util.displayToast(
													ShopinfoGLActivity.this,
													message);
										}
									} catch (JSONException e) {
										dialogDismiss();
										e.printStackTrace();
										Util.displayToast(
												ShopinfoGLActivity.this,
												"数据格式有误!");
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									dialogDismiss();
									Log.e(TAG,
											"服务器连接失败!" + error.toString() + "###"
													+ content);
									Util.displayToast(
											ShopinfoGLActivity.this,
											R.string.netNull);
								}
							});
				} catch (Exception e) {
					// Covers exceptions thrown synchronously by Client.post; network errors
					// instead arrive through onFailure.
					dialogDismiss();
					Log.i(TAG, "AES加密组件报错！");
					e.printStackTrace();
				}
			} else {
				// Update path: sends the shop id, name, project and phone but no coordinates or
				// address.
				dialog = Util.createLoadingDialog(ShopinfoGLActivity.this,
						"请稍候。。。");
				dialog.show();
				// 店铺名称
				String shopname = shopName.getText().toString().trim();
				// 手机号码
				String phone = shopPhone.getText().toString().trim();
				// 店铺地址
				String add = shopAdd.getText().toString().trim();// 修改店铺时不能修改地址
				// 店铺项目
				String yewu = project.getText().toString().trim();

				RequestParams params = new RequestParams();
				params.put("a", "update");
				params.put("shopid",shopId);// 店铺id
				params.put("name", shopname);// 店铺名称
				params.put("item", yewu);// 单个项目如：普洗,或多个项目如：普洗,精洗
				params.put("phone", phone);// 联系电话 （客服电话）
				Log.i(TAG, shopLeixing+"");
				params.put("chain", shopLeixing + "");// 店铺type
				try {
					Client.post(
							"http://203.0.113.1:1753/business/shop.aspx", params,
							ShopinfoGLActivity.this,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									Log.i(TAG, "update店铺：" + content);
									try {
										JSONObject lastJSON = new JSONObject(
												content);
										String retErrCode = lastJSON
												.optString("status");
										String message = lastJSON
												.optString("message");
										// On success, the stored phone and password are read again
										// and AutoLogin runs only when both are non-empty; then
										// IS_REFRESH_HOME is set and the screen closes without
										// setting a result.
										if ("200".equals(retErrCode)) {
											//获取最新登录信息json
											getUserInfo();
											//修改店铺成功时 重新 autologin
											if(savedMobile.length()!=0&&savedPwd.length()!=0){
												  AutoLogin.login(ShopinfoGLActivity.this, savedMobile, savedPwd);
											}
											
											// dialog关闭
											dialogDismiss();
											Util.displayToast(
													ShopinfoGLActivity.this,
													"修改店铺成功！");
											
											ConstantString.IS_REFRESH_HOME=true;
											ShopinfoGLActivity.this.finish();
										} else {
											dialogDismiss();
											// 修改店铺错误，弹出错误提示
											Util.displayToast(
													ShopinfoGLActivity.this,
													message);
										}
									} catch (JSONException e) {
										dialogDismiss();
										e.printStackTrace();
										Util.displayToast(
												ShopinfoGLActivity.this,
												"数据格式有误!");
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									dialogDismiss();
									Log.e(TAG,
											"服务器连接失败!" + error.toString() + "###"
													+ content);
									Util.displayToast(
											ShopinfoGLActivity.this,
											R.string.netNull);
								}
							});
				} catch (Exception e) {
					dialogDismiss();
					Log.i(TAG, "AES加密组件报错！");
					e.printStackTrace();
				}
			}
		}
	}

	// 项目选择
	boolean puxiSelected = true;
	/**
	 * Each flag is recomputed from the project text at the start of its handler, so these initial
	 * values never decide anything.
	 */
	boolean neishimeirongSelected = true;
	boolean jingxiSelected = true;
	boolean cheqikuaibuSelected = true;
	boolean bolidumoSelected = true;

	/**
	 * Whether the label counts as selected depends only on whether the project text contains it.
	 * If it is absent, "label," is appended and the button drawn pressed; if it is present, it is
	 * removed and the button drawn normal.
	 */
	public void puxi(View v) {
		puxiSelected = !project.getText().toString().trim()
				.contains("普洗");
		if (puxiSelected) {
			puxi.setBackgroundResource(R.drawable.qianse_button_p);
			// 为editview填充内容
			project.setText(project.getText().toString().trim()
					+ puxi.getText().toString() + ",");
			puxiSelected = false;
		} else if (!puxiSelected) {
			puxiSelected = true;
			puxi.setBackgroundResource(R.drawable.qianse_button_n);
			// Removal takes two passes: first "label," and then a bare "label" without a comma.
			// For example, with labels A and B, the text "A,B" has no "B,", so only the second
			// pass strips B and leaves "A,".
			project.setText(project.getText().toString().trim()
					.replace(puxi.getText().toString() + ",", ""));
			project.setText(project.getText().toString().trim()
					.replace(puxi.getText().toString(), ""));
		}
	}

	public void neishimeirong(View v) {
		neishimeirongSelected = !project.getText().toString().trim()
				.contains("内饰美容");
		if (neishimeirongSelected) {
			neishimeirong.setBackgroundResource(R.drawable.qianse_button_p);
			project.setText(project.getText().toString().trim()
					+ neishimeirong.getText().toString() + ",");
			neishimeirongSelected = false;
		} else if (!neishimeirongSelected) {
			neishimeirongSelected = true;
			neishimeirong.setBackgroundResource(R.drawable.qianse_button_n);
			project.setText(project
					.getText()
					.toString()
					.trim()
					.replace(neishimeirong.getText().toString() + ",", ""));
			project.setText(project.getText().toString().trim()
					.replace(neishimeirong.getText().toString(), ""));
		}
	}

	public void jingxi(View v) {
		jingxiSelected = !project.getText().toString().trim()
				.contains("精洗");
		if (jingxiSelected) {
			jingxi.setBackgroundResource(R.drawable.qianse_button_p);
			project.setText(project.getText().toString().trim()
					+ jingxi.getText().toString() + ",");
			jingxiSelected = false;
		} else if (!jingxiSelected) {
			jingxiSelected = true;
			jingxi.setBackgroundResource(R.drawable.qianse_button_n);
			project.setText(project
					.getText()
					.toString()
					.trim()
					.replace(jingxi.getText().toString() + ",",
							""));
			project.setText(project.getText().toString().trim()
					.replace(jingxi.getText().toString(), ""));
		}
	}

	public void cheqikuaibu(View v) {
		cheqikuaibuSelected = !project.getText().toString().trim()
				.contains("车漆快补");
		if (cheqikuaibuSelected) {
			cheqikuaibu.setBackgroundResource(R.drawable.qianse_button_p);
			project.setText(project.getText().toString().trim()
					+ cheqikuaibu.getText().toString() + ",");
			cheqikuaibuSelected = false;
		} else if (!cheqikuaibuSelected) {
			cheqikuaibuSelected = true;
			cheqikuaibu.setBackgroundResource(R.drawable.qianse_button_n);
			project.setText(project
					.getText()
					.toString()
					.trim()
					.replace(cheqikuaibu.getText().toString() + ",",
							""));
			project.setText(project.getText().toString().trim()
					.replace(cheqikuaibu.getText().toString(), ""));
		}
	}

	public void bolidumo(View v) {
		bolidumoSelected = !project.getText().toString().trim()
				.contains("玻璃镀膜");
		if (bolidumoSelected) {
			bolidumo.setBackgroundResource(R.drawable.qianse_button_p);
			project.setText(project.getText().toString().trim()
					+ bolidumo.getText().toString() + ",");
			bolidumoSelected = false;
		} else if (!bolidumoSelected) {
			bolidumoSelected = true;
			bolidumo.setBackgroundResource(R.drawable.qianse_button_n);
			project.setText(project
					.getText()
					.toString()
					.trim()
					.replace(bolidumo.getText().toString() + ",",
							""));
			project.setText(project.getText().toString().trim()
					.replace(bolidumo.getText().toString(), ""));
		}
	}

	/**
	 * Handles only the top-left back button and the GPS button; the form buttons call their own
	 * public methods.
	 */
	private Button.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				// Result code 2 means the user left without saving, the same code that onKeyDown
				// sets for the hardware back key.
				ShopinfoGLActivity.this.setResult(2, null);
				finish();
				break;
			// Opens the coordinate picker with request code 0, whose result code 3 comes back with
			// lat/log extras.
			case R.id.shop_info_gl_gps:
				Intent intent = new Intent(ShopinfoGLActivity.this,
						SelectZuobiaoActivity.class);
				startActivityForResult(intent, 0);
				Log.i(TAG, "位置！！！");
				break;
			default:
				break;
			}
		}
	};

	// 接收activity返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Result code 1 from UploadRzDataActivity is passed up to this screen's caller before
		// closing; result code 2 is ignored on purpose.
		if (requestCode == 0 && resultCode == 1) {
			this.setResult(1, null);
			finish();
		} else if (requestCode == 0 && resultCode == 2) {
		} else if (requestCode == 0 && resultCode == 3) {
			// 选择坐标后返回的经纬度
			lat = data.getExtras().getDouble("lat");
			// The longitude extra is keyed "log", not "lng". The address text comes from the
			// shared ConstantString.ADDRESSNAME rather than from the returned intent.
			lng = data.getExtras().getDouble("log");
			Log.i(TAG, "lat:" + lat + "   log:" + lng);
			shopAdd.setText(ConstantString.ADDRESSNAME);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that result code 2 is always set before finishing; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(2, null);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/* dialog关闭 */
	public void dialogDismiss() {
		// The dialog stays null until fabu first creates it, and the isShowing check lets the
		// callbacks call this more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/* 获取登录时的存储信息 */
	public void getUserInfo() {
			// Reads the "login" preferences with "" as every default, so the three fields are
			// never null afterwards; edit mode and the update callback both depend on this call
			// happening first.
			SharedPreferences pres = this.getSharedPreferences("login", MODE_PRIVATE);
			savedMobile = pres.getString("phone", "");
			savedPwd = pres.getString("pwd","");
			loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}	
	/* 清除登录时的存储信息 */
	public void clearUserInfo() {
			// Overwrites the three keys with empty strings instead of removing them, which
			// getUserInfo then reads back exactly like missing keys; commit writes them
			// synchronously.
			SharedPreferences pres = this.getSharedPreferences("login", MODE_PRIVATE);
			SharedPreferences.Editor editor = pres.edit();
		    editor.putString("loginsuccessinfo", "");
			editor.putString("phone", "");
			editor.putString("pwd", "");
			editor.commit();
	}
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		// StatService.onResume here and StatService.onPause in onPause are paired on each visible
		// period of the activity.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		StatService.onPause(this);
	}

}
