/*
 * Ensures the cache directory under external storage exists, creating missing parents, but only
 * while storage is mounted.
 */
package com.veldanix.utils;

import android.os.Environment;

import java.io.File;

/**
 * 创建文件目录
 *
 */
public class CreatFileDirectory {

	private String fileDirectory = "";

	/**
	 * 获取当前sd卡的路径
	 */
	public void getSdCardPath() {
		File SDCardDir = Environment.getExternalStorageDirectory();
		String sdPath = SDCardDir.getParent() + SDCardDir.getName();
		// The path assembled here is not used by createFile, which builds its own path.
		fileDirectory = sdPath + File.separator + ConstantString.CACHEPATH;
		createFile();
	}

	/**
	 * 创建文件
	 */
	public void createFile() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File filedir = new File(Environment.getExternalStorageDirectory()
					+ ConstantString.CACHEPATH);
			// mkdirs' result is ignored, so a failed creation goes unreported.
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
		}
	}

}
