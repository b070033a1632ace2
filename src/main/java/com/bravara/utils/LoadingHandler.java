/*
 * JSON response handler that dismisses the shared Loading dialog from either failure callback,
 * after the library's default handling. Success callbacks are left to subclasses or to the library
 * defaults.
 */
package com.bravara.utils;

import org.apache.http.Header;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Function:请求失败时关闭加载框（Loading）的JSON回调
 */
public class LoadingHandler extends JsonHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		Loading.dismiss();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		Loading.dismiss();
	}
}
