// SHELL (issue 6 writes it): compiles only.
package com.veldanix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AsyncImageLoader {
	public Drawable loadDrawable(Context context, String imageUrl, ImageCallback callback) {
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
