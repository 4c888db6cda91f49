package com.veldanix.http;

/**
 * The app's name for android-async-http's request parameters. android-async-http 1.4.4 sends
 * only text values, so numbers are put as their text.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}
}
