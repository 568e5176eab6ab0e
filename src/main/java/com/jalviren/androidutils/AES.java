/*
 * Encrypts a string with AES under a UTF-8 key and returns the ciphertext as Base64 with no line
 * breaks.
 */
package com.jalviren.androidutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 
* AES 加密
*/ 
public class AES {

	/**
	 * AES加密, 返回Base64编码的密文
	 * @param key 16/24/32字节的密钥, 否则抛出InvalidKeyException
	 */
	public static String encrypt(String text, String key) throws InvalidKeyException {
		SecretKeySpec keySpec;
		try {
			// SecretKeySpec rejects an empty key with IllegalArgumentException, so it is rethrown
			// as InvalidKeyException and callers handle one key error type; the key length is
			// counted in UTF-8 bytes, not in characters.
			keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
		} catch (IllegalArgumentException e) {
			throw new InvalidKeyException(e.getMessage());
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (InvalidKeyException e) {
			// A key of the wrong length, for example 10 bytes, is rejected by init and passes
			// through here unchanged; any other crypto failure becomes an unchecked
			// IllegalStateException.
			throw e;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
