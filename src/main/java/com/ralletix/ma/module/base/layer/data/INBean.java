/*
 * Abstract layer over BaseBean that adds nothing but its own serialVersionUID.
 */
package com.ralletix.ma.module.base.layer.data;

import com.ralletix.ma.util.tool.sqllite.bean.BaseBean;

/**
 * 带ID和名称的数据Bean
 */
public abstract class INBean extends BaseBean {
	private static final long serialVersionUID = 1517370522937563542L;

}
