/*
 * Database bean for one configuration entry. Its category and key together form the primary key,
 * and it also holds a value and an optional description.
 */
package com.ralletix.ma.module.base.config;

import com.ralletix.ma.util.tool.sqllite.annotations.DBPrimaryKey;
import com.ralletix.ma.util.tool.sqllite.bean.DBBean;

/**
 * 应用配置项, 以(分类, 键)为主键
 */
public class AppConfigBean extends DBBean {
	private static final long serialVersionUID = -5853590127720360233L;

	/**
	 * Both fields carry the annotation, so two entries clash only when their category and key both
	 * match.
	 */
	@DBPrimaryKey
	private String category;
	@DBPrimaryKey
	private String key;
	private String value;
	private String description;

	public AppConfigBean() {
	}

	public AppConfigBean(String category, String key, String value) {
		// Leaves the description null.
		this(category, key, value, null);
	}

	public AppConfigBean(String category, String key, String value, String desc) {
		this.category = category;
		this.key = key;
		this.value = value;
		this.description = desc;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
