package com.quanovik.gjj.utils;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理
 */
public class DataCleanManager {

	/** 删除一个请求在 Volley 磁盘缓存中的条目 */
	public static void cleanActivityHttpCache(Context context, String cacheKey) {
		new DiskBasedCache(new File(context.getCacheDir(), "volley")).remove(cacheKey);
	}

	/** 清除本应用内部缓存 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	public static String getTotalCacheSize(Context context) throws Exception {
		return getFormatSize(getFolderSize(context.getCacheDir()));
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	private static long getFolderSize(File file) {
		File[] files = file == null ? null : file.listFiles();
		if (files == null) {
			return file != null && file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	private static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			return "0KB";
		}
		if (kb < 1024) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		return new BigDecimal(kb / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
	}
}
