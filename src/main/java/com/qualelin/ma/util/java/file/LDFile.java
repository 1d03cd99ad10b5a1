/*
 * Static helpers for reading and writing whole files and simple key=value property files. The
 * property methods go through readData and saveData. Every stream is closed in finally by a helper
 * that ignores close errors.
 */
package com.qualelin.ma.util.java.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件处理工具
 */
public class LDFile {

	/**
	 * 读取文件内容, 失败时返回null
	 */
	public static byte[] readData(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8 * 1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 保存数据到文件(覆盖), 会创建上级目录
	 */
	public static boolean saveData(byte[] data, String path) {
		OutputStream out = null;
		try {
			File file = new File(path);
			// A bare file name has no parent, so there is nothing to create.
			if (file.getParentFile() != null) {
				// The mkdirs result is not checked; if the directory still does not exist, the
				// open below throws and false is returned.
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 读取key=value格式的属性文件(UTF-8), 文件不存在时返回null
	 */
	public static HashMap<String, String> readProperties(String path) {
		File file = new File(path);
		// Returns null both for a missing file and for a read failure.
		byte[] data = file.exists() ? readData(file) : null;
		if (data == null) {
			return null;
		}
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		for (String line : new String(data, java.nio.charset.StandardCharsets.UTF_8).split("\r?\n")) {
			int i = line.indexOf('=');
			// The '#' test looks at the untrimmed line, and i > 0 skips lines that start with '='.
			// For example, "a = b=c" gives key "a" and value "b=c".
			if (i > 0 && !line.startsWith("#")) {
				// A repeated key keeps its first position but takes the last value.
				map.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
		return map;
	}

	/**
	 * 保存为key=value格式的属性文件(UTF-8), 保持map的顺序
	 */
	public static boolean saveProperties(String path, HashMap<String, String> properties) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : properties.entrySet()) {
			// A null value is written as an empty string, so it reads back as "" rather than null.
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('\n');
		}
		return saveData(sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), path);
	}

	/**
	 * Close errors are swallowed so they never replace the calling method's result.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
