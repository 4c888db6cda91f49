/*
 * Sends form POSTs through one shared AsyncHttpClient built at class load, with an HTTP proxy
 * taken from the JVM system properties when one is set. The context-taking post installs a fresh
 * persistent cookie store before each request. The context-free post reuses whatever store was set
 * last, so its cookies depend on an earlier call of the other overload.
 */
package com.veldanix.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;

import java.util.List;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 网络请求：one client for the whole app; its session cookies live in the preferences
 * file "CookiePrefsFile", which signing out blanks.
 */
public class Client {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			// The port defaults to 80 when only the host is set; a non-numeric port makes parseInt
			// throw during class initialization.
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	public static void post(String url, RequestParams params, Context context,
			AsyncHttpResponseHandler responseHandler) {
		client.setCookieStore(new PersistentCookieStore(context.getApplicationContext()) {
			// 从 CookiePrefsFile 读回的 cookie 丢了 Domain 属性，HttpClient 4.5 便只发给同名主机：
			// 补回它，登录的会话（Domain=.example）才会发给 app.example、app.shop.example 等每个主机
			@Override
			public List<Cookie> getCookies() {
				List<Cookie> cookies = super.getCookies();
				for (Cookie c : cookies) {
					if (c instanceof BasicClientCookie) ((BasicClientCookie) c).setAttribute(ClientCookie.DOMAIN_ATTR, c.getDomain());
				}
				return cookies;
			}
		});
		client.post(context, url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
}
