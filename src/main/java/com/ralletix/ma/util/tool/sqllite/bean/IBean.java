/*
 * Empty marker interface with no members; DBBean implements it.
 */
package com.ralletix.ma.util.tool.sqllite.bean;

public interface IBean {
	
}
