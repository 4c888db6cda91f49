/*
 * Logs in again with a stored phone and password by building a JSON payload, AES-encrypting it and
 * posting it. A response whose status is "200" is saved raw, together with the phone and password,
 * into private shared preferences. The post is asynchronous, so login returns before anything is
 * saved, and failures are only logged.
 */
package com.veldanix.utils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.util.Log;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;

public class AutoLogin {

	private static final String TAG = "AutoLogin";

	/**
	 * 用旧版登录接口重新登录，保存最新的登录信息（data 为店铺数组）
	 */
	public static void login(final Context context, final String phone, final String pwd) {
		RequestParams params = new RequestParams();
		params.put("a", "userlogin");
		params.put("c", ConstantString.C);
		params.put("checkshop", "true");
		// The password goes through JSONObject.quote, which adds its own quotes and escapes; every
		// call sends a fresh random guid and the current date.
		String j = "{\"cpkey\":\"123456\",\"phone\":\"" + phone + "\",\"password\":" + JSONObject.quote(pwd) + ",\"guid\":\""
				+ UUID.randomUUID() + "\",\"userdate\":\"" + Util.GetNowDate() + "\"}";
		try {
			// '+' and '/' in the ciphertext become "[a]" and "[/]"; if encryption throws, no
			// request is sent.
			params.put("j", AES.Encrypt(j, "YOUR_AES_KEY_16B").replace("+", "[a]").replace("/", "[/]"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Client.post("http://api.carservice.example" + ConstantString.USERLOGIN, params, context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "自动登录：" + response);
						try {
							// A missing or different status leaves the stored data untouched, and
							// unparseable JSON is only printed.
							if ("200".equals(new JSONObject(response).optString("status"))) {
								context.getSharedPreferences(ConstantString.LOGIN, Context.MODE_PRIVATE).edit()
										.putString(ConstantString.LOGINSUCCESSINFO, response)
										.putString(ConstantString.PHONE, phone)
										.putString(ConstantString.PWD, pwd).commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error + "###" + content);
					}
				});
	}
}
