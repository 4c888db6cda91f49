/*
 * Application subclass holding map fields that map screens share; mBMapMan starts null, so the
 * first screen using it must create it.
 */
package com.veldanix.activity;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用的Application：保存地图页共用的BMapManager（由使用地图的页面在第一次使用时创建）。
 */
public class BMapApiDemoApp extends Application {
	BMapManager mBMapMan = null;
	String mStrKey = "";// 地图key（不提供）

	static class MyGeneralListener implements MKGeneralListener {
	}
}
