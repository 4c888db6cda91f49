package com.veldanix.http;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * The app's name for android-async-http's request parameters. android-async-http 1.4.4 sends
 * only text values, so numbers are put as their text.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	/** 1.4.4's multipart body declares two bytes too few per file and is cut there: it goes out without a length. */
	@Override
	public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
		HttpEntity entity = super.getEntity(progressHandler);
		return fileParams.isEmpty() && streamParams.isEmpty() ? entity : new HttpEntityWrapper(entity) {
			@Override
			public long getContentLength() {
				return -1;
			}
		};
	}
}
