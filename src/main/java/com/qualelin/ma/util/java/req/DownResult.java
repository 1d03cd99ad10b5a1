/*
 * Plain holder of one download's state: its URL, a status code, bytes loaded against total length,
 * and a caller tag. It has only setters.
 */
package com.qualelin.ma.util.java.req;

/**
 * 下载结果
 */
public class DownResult {
	private String url;
	private int code;
	private long loadedLength;
	private long totalLength;
	private Object tag;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLoadedLength(long loadedLength) {
		this.loadedLength = loadedLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
