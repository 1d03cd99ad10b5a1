/*
 * Plain holder describing how one Java field maps to a database column: the field name, its Java
 * type kind, its generic type, the column name and type, and the primary-key and complex-type
 * flags. Every property has a getter and a setter with no checks, so any value, including null, is
 * stored as given. Both names start as empty strings and the column type starts as Varchar. The
 * two flags start false, and the field type and generic type start null.
 */
package com.ralletix.ma.util.tool.sqllite.bean;

import com.ralletix.ma.util.tool.sqllite.enums.EColType;
import com.ralletix.ma.util.tool.sqllite.enums.EFieldType;

import java.lang.reflect.Type;

/**
 * 与数据库字段对应
 * 
 */

public class DBField {

	/** 属性名 */
	private String fieldName = "";
	/** 字段类型 */
	private EFieldType fieldType;
	/** 泛型参数的Type */
	private Type genericType;
	/** 数据库列名 */
	private String colName = "";
	/** 数据库列类型 */
	private EColType colType = EColType.Varchar;
	/** 是否主键 */
	private boolean isPrimaryKey;
	/** 是否复杂类型 */
	private boolean isComplexType;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public EFieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(EFieldType fieldType) {
		this.fieldType = fieldType;
	}

	public Type getGenericType() {
		return genericType;
	}

	public void setGenericType(Type genericType) {
		this.genericType = genericType;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public EColType getColType() {
		return colType;
	}

	public void setColType(EColType colType) {
		this.colType = colType;
	}

	public boolean isPrimaryKey() {
		return isPrimaryKey;
	}

	public void setPrimaryKey(boolean isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}

	public boolean isComplexType() {
		return isComplexType;
	}

	public void setComplexType(boolean isComplexType) {
		this.isComplexType = isComplexType;
	}
}
