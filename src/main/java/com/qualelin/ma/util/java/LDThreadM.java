/*
 * Lazily creates one cached thread pool on first use and hands that same instance to every caller.
 */
package com.qualelin.ma.util.java;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class LDThreadM {
	private static ExecutorService shortPool;

	/**
	 * 短时后台任务共用的线程池
	 */
	public static synchronized ExecutorService getShortPool() {
		// synchronized keeps two threads from both creating a pool.
		if (shortPool == null) {
			shortPool = Executors.newCachedThreadPool();
		}
		return shortPool;
	}
}
