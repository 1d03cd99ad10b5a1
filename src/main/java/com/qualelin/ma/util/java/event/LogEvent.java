/*
 * Logger that prints debug text to standard output and errors to standard error. Its methods can
 * be overridden to send logs elsewhere.
 */
package com.qualelin.ma.util.java.event;

/**
 * 日志事件, 默认输出到控制台
 */
public class LogEvent {

	public void debug(String msg) {
		System.out.println(msg);
	}

	/**
	 * @param e 可为null
	 */
	public void error(String msg, Exception e) {
		System.err.println(msg);
		if (e != null) {
			e.printStackTrace();
		}
	}
}
