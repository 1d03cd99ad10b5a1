/*
 * Callback pair: execute does work against a database and returns an object, and isSuccess judges
 * a result object.
 */
package com.ralletix.ma.util.tool.sqllite.event;

import android.database.sqlite.SQLiteDatabase;

public interface OnExecuteWithDB {

	public Object execute(SQLiteDatabase db);

	public boolean isSuccess(Object result);

}
