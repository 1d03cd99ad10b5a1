package com.ralletix.ma.module.base.layer.business;

/**
 * @function 业务类基类
 */
public abstract class BBusiness {

	// 是否已经初始化
	public abstract boolean isInited();
	
}
