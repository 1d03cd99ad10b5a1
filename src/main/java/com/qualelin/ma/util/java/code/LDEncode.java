/*
 * Wraps URLEncoder with UTF-8, so spaces become '+' and characters such as '+', '/' and '=' become
 * percent escapes.
 */
package com.qualelin.ma.util.java.code;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 将文本(如Base64)编码为可放入表单或URL的形式
 */
public class LDEncode {

	public static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8");
	}
}
