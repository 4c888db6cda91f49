package com.veldanix.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;

/**
 * 网络请求：one client for the whole app; its session cookies live in the preferences
 * file "CookiePrefsFile", which signing out blanks.
 */
public class chlient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	public static void chlientPost(String url, RequestParams params, Context context,
			AsyncHttpResponseHandler responseHandler) {
		client.setCookieStore(new PersistentCookieStore(context.getApplicationContext()));
		client.post(context, url, params, responseHandler);
	}

	public static void chlientPost(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
}
