package com.veldanix.http;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's name for android-async-http's response handler: callers override
 * onSuccess(String) and onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/** 1.4.4 reaches a handler only through a weak reference once the request ended: keep it until its answer was handled. */
	private static final Set<AsyncHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		pending.add(this);
	}

	@Override
	public void onFinish() {
		pending.remove(this);
	}
}
