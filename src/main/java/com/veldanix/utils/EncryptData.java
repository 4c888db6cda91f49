/*
 * Collects name/value pairs, storing each value as Base64 of its UTF-8 bytes. toString adds a
 * random token and the current time, also Base64, and returns the AES-encrypted JSON.
 */
package com.veldanix.utils;

import java.util.UUID;

import org.json.JSONObject;

public class EncryptData {
	private JSONObject jsonObject = null;
	private final static String TAG = "EncryptData";
	
	public EncryptData() {
		jsonObject = new JSONObject();
	}
	
	/**
	 * Null or empty names and values throw; a repeated name overwrites the earlier value.
	 */
	public void put(String name, String value) throws Exception {
		if (name == null || name.equals("")) {
			throw new Exception("name不能为空！");
		}
		if (value == null || value.equals("")) {
			throw new Exception("value不能为空！");
		}
		String base64Value = Base64Me.encode(value.getBytes("utf-8"));
		jsonObject.put(name, base64Value);
	}
	
	@Override
	public String toString()  {
		String data = "";
		try {
			// This writes into the shared object, so each call replaces the previous token and
			// time.
			jsonObject.put("token", Base64Me.encode(UUID.randomUUID().toString().getBytes("utf-8")));
			jsonObject.put("time", Base64Me.encode(Util.GetNowDate().getBytes("utf-8")));
			data = AES.Encrypt(jsonObject.toString(), ConstantString.AES_PWD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is empty if encoding or encryption threw.
		return data;
	}

}
