/*
 * Base for requesters, holding their shared settings: a charset that defaults to UTF-8, optional
 * Basic credentials and a logger.
 */
package com.qualelin.ma.util.java.req;

import com.qualelin.ma.util.java.event.LogEvent;

/**
 * 请求器基类
 */
public class Requester {
	protected String charset = "UTF-8";
	/** 是否使用Basic认证 */
	protected boolean isAuthorize;
	protected String user;
	protected String pwd;
	protected LogEvent logger;

	public Requester() {
		// The default logger prints to the console.
		this(new LogEvent());
	}

	public Requester(LogEvent logger) {
		this.logger = logger;
	}
}
