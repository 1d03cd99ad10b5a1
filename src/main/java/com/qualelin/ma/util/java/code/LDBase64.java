/*
 * Encodes bytes three at a time into four characters and pads the last group.
 */
package com.qualelin.ma.util.java.code;

/**
 * Base64编码(RFC 4648, 带填充); 不依赖java.util.Base64, Android 8.0以下也可用
 */
public class LDBase64 {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encode(byte[] data) {
		// The output size is exact: 5 bytes give (5+2)/3*4 = 8 characters.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			// Each group is packed into a 24-bit int; missing trailing bytes stay zero.
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			sb.append(ALPHABET[n >> 18 & 63]).append(ALPHABET[n >> 12 & 63]);
			// For 5 bytes the last group starts at i=3: i+1=4 < 5 gives a real third character,
			// and i+2=5 gives '='.
			sb.append(i + 1 < data.length ? ALPHABET[n >> 6 & 63] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[n & 63] : '=');
		}
		return sb.toString();
	}
}
