/*
 * Holds one static helper used when building paths under shared external storage.
 */
package com.selrivel.tvhunter.Service;

import android.os.Environment;

public class CommonUtil {

	// 存储根目录，以"/"结尾
	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
