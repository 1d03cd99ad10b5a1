/*
 * Thin subclass of ReqResult that only forwards its four constructors, giving the request layer
 * its own result type.
 */
package com.ralletix.ma.module.base.layer.data.req;

import com.qualelin.ma.util.java.req.ReqResult;

public class Response extends ReqResult {

	private static final long serialVersionUID = -1560636395163198672L;

	public Response() {
		super();

	}
	
	public Response(int code, String data) {
		super(code, data);
	}

	public Response(String data) {
		super(data);
	}

	public Response(byte[] data) {
		super(data);
	}

}
