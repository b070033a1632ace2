/*
 * Shows short toasts. The one-argument form uses the Context that PublicUtils.init stored, so it
 * fails if called before init.
 */
package com.bravara.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class ToastUtil {

	/**
	 * 显示提示信息
	 */
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 用全局Context显示提示信息
	 */
	public static void show(String msg) {
		show(PublicUtils.getContext(), msg);
	}
}
