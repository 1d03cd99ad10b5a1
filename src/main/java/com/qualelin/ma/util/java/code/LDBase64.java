package com.qualelin.ma.util.java.code;

/**
 * Base64编码
 */
public class LDBase64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
