/*
 * Lists products, or promotions when the type is "1", and opens screens to add or view them. The
 * "type" extra read in onCreate sets the title, is sent with the list request, and is passed to
 * every child screen. initData posts the type, builds Product objects from the response's "list"
 * array and installs a new YewuListAdapter. The add button, row clicks and some server replies
 * open child screens for a result, and onActivityResult reruns initData for the request and result
 * code pairs it checks.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.adatper.YewuListAdapter;
import com.veldanix.bean.Product;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YewuListActivity extends Activity {

	private static final String TAG = "YewuListActivity";
	private View top_panel;
	private Button left_button;
	private TextView top_title;
	private Button right_button;
	private EditText contentEt;
	private Dialog dialog = null;
	private String loginsuccessinfo="";
	YewuListAdapter yewuListAdapter = null;
	private String str_type = "";
	private ListView listview;
    private String savedMobile,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yewu_list);
		// The type extra is required; "1" selects the promotion title and any other value the
		// product title.
		str_type = getIntent().getExtras().getString("type");
		initView();
		initData();
		
	}

	public void initView() {
		top_panel = findViewById(R.id.yewu_list_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		if("1".equals(str_type)){
		top_title.setText("促销列表");
		}else{
			top_title.setText("产品列表");
		}
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				YewuListActivity.this.finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("新增");
		right_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(YewuListActivity.this, AddYewuActivity.class);
				intent.putExtra("type", str_type);
				intent.putExtra("flag", false);
				// Request code 1 is shared with the 201 reply below; a result of 110 reloads the
				// list.
				startActivityForResult(intent, 1);
			}
		});
		listview = (ListView) findViewById(R.id.yewu_list_listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked row's Product is passed whole with the type; request code 11 reloads
				// the list on result 11 or 110.
				Product product = (Product) arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(YewuListActivity.this, DisplayYewuActivity.class);
				intent.putExtra("type", str_type);
				intent.putExtra("Product", product);
				
			    startActivityForResult(intent,11);
			}
		});
	}
	 
	/**
	 * 获取信息
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(YewuListActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
        params.put("type", str_type);
		Client.post("http://app.shopservice.example/shopapi/product/list", params, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				Log.i(TAG, "返回：" + response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");
					if (200 == status) {
						List<Product> list = new ArrayList<Product>();
						JSONArray jsonArray = json.optJSONArray("list");
						// Each item is copied field by field. The opt getters give an empty string
						// or 0 for missing keys, and ty_id gets the list type so each row carries
						// it.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							Product product = new Product();
							product.setProductId(item.optString("productId"));
							product.setBusinessName(item.optString("businessName"));
							product.setSalePrice(item.optString("salePrice"));
							product.setStock(item.optInt("stock"));
							product.setStatusNote(item.optString("statusNote"));
							product.setStatus(item.optInt("status"));
							product.setStatusTime(item.optString("statusTime"));
							product.setTy_id(str_type);
							list.add(product);
						}
						// A new adapter replaces the old one on every load instead of updating the
						// existing list.
						yewuListAdapter = new YewuListAdapter(YewuListActivity.this, list, listview);
						listview.setAdapter(yewuListAdapter);
					} else if (201 == status) {
						Intent intent = new Intent(YewuListActivity.this, AddYewuActivity.class);
						intent.putExtra("type", str_type);
						intent.putExtra("flag", false);
						startActivityForResult(intent, 1);
					} else if (405 == status) {
						Intent intent = new Intent(YewuListActivity.this, LoginActivity.class);
						intent.putExtra("flag", true);
						// Request code 10 reloads the list after a login that returns 1.
						startActivityForResult(intent, 10);
					} else {
						// Other statuses and parse errors empty the list, so old rows are not
						// shown next to the error.
						clearList();
						Util.displayToast(YewuListActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					clearList();
					Util.displayToast(YewuListActivity.this, "数据格式有误!");
				}

			}

			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				clearList();
				Util.displayToast(YewuListActivity.this, R.string.netNull);
			}

		});
	}
	 public void clearList() {
	    	// Installs an adapter over an empty list instead of removing the adapter.
	    	List<Product> list = new ArrayList<Product>();
			yewuListAdapter = new YewuListAdapter(this, list, listview);
			listview.setAdapter(yewuListAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// Reload pairs: (10, 1) after login, (11, 11) and (11, 110) after the detail screen, (1,
		// 110) after the add screen; any other pair leaves the list as it is.
		if (requestCode == 10 && resultCode == 1) {
			initData();
		}else if(requestCode == 11 && resultCode == 11){
			initData();
		}else if(requestCode == 11 && resultCode == 110){
			initData();
		}else if(requestCode == 1 && resultCode == 110){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void dialogDismiss() {
		// Guarded so it does nothing if the dialog was never created or is already closed.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
