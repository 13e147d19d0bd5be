/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the hex digest; ImageLoader names its cache
 * files with it.
 */
package com.selrivel.tvhunter.tools;

import java.security.MessageDigest;

public class MD5 {

	// 32位小写md5
	public static String md5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff", and %02x
				// pads 10 to "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
