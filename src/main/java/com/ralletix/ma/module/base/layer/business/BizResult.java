/*
 * Adds nothing to Result except its own serialVersionUID; all behaviour is inherited.
 */
package com.ralletix.ma.module.base.layer.business;

import com.qualelin.ma.util.java.bean.Result;

/**
 * @function 返回结果基类
 */
public class BizResult<T> extends Result<T>{

	private static final long serialVersionUID = 6680803167025323875L;

}
