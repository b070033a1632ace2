/*
 * Reports whether an active network exists and is available; getActiveNetworkInfo returns null
 * when none is active, which counts as no network.
 */
package com.bravara.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class WangLuo {

	/**
	 * 检测是否有可用的网络
	 */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
