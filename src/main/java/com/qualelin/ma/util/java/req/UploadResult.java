/*
 * A request result extended with block-upload progress: the current block, the block count and the
 * block size.
 */
package com.qualelin.ma.util.java.req;

/**
 * 分块上传结果
 */
public class UploadResult extends ReqResult {
	private static final long serialVersionUID = -3170713384766447396L;

	private int curBlock;
	private int totalBlock;
	private int blockSize;
	/** 已上传的块数 */
	private int upedBlock;

	public UploadResult(int code, String data, int curBlock, int totalBlock, int blockSize) {
		super(code, data);
		this.curBlock = curBlock;
		this.totalBlock = totalBlock;
		this.blockSize = blockSize;
		// The uploaded count starts at curBlock until it is set later.
		this.upedBlock = curBlock;
	}

	public int getUpedBlock() {
		return upedBlock;
	}

	public void setUpedBlock(int upedBlock) {
		this.upedBlock = upedBlock;
	}
}
