// SHELL (issue 11 writes it): compiles only.
package com.veldanix.utils;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;

public class PictureUtil {
	public static File getAlbumDir() {
		return null;
	}

	public static void galleryAddPic(Context context, String path) {
	}

	public static Bitmap getSmallBitmap(String path) {
		return null;
	}

	public static void deleteTempFile(String path) {
	}
}
