package com.veldanix.http;

/**
 * The app's name for android-async-http's response handler: callers override
 * onSuccess(String) and onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
