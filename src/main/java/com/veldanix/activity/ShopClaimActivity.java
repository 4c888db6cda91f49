/*
 * Lists shops near the device that can be claimed, fetched from a server by coordinates and an
 * optional search key. The first location fix from the map SDK's LocationListener triggers the
 * initial load once; after that, loads happen only through the search button. The listener is
 * registered in onResume and removed in onPause, together with starting and stopping the shared
 * BMapManager. Tapping a shop opens UploadRzDataActivity with its shopId under request 1. The
 * right button opens ShopinfoGLActivity under request 0 to add a new shop. Results go back to the
 * caller as 1 for claimed, 3 for added and 2 for back.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.veldanix.adatper.NearCWIListAdapter;
import com.veldanix.bean.NearCarWash;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopClaimActivity extends Activity {
	private static final String TAG = "ShopClaimActivity";
	private View top_panel;
	private TextView top_title;
	private Button left_button,right_button;
	private ListView listView;
	private Dialog dialog = null;
	private EditText et_sousuo;
	NearCWIListAdapter nearCWIListAdapter = null;
	/**
	 * Both coordinates stay 0 until the first fix, so a search before then sends x and y as 0.0.
	 * The server gets longitude as x and latitude as y.
	 */
	double longitude = 0;//经度
	double latitude ;//纬度
	private RelativeLayout listLay; 
	private TextView tv_noshop;
	BMapApiDemoApp app;
	LocationListener mLocationListener = null;
	/**
	 * 1 means the initial load has not run yet. The first non-null fix sets it to 2, so later
	 * fixes only update the coordinates.
	 */
	private int count = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_claim);

		initView();

		//设置ListView item单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked item is taken from the adapter, so it is the NearCarWash object
				// built in initData.
				NearCarWash nearCarWash = (NearCarWash)arg0.getItemAtPosition(arg2);
				Log.i(TAG, "店铺id:"+nearCarWash.getShopId()+",shop_name:"+nearCarWash.getShopName()+
						",address:"+nearCarWash.getShopAddress()+",距离:"+nearCarWash.getDistance());
				
				Intent intent = new Intent(ShopClaimActivity.this,UploadRzDataActivity.class);
				intent.putExtra("shopId",nearCarWash.getShopId());
				// Request 1 is handled in onActivityResult, where result 1 means the claim
				// succeeded.
				startActivityForResult(intent, 1);
				
			}
		});


		//使用地图sdk前需先初始化BMapApiDemoApp.
		app = (BMapApiDemoApp)this.getApplication();
		// Same shared-manager pattern as the other map screens: create and initialise only while
		// the application's manager is null.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			/**
	         * 如果BMapManager没有初始化则初始化BMapManager
	         */
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();

		// Created here but only receives fixes while registered, which is between onResume and
		// onPause.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					String strLog = String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
							location.getLongitude(), location.getLatitude());
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					if(count == 1){
						initData("");
						count =2;
					}
					Log.i(TAG, strLog); 
				}
			}
		};
	}

	/**
	 * 控件初始化
	 */
	protected void initView() {
		top_panel = findViewById(R.id.shop_claim_top_panel);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("新增店铺");
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店铺认领");

		listView = (ListView)findViewById(R.id.shop_claim_list);
		et_sousuo = (EditText)findViewById(R.id.shop_claim_et_sousuo);
		listLay = (RelativeLayout)findViewById(R.id.shop_claim_list_lay);
		tv_noshop = (TextView)findViewById(R.id.shop_claim_text_no_shop);
		tv_noshop.setVisibility(View.GONE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_top_left:
				setResult(2, null);
				finish();
				break;
			case R.id.btn_top_right:
				intent = new Intent(ShopClaimActivity.this,ShopinfoGLActivity.class);
				// Request 0 is handled in onActivityResult: result 1 means a shop was added, and
				// result 2 means adding was cancelled.
				intent.putExtra("flag", true);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};

	public void sousuo(View v){
		// The search key is trimmed, so an all-blank entry sends an empty key, the same as the
		// initial load.
		initData(et_sousuo.getText().toString().trim());
	}

	public void initData(String key) {
		// Each call makes and shows a new loading dialog and stores it in the field that
		// dialogDismiss closes.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		
		Log.i(TAG, "x："+longitude+",y:"+latitude);
		RequestParams params = new RequestParams();
		params.put("a", "getnormalshop");
		params.put("key", key);
		params.put("x", longitude+"");
		params.put("y", latitude+"");
		params.put("pageno", "1");
		// Asks for page 1 with a page size of 100, so at most one page of up to 100 shops is
		// requested.
		params.put("pagesize", "100");
		Client.post("http://203.0.113.6:1753/business/shoppost.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "获取附近店铺：" + response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");
					// A "200" status with a non-empty data array replaces the adapter with a fresh
					// list; an empty array hides the list and shows the no-shop text.
					if ("200".equals(status)) {
						dialogDismiss();
						listLay.setVisibility(View.VISIBLE);
						tv_noshop.setVisibility(View.GONE);
						if(json!= null && !json.equals("")){
							List<NearCarWash> list = new ArrayList<NearCarWash>();
							JSONArray jsonArray = json.optJSONArray("data");
							if(jsonArray.length()>0){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									NearCarWash nearCarWash = new NearCarWash();
									// optInt gives 0 for a missing id, and optDouble gives NaN for
									// a missing distance, which is then stored as the string
									// "NaN".
									nearCarWash.setShopId(item.optInt("id")+"");
									nearCarWash.setShopAddress(item.optString("address"));
									nearCarWash.setShopName(item.optString("shop_name"));
									nearCarWash.setDistance(item.optDouble("distance")+"");
									list.add(nearCarWash);
									Log.i(TAG, "附近未认领商品：id:"+item.optInt("id")+",shop_name:"+item.optString("shop_name")
											+",address:"+item.optString("address")+",lng:"+item.optDouble("lng")
											+",lat:"+item.optDouble("lat")+",regions:"+item.optString("regions")
											+",distance:"+item.optDouble("distance"));
								}
								nearCWIListAdapter = new NearCWIListAdapter(ShopClaimActivity.this,
										list, listView);
								listView.setAdapter(nearCWIListAdapter);
							}else{
								listLay.setVisibility(View.GONE);
								tv_noshop.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// Any other status shows the server's message and the no-shop text.
						dialogDismiss();
						Util.displayToast(ShopClaimActivity.this, message);
						listLay.setVisibility(View.GONE);
						tv_noshop.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Unparseable JSON also dismisses the dialog, so every outcome of the request
					// closes it.
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(ShopClaimActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(ShopClaimActivity.this, R.string.netNull);
			}
		});
	}

	/**
	 * The null and isShowing checks let this run on any outcome, even if no dialog was made or it
	 * is already closed.
	 */
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Adding a shop (request 0, result 1) closes this screen with code 3, and a claim (request
		// 1, result 1) closes it with code 1. Every other combination leaves the list open.
		if(requestCode== 0&&resultCode == 1){
			setResult(3,null);//新增店铺成功
			finish();
		}else if(requestCode== 0&&resultCode == 2){
			// 新增店铺取消，无需处理
		}else if(requestCode== 1&&resultCode == 1){
			setResult(1,null);//认领成功
			finish();
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		BMapApiDemoApp app = (BMapApiDemoApp)getApplication();
		// Location updates are removed before the shared manager stops, the reverse of the order
		// used in onResume.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BMapApiDemoApp app = (BMapApiDemoApp)getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the left button: result 2, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2,null);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
