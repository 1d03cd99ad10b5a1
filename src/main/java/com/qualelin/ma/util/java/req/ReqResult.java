/*
 * Carries a server reply as an integer code plus string data. A result is built directly or parsed
 * from response bytes, and it can write itself back as JSON with the same two fields.
 */
package com.qualelin.ma.util.java.req;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 请求结果, 也是服务端的应答格式: {"code":0,"data":"..."}, code为0表示成功
 */
public class ReqResult implements Serializable {
	private static final long serialVersionUID = 2960361349946563370L;

	/**
	 * Starts at -1, so a bare instance is not a success.
	 */
	private int code = -1;
	private String data;

	public ReqResult() {
	}

	public ReqResult(int code, String data) {
		this.code = code;
		this.data = data;
	}

	/**
	 * This data-only constructor marks the result successful with code 0.
	 */
	public ReqResult(String data) {
		this(0, data);
	}

	/**
	 * 解析服务端返回的数据, null表示网络请求失败
	 */
	public ReqResult(byte[] serverBytes) {
		if (serverBytes == null) {
			code = -100;
			data = "网络请求失败";
			return;
		}
		String text = new String(serverBytes, StandardCharsets.UTF_8);
		try {
			JsonObject json = new Gson().fromJson(text, JsonObject.class);
			// Text that is not a JSON object, or that has no code field, throws a
			// RuntimeException, which the catch below handles.
			code = json.get("code").getAsInt();
			// data must be a JSON primitive; an object there throws and also ends in the catch.
			data = json.has("data") && !json.get("data").isJsonNull() ? json.get("data").getAsString() : null;
		} catch (RuntimeException e) {
			// Unparsable replies keep the raw text as data, so callers can still see what came
			// back.
			code = -1;
			data = text;
		}
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public String toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("code", code);
		// A null data is written as JSON null.
		json.addProperty("data", data);
		return json.toString();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
