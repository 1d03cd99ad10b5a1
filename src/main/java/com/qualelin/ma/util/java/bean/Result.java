/*
 * Generic holder for an integer result code, a message and typed data.
 */
package com.qualelin.ma.util.java.bean;

import java.io.Serializable;

/**
 * 返回结果: code为0表示成功, 新建的结果不是成功
 */
public class Result<T> implements Serializable {
	private static final long serialVersionUID = -4226360505404473335L;

	private int code = -1;
	private String msg;
	private T data;

	public boolean isSuccess() {
		// Only code 0 counts as success; any other value, negative or positive, is a failure.
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
