package com.veldanix.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes cut or zero-padded to 16; the result is Base64.
 */
public class AES {

	public static String Encrypt(String src, String key) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes("utf-8"), 16), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return Base64Me.encode(cipher.doFinal(src.getBytes("utf-8")));
	}
}
