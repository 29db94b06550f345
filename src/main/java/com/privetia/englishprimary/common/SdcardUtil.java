/*
 * Groups two static helpers about external storage; neither keeps any state, and callers get back
 * plain booleans and String paths.
 */
package com.privetia.englishprimary.common;

import android.os.Environment;

import java.io.File;

public class SdcardUtil {
	/**
	 * 检查path是否存在，但始终返回false
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isExternalStorageWritable(String path) {
		File file = new File(path);
		file.exists();
		return false;
	}

	/**
	 * 获取外部存储根路径
	 * 
	 * @return
	 */
	public static String getMorenPath() {
		String path = Environment.getExternalStorageDirectory().getPath();
		return path;
	}
}
