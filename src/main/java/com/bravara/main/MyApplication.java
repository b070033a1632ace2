/*
 * Runs once at process start, before any activity, and initialises xUtils, PublicUtils with the
 * application context, and the image loader's default configuration that later displayImage calls
 * depend on.
 */
package com.bravara.main;

import android.app.Application;

import com.bravara.utils.PublicUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils、图片加载器和全局Context
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		PublicUtils.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
