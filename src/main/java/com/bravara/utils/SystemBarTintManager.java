/*
 * Colours the status bar of one Activity, but only after setStatusBarTintEnabled(true) and only on
 * API 21 or later. On older versions, or while disabled, setStatusBarTintResource does nothing.
 */
package com.bravara.utils;

import android.app.Activity;
import android.os.Build;

/**
 * 状态栏着色管理（代替第三方库 SystemBarTint 的 SystemBarTintManager，只有用到的3个方法；
 * Android 5.0 以上直接设置状态栏颜色）
 */
public class SystemBarTintManager {
	private Activity activity;
	private boolean tintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 是否启用状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		tintEnabled = enabled;
	}

	/**
	 * 用颜色资源设置状态栏颜色
	 */
	public void setStatusBarTintResource(int res) {
		if (tintEnabled && Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(res));
		}
	}
}
