/*
 * Abstract HTTP requester. Subclasses supply GET and POST that return raw bytes, downloads to a
 * local path that report success as a boolean, and single-block uploads that return a ReqResult.
 */
package com.qualelin.ma.util.java.req.http;

import com.qualelin.ma.util.java.event.LogEvent;
import com.qualelin.ma.util.java.req.ReqResult;
import com.qualelin.ma.util.java.req.Requester;

import java.io.InputStream;

/**
 * HTTP请求器
 */
public abstract class HttpRequester extends Requester {

	/**
	 * Falls back to Requester's default console logger.
	 */
	public HttpRequester() {
	}

	public HttpRequester(LogEvent logger) {
		super(logger);
	}

	public abstract byte[] get(String reqUrl);

	public abstract byte[] post(String reqUrl, InputStream input);

	public abstract boolean down(String localPath, String remoteUrl);

	public abstract boolean down(String localPath, String remoteUrl, boolean isContent);

	public abstract ReqResult upload(String reqUrl, String localFilePath, int curBlock, int totalBlock, int blockSize);
}
