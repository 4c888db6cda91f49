package com.veldanix.http;

/**
 * The app's name for android-async-http's request parameters.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
