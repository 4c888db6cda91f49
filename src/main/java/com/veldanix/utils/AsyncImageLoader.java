/*
 * Loads images by URL with an in-memory cache of soft references. loadDrawable returns a cached
 * drawable at once; otherwise it returns null, starts a new thread for the download, and later
 * hands the result to the ImageCallback on the main thread, where it is also cached. Each uncached
 * call starts its own download, so two calls for one URL before the first finishes fetch it twice.
 */
package com.veldanix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片：已缓存的直接返回，否则后台下载，完成后在主线程回调 ImageCallback
 */
public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			// The entry can outlive its drawable once the garbage collector clears the soft
			// reference; then the image is fetched again.
			Drawable drawable = imageCache.get(imageUrl).get();
			if (drawable != null) {
				return drawable;
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				Drawable drawable = (Drawable) message.obj;
				if (drawable != null) {
					// Failed loads are not cached, so the next call retries; the callback still
					// runs, with null.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				imageCallback.imageLoaded(drawable, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(context, imageUrl);
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	// 下载图片，失败返回null
	public static Drawable loadImageFromUrl(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			Log.e(TAG, "图片加载失败：" + url + "###" + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
