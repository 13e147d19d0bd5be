/*
 * Stores JSON arrays as UTF-8 text files, one per key, in a directory given by path; get creates
 * that directory and does not use the Context. put overwrites any existing file for the key and
 * only prints failures, while getAsJSONArray returns null when the file is missing, unreadable or
 * not a JSON array.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// 简单的文件缓存：目录下每个key一个文件
public class ACache {

	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static ACache get(Context context, String dirPath) {
		return new ACache(new File(dirPath));
	}

	public void put(String key, JSONArray value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(cacheDir, key));
			out.write(value.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public JSONArray getAsJSONArray(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized to the file length and the loop reads until it is full or the
			// stream ends; for example, a 10-byte file read as 6 and then 4 bytes fills it in two
			// passes.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new JSONArray(new String(data, 0, read, "UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
