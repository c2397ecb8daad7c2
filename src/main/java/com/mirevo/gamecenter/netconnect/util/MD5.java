/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; %02x pads each
 * byte, so 0x0a becomes 0a, not a.
 */
package com.mirevo.gamecenter.netconnect.util;

import java.security.MessageDigest;

public class MD5 {
	
	/**
	 * 字符串的MD5值,小写十六进制
	 */
	public static String md5_string(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
