/*
 * Enumerates column types. parse matches a constant name ignoring case, so "INTEGER" gives
 * Integer, while unmatched or null input gives Unknow.
 */
package com.ralletix.ma.util.tool.sqllite.enums;

public enum EColType {

	Unknow,
	/**
	 * 整型
	 * 
	 */
	Integer,
	/**
	 * 浮点
	 * 
	 */
	Float,
	/**
	 * 字符串
	 * 
	 */
	Varchar;

	/**
	 * 解析列的类型
	 * 
	 */
	public static EColType parse(final String type) {
		for (EColType t : EColType.values()) {
			if (t.name().equalsIgnoreCase(type)) {
				return t;
			}
		}
		return EColType.Unknow;
	}
}
