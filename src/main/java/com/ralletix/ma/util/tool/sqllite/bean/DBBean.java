/*
 * Abstract base for database beans, implementing the empty IBean marker. Each hook has a neutral
 * default: false, null, true or an empty body. A subclass overrides only the hooks it needs and
 * inherits the rest unchanged.
 */
package com.ralletix.ma.util.tool.sqllite.bean;

import android.content.ContentValues;

import com.qualelin.ma.util.java.bean.NoProguard;
import com.ralletix.ma.util.tool.sqllite.enums.EEditType;

import java.util.HashMap;
import java.util.List;

/**
 * Bean
 * 
 */

public abstract class DBBean implements NoProguard,IBean {

	/** ID字段名 */
	public static final String Field_ID = "id";

	public DBBean() {

	}

	/** 序列化 */
	private static final long serialVersionUID = 5956370157813817822L;

	/** 是否有子 */
	public boolean hasChild() {
		return false;
	}

	/**
	 * 数据有修改后的记录
	 * 
	 */
	public HashMap<String, String[]> getColNameModifyHistory() {
		// Returns null by default, so any caller must accept a bean that keeps no modification
		// history.
		return null;
	}

	/**
	 * 执行新增、修改或删除之前的操作
	 * 
	 * @param child
	 *            子类的值
	 * @param editType
	 *            对数据库操作的类型
	 */
	public boolean editChildBean(String child, EEditType editType) {
		// The default accepts every child value and every edit type without inspecting them.
		return true;
	}

	/**
	 * 通过游标初始化完毕后的处理
	 * 
	 */
	public void onInitWithCursorFinished() {

	}

	/**
	 * 初始化字段列表完毕
	 * 
	 */
	public void onInitFieldListFinished(List<DBField> fieldList) {

	}

	/**
	 * 判断是否可以添加的Sql
	 * 
	 */
	public String getIsExistSql() {
		return null;
	}

	/**
	 * Returns false by default and leaves values untouched; a subclass override may fill values
	 * for the given field.
	 */
	public boolean setContentValuesByField(ContentValues values, DBField field) {
		return false;
	}
	
	/**
	 * Returns false by default and does not change the bean; a subclass override may parse
	 * valueFromDB into the field.
	 */
	public boolean setFieldByDBValue(DBField field, String valueFromDB) {
		return false;
	}
}
