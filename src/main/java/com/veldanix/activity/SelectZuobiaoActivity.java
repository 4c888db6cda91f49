/*
 * Shows a map so the user can pan to a point, then returns the map centre in degrees as doubles
 * under the "lat" and "log" extras with result code 3. Back or the left button returns code 2. The
 * BMapManager is shared through BMapApiDemoApp: it is created and initialised only while that
 * field is null, started in onCreate and onResume, and stopped in onPause. A location overlay
 * recentres the map on the first fix by posting message 1 to the handler. A map-move listener
 * reverse-geocodes the new centre through mSearch, whose results go to MyMKSearchListener.
 * GeoPoint stores coordinates as integer microdegrees (E6).
 */
package com.veldanix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

public class SelectZuobiaoActivity extends MapActivity {
	private static final String TAG = "SelectZuobiaoActivity";

	/**
	 * Static, so it is shared by every instance of this activity and reachable through the class.
	 */
	public static MapView mMapView = null;
	private MapController mMapController;
	private View top_panel;
	private TextView top_title;
	private Button left_button,right_button;
	private Dialog dialog = null;
	MyLocationOverlay mLocationOverlay = null;//定位图层
	private MKLocationManager mLocationManager = null;
	private GeoPoint point;  //定位经纬度
	private MKSearch mSearch = null;	// 搜索模块

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_zuobiao);
		initView();

		//使用地图sdk前需先初始化BMapManager.
        // 于BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，
        // 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		// Only the first map screen creates and initialises the shared manager; later screens
		// reuse it and only start it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			/**
             * 如果BMapManager没有初始化则初始化BMapManager
             */
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		mSearch = new MKSearch();
		// The search module is bound to the shared manager, so it must be created after the
		// manager exists.
		mSearch.init(app.mBMapMan, new MyMKSearchListener(this));	
        /**
         * 使用MapActivity.initMapActivity初始化地图。
         */
		super.initMapActivity(app.mBMapMan);

		mLocationManager = app.mBMapMan.getLocationManager();
		mMapView = (MapView) findViewById(R.id.select_zuobiao_mMapView);
		mMapView.setBuiltInZoomControls(false); //不启用内置的缩放控件
		mMapController = mMapView.getController();
		mMapView.setDrawOverlayWhenZooming(false);// 缩放时不绘制覆盖物
		mMapView.setTraffic(false);//实时交通图，true显示，false不显示
		// The map starts at zoom level 15.
		mMapView.getController().setZoom(15);//地图放大倍数

		mLocationManager.enableProvider(0);
		mLocationManager.enableProvider(1);		
		
		mLocationOverlay = new MyLocationOverlayProxy(this, mMapView);  
	    mLocationOverlay.enableCompass();// 打开指南针  
	    mMapView.getOverlays().add(mLocationOverlay); 
		
		// The overlay may not have a fix yet when the screen is created, in which case this
		// returns null and a fixed fallback point is used.
		GeoPoint geo = mLocationOverlay.getMyLocation();
		if (geo == null) {
			//定位不成功时手动定位 ---郑州
			geo = new GeoPoint(34752014, 113666310);
		}
		// Converts microdegrees to degrees, then back with a truncating int cast; for example,
		// 34752014 becomes 34.752014 and is rebuilt as a GeoPoint.
		Double geoLat = (double) geo.getLatitudeE6()/1E6;
		Double geoLng = (double) geo.getLongitudeE6()/1E6;
		point = new GeoPoint((int)((geoLat) * 1E6), (int)((geoLng) * 1E6));
		mMapController.setCenter(point);

		// The same overlay object is passed to add a second time.
		mMapView.getOverlays().add(mLocationOverlay);
		// 显示当前位置
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				// The Runnable does not move the map itself; it posts message 1 so the handler
				// recentres the map.
				handler.sendMessage(Message.obtain(handler, 1));
			}
		});
		
		mMapView.regMapViewListener(app.mBMapMan, new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				Log.i(TAG, "map move finish!");
				GeoPoint geo= mMapView.getMapCenter();
				Double geoLat = (double) geo.getLatitudeE6()/1E6;
				Double geoLng = (double) geo.getLongitudeE6()/1E6;
				Log.i(TAG, "lat:"+geoLat+"  log:"+geoLng);
				mSearch.reverseGeocode(geo);
			}
		});
	}

	/**
	 * Created when the activity is constructed, so messages run on the main thread. Message 1
	 * reads the overlay's current fix and animates the map to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "打印：handler");
			if (msg.what == 1) {
				point = mLocationOverlay.getMyLocation();
				mMapController.animateTo(point);;
			}

		}

	};

	protected void initView() {
		top_panel = findViewById(R.id.select_zuobiao_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("确定");
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择位置");
	}

	/**
	 * The left button returns code 2 with no data. The right button reads the map centre, for
	 * example latE6 34752014 giving lat 34.752014, and returns it with code 3.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_top_left:
				setResult(2,null);
				finish();
				break;
			case R.id.btn_top_right:
				GeoPoint geo= mMapView.getMapCenter();
				double geoLat = (double) geo.getLatitudeE6()/1E6;
				double geoLng = (double) geo.getLongitudeE6()/1E6;
				Log.i(TAG, "lat:"+geoLat+"  log:"+geoLng);
				intent = new Intent();
				intent.putExtra("lat", geoLat);
				intent.putExtra("log", geoLng);
				setResult(3,intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A single timestamp shared by both zoom buttons, so a click on either within 500 ms of the
	 * last accepted click is dropped. For example, zoom in at 1000 ms, zoom out at 1300 ms is
	 * ignored, and zoom out at 1501 ms works.
	 */
	private long lastClick = 0;

	//缩小
	public void sm_zmOut(View v) {
		long end = System.currentTimeMillis();
		if (end - lastClick > 500) {
			lastClick = end;
			mMapController.zoomOut();
			mMapView.postInvalidate();
		}
	}

	//放大
	public void sm_zmIn(View v) {
		long end = System.currentTimeMillis();
		if (end - lastClick > 500) {
			lastClick = end;
			mMapController.zoomIn();
			mMapView.postInvalidate();
		}
	}
	

	@Override
	protected void onPause() {
		BMapApiDemoApp app = (BMapApiDemoApp)getApplication();
        // Location updates and the compass are turned off before the shared manager stops;
        // onResume turns them back on in the matching order.
        mLocationOverlay.disableMyLocation();  
        mLocationOverlay.disableCompass(); // 关闭指南针  
		app.mBMapMan.stop();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();  
        mLocationOverlay.enableMyLocation(); 
        mLocationOverlay.enableCompass( );// 打开指南针
		app.mBMapMan.start();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()!!!");
		// Clears the map's child views before destruction.
		mMapView.removeAllViews();
		mMapView.removeAllViewsInLayout();
		finish();
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void locUpdateClick(View v){
		// Registers another first-fix callback, which recentres the map through handler message 1.
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				handler.sendMessage(Message.obtain(handler, 1));
			}
		});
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
