/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16 digest bytes as 32 lowercase hex
 * characters.
 */
package com.jalviren.androidutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 
* MD5 加密
*/ 
public class MD5 {

	/**
	 * 返回32位小写十六进制的MD5值
	 */
	public static String encrypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder buf = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into the range 0-255, so -1 prints as ff and not
				// as a negative number.
				buf.append(String.format("%02x", b & 0xff));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
