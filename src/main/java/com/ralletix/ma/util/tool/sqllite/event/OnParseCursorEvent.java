/*
 * Callback that converts a database cursor into a value of type T.
 */
package com.ralletix.ma.util.tool.sqllite.event;

import android.database.Cursor;

public interface OnParseCursorEvent<T> {
	/**
	 * 游标解析事件
	 * 
	 */
	public T parseCursor(Cursor cursor);
}
