/*
 * Enumerates the three kinds of database edit that DBBean.editChildBean receives.
 */
package com.ralletix.ma.util.tool.sqllite.enums;

public enum EEditType {

	/**
	 * 删除
	 * 
	 */
	Del,
	/**
	 * 修改或添加
	 * 
	 */
	Save,
	/**
	 * 添加
	 * 
	 */
	Insert
}
