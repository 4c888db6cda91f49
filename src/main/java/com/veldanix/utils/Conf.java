/*
 * Holds one public string constant for use as a log tag.
 */
package com.veldanix.utils;

public class Conf {

	public static final String TAG = "Baidu Mobstat";

}
