/*
 * Computes a file's MD5 digest by streaming it in 8 KB chunks and writes the digest as lower-case
 * hexadecimal text; any failure is logged and turned into null.
 */
package com.ralnevan.android.cn.autoupdate;

import com.ralnevan.android.utils.MLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {

	private static final String TAG = "MD5";

	/**
	 * @return the MD5 of the file's contents as 32 lower-case hex digits, or null if the file
	 *         cannot be read
	 */
	public static String fileCheckSum(String filePath) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			byte[] digest = md.digest();
			StringBuilder builder = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first, and masking with 0xf drops
				// the sign extension; for example, byte 0xA3 (-93) yields "a" then "3".
				builder.append(Character.forDigit((b >> 4) & 0xf, 16));
				builder.append(Character.forDigit(b & 0xf, 16));
			}
			return builder.toString();
		} catch (Exception e) {
			MLog.e(TAG, "cannot read " + filePath, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					MLog.e(TAG, "cannot close " + filePath, e);
				}
			}
		}
	}
}
