/*
 * Abstract database bean that adds an integer ID and a name, each with a plain getter and setter.
 */
package com.ralletix.ma.util.tool.sqllite.bean;

/**
 * 带ID和名称的Bean
 */
public abstract class BaseBean extends DBBean {
	private static final long serialVersionUID = -2427616181862946512L;

	private int ID;
	private String name;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
