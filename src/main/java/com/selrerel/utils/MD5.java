/*
 * Hashes the UTF-8 bytes of the text to 32 lowercase hex digits, two per byte. For example, byte
 * -1 masks to 255 and prints as "ff".
 */
package com.selrerel.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * 32位小写MD5，输入为null（没有IMEI的设备）时返回null
	 */
	public static String encryWithMd5(String text) {
		if (text == null)
			return null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
