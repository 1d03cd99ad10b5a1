/*
 * Callbacks for the start of an upload, each uploaded block and the end, each given an
 * UploadResult.
 */
package com.qualelin.ma.util.java.req.event;

import com.qualelin.ma.util.java.req.UploadResult;

/**
 * 上传文件事件
 */
public interface OnUpFileEvent {
	void onBegin(UploadResult result);

	void onBlockUped(UploadResult result);

	void onFinish(UploadResult result);
}
