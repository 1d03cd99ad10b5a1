/*
 * Describes a table: its name, whether its primary key ID auto-increments, and its list of fields.
 */
package com.ralletix.ma.util.tool.sqllite.bean;

import java.util.List;

/**
 * 数据表信息
 */
public class DBTable {
	private String tableName;
	/** 是否为自增主键ID */
	private boolean ascPKID = false;
	private List<DBField> fieldList;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isAscPKID() {
		return ascPKID;
	}

	public void setAscPKID(boolean ascPKID) {
		this.ascPKID = ascPKID;
	}

	public List<DBField> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<DBField> fieldList) {
		this.fieldList = fieldList;
	}
}
