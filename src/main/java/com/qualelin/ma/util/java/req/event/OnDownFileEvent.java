/*
 * Callback pair for download progress and completion, each given a DownResult.
 */
package com.qualelin.ma.util.java.req.event;

import com.qualelin.ma.util.java.req.DownResult;

/**
 * 下载文件事件
 */
public interface OnDownFileEvent {
	void onDowning(DownResult result);

	void onFinish(DownResult result);
}
