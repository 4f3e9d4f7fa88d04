/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package cn.melvirio.nonglianbang.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5Utils {

	/**
	 * 32 位小写十六进制 MD5
	 */
	public static String GetMD5Code32(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes positive, and %02x pads to two digits, so
				// byte -1 gives "ff" and byte 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 和 UTF-8 在每个平台上都有
			throw new IllegalStateException(e);
		}
	}
}
