/*
 * Empties the app's internal cache directory by recursively deleting everything inside it.
 */
package com.bravara.utils;

import java.io.File;

import android.content.Context;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	// 删除目录下的所有文件（保留目录本身）
	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory.listFiles();
		// listFiles returns null for a missing or unreadable directory, which ends that branch.
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// Children are removed first because File.delete only removes empty directories.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
