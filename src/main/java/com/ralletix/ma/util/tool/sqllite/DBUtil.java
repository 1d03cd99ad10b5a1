/*
 * Maps bean objects of one type to rows of a table in a SQLite file and back, relying on the base
 * class for table metadata and row conversion. Reads go through getBeanList or the static query
 * helpers. Writes funnel into the private list edit, which runs inside the static execute so that
 * a batch shares one transaction, committed or rolled back by its callback's isSuccess. The static
 * helpers are synchronized on the class, so those calls from any instance, including the async
 * pool tasks, run one at a time. checkAndUpdateDB creates a table, or rebuilds it so its columns
 * match the bean's fields.
 */
package com.ralletix.ma.util.tool.sqllite;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qualelin.ma.util.java.LDThreadM;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.Convert;
import com.ralletix.ma.util.tool.sqllite.bean.DBBean;
import com.ralletix.ma.util.tool.sqllite.bean.DBField;
import com.ralletix.ma.util.tool.sqllite.enums.EColType;
import com.ralletix.ma.util.tool.sqllite.enums.EEditType;
import com.ralletix.ma.util.tool.sqllite.event.OnExecuteWithDB;
import com.ralletix.ma.util.tool.sqllite.event.OnParseCursorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <pre>
 * 数据库操作语句
 * 
 * </pre>
 */
public class DBUtil<T extends DBBean> extends DBBeanUtil<T>
{
    /**
     * Database file name handed to AppDB.getDB on every read and write; it stays empty until the
     * constructor sets it.
     */
    private String dbFile = "";
    /**
     * Receives the edit type and whether it succeeded; the async edit methods call it on the pool
     * thread, not on the caller's thread.
     */
    public interface OnEditFinishCallback
    {
        void onEditFinish(EEditType type,boolean isSuccess);
    }
    public DBUtil(Class<T> beanType,String dbFileName)
    {
        super(beanType);
        this.dbFile=dbFileName;
    }
    
    /**
     * Returns the first row matching the where clause in default order, or null when nothing
     * matches or the query fails.
     */
    public T getBean(String where)
    {
        List<T> beanList=getBeanList(where,null);
        return beanList!=null&&beanList.size()>0?beanList.get(0):null;
    }
    
    public List<T> getBeanList(String where,String order)
    {
       return getBeanList(where,null,order,null);
    }
    
    /**
     * Queries all columns with the distinct flag set, so duplicate rows are removed, and builds
     * one new bean per row. A failure is logged and whatever beans were built before it are
     * returned, so the result is never null, only possibly empty; the cursor is closed in every
     * case.
     */
    public List<T> getBeanList(String where,String[] selectionArgs,String orderby,String limit)
    {
        List<T> rtnList = new ArrayList<T>();
        Cursor cursor = null;
        try
        {
            cursor = AppDB.getDB(dbFile).query(true, this.getTableName(), null, where,
                    selectionArgs, null, null, orderby, limit);
            while (cursor.moveToNext())
            {
                // beanType needs an accessible no-argument constructor; otherwise the exception
                // ends the loop and the partial list is returned.
                T newBean= this.beanType.newInstance();
                initWithCursor(newBean, cursor);
                rtnList.add(newBean);
            }
        }
        catch (Exception e)
        {
            AppLog.error(this.getClass(), "[getBeanList]失败：" + e.getMessage(), e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return rtnList;
    }
    
    /**
     * Runs raw SQL and builds a bean per row; rows whose bean can't be instantiated are skipped
     * because execQueryList drops null results. The list is null only if execute hands back an
     * exception.
     */
    public List<T> queryBean(String sql)
    {
       return execQueryList(dbFile,sql,new OnParseCursorEvent<T>()
      {
            @Override
            public T parseCursor(Cursor cursor)
            {
                T bean=null;
                try
                {
                    bean = beanType.newInstance();
                    initWithCursor(bean, cursor);
                }
                catch (InstantiationException e)
                {
                    return null;
                }
                catch (IllegalAccessException e)
                {
                    return null;
                }
                return bean;
            }
        });
    }
    /**
     * Any type other than Del or Insert is treated as a replacing save, not a keep-old save.
     */
    public boolean edit(T bean,EEditType type)
    {
        if(type==EEditType.Del) return delete(bean);
        else if(type==EEditType.Insert)return insert(bean);
        else return save(bean);
    }
    
    /**
     * Counts rows matching the where clause that getIsExistSql builds from the bean; a failed
     * count yields -1 and so false.
     */
    public boolean isExist(T bean)
    {
         return getCount(this.getIsExistSql(bean))>0;
    }
    
    /**
     * Example: where "age>3" gives select count(*) from <table> where age>3, while a null or empty
     * where counts the whole table.
     */
    public int getCount(String where)
    {
        String sql="select count(*) from " + this.getTableName();
        if(!TextUtils.isEmpty(where))sql=sql+ " where " + where;
        return queryInt(sql);
    }
    
    /**
     * A null or empty column name falls back to ID.
     */
    public int getMaxID(String colName)
    {
        return queryInt("select max("+((colName==null||colName.length()==0)?"ID":colName)+ ") from " + this.getTableName());
    }
    
    /**
     * Reads column 0 of the first result row; -1 means no row came back or the query failed.
     */
    private int queryInt(String sql)
    {
        Integer value = execQuery(this.dbFile, sql, new OnParseCursorEvent<Integer>()
        {
            @Override
            public Integer parseCursor(Cursor cursor)
            {
                return cursor.getInt(0);
            }
        });
		return value==null?-1:value;
    }
    
    /**
     * True only when exactly one bean was counted, meaning its row and, for beans with children,
     * its children were written.
     */
    public boolean insert(T bean)
    {
        return edit(bean, EEditType.Insert,null)==1;
    }
    
    /**
     * Returns how many beans were written, or -1 if the batch produced an exception.
     */
    public int insert(List<T> beans)
    {
        return edit(beans, EEditType.Insert,null);
    }
    
    /**
     * Deletes any stored rows matching the bean before inserting it; the false param turns
     * keep-old off.
     */
    public boolean save(T bean)
    {
        return edit(bean, EEditType.Save,false)==1;
    }
    
    /**
     * Leaves the stored row untouched when a match already exists; such a bean is not counted, so
     * this returns false in that case.
     */
    public boolean saveKeepOld(T bean)
    {
        return edit(bean, EEditType.Save,true)==1;
    }
    
    public int save(List<T> beans)
    {
        return edit(beans, EEditType.Save,false);
    }
    
    public int saveKeepOld(List<T> beans)
    {
        return edit(beans, EEditType.Save,true);
    }
    
    /**
     * Deletes every row, because an empty where clause means no where is appended.
     */
    public boolean clear()
    {
        return delete("");
    }
    
    /**
     * When the bean type has children, rows are loaded and deleted one by one so each bean's
     * children go too; success then requires every loaded bean to be counted, and no matching rows
     * counts as success. Without children, one delete statement runs. A bean type that can't be
     * instantiated returns false.
     */
    public boolean delete(String where)
    {
        try
        {
            T bean=this.beanType.newInstance();
            if(bean.hasChild())
            {
                List<T> list =getBeanList(where, null);
                if(list!=null&&list.size()!=0)
                {
                    return edit(list, EEditType.Del,null)==list.size();
                }
                else
                {
                    return true;
                }
            }
            else
            {
              String sql="delete from " + this.getTableName();
              if(where!=null&&where.length()>0)
              {
                  sql=sql+" where " + where;
              }
              return execSQL(sql, this.dbFile);
            }
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    
    /**
     * A match of zero rows still counts as success, since delete returns 0 rather than -1.
     */
    public boolean delete(T deleteBean)
    {
        return edit(deleteBean, EEditType.Del,null)==1;
    }
    
    public int delete(List<T> deleteBeans)
    {
        return edit(deleteBeans, EEditType.Del,null);
    }
    
    private int edit(T bean,EEditType type,Object param)
    {
        List<T> beans = new ArrayList<T>();
        beans.add(bean);
        return edit(beans, type,param);
    }
    
    /**
     * A transaction is opened only for a non-empty list, so an empty list runs without one and
     * returns 0, while a null list fails in the loop and returns -1. Insert counts a bean when
     * insert returns a row id, Del when delete returns any count including 0, and save when its
     * insert succeeds. In each case, children must also succeed.
     */
    private int edit(final List<T> beans,final EEditType type,final Object param)
    {
        boolean dbtrans = beans != null&&beans.size()>0;
        Object rtnObj=execute(type.name(), this.dbFile, dbtrans, new OnExecuteWithDB()
        {
            @Override
            public boolean isSuccess(Object result)
            {
                // The batch is committed when at least one bean was counted, so a partly
                // successful batch keeps its successful rows; a replaced bean that fails to insert
                // rolls the whole batch back.
                return result != null && !(result instanceof Exception) && Convert.parseInt(result.toString(), 0) > 0;
            }
            
            @Override
            public Object execute(SQLiteDatabase db)
            {
                int recCount=0;
                for(T bean:beans)
                {
                    long rows=-1;
                    if(type==EEditType.Insert)
                    {
                        rows = db.insert(getTableName(),null,getContentValues(bean));
                    }
                    else if(type==EEditType.Del)
                    {
                        rows= db.delete(getTableName(), getIsExistSql(bean), null);
                    }
                    else
                    {
                        // Looks up stored matches through getBeanList, which queries via
                        // AppDB.getDB(dbFile) rather than through the db parameter.
                        List<T> exists=DBUtil.this.getBeanList(getIsExistSql(bean), null);
                        boolean iKeepOld = false;
                        // param arrives as a Boolean from save or saveKeepOld and as null from
                        // insert or delete; it is parsed through its string form with false as the
                        // fallback.
                        if(param!=null)iKeepOld=Convert.parseBoolean(param.toString(),false);
                        if (iKeepOld && !exists.isEmpty())
                        {
                            continue;
                        }
                        // Each old row is deleted, and its children too when the new bean has
                        // children, before the new row is inserted, so old and new never sit side
                        // by side.
                        for(T exist:exists)
                        {
                            db.delete(getTableName(), getIsExistSql(exist), null);
                            if(bean.hasChild())
                            {
                                exist.editChildBean(DBUtil.this.dbFile, EEditType.Del);
                            }
                        }
                        rows = db.insert(getTableName(),null,getContentValues(bean));
                        // The -1 fails isSuccess, since it is not above 0, and becomes the
                        // method's result; a failed insert with no previous row simply goes
                        // uncounted.
                        if (rows < 0 && !exists.isEmpty())
                        {
                            // 旧数据已删除而新数据未写入: 整批回滚以保留旧数据
                            return -1;
                        }
                    }
                    // A failed child step leaves the parent row written but uncounted; it is
                    // undone only if the whole batch ends with no bean counted.
                    if(rows>=0)
                    {
                        boolean isChildSuccess=true;
                        if(bean.hasChild())
                        {
                            isChildSuccess=bean.editChildBean(DBUtil.this.dbFile, type);
                        }
                        if(isChildSuccess)
                        {
                            recCount+=1;
                        }
                    }
                }
                return recCount;
            }
        });
        // An exception result maps to -1; otherwise the Integer count is parsed back through its
        // string form.
        if(rtnObj!=null&&!(rtnObj instanceof Exception))
        {
            String num = rtnObj.toString();
            return Convert.parseInt(num, 0);
        }
        else
        {
            return -1;
        }
    }
    
    
    /**
     * Brings this bean's table in line with its field list, using the metadata from the base
     * class.
     */
    public int checkAndUpdateDB()
    {
        return checkAndUpdateDB(this.dbFile, this.getTableName(), this.getFieldList(), this.getTableCreateSql(), this.getColNameModifyHistory());
    }
    
    /**
     * 
     * 检查表结构，不存在则新建，字段有变化则重建表并复制原数据
     * 
     * @param dbFileName
     * @param tableName
     * @param fields
     * @param execSQL 建表语句
     * @param oldColName 历史更名
     * @return -1失败，0不需要更新，1新建表，2已更新字段
     */
    public synchronized static int checkAndUpdateDB(String dbFileName,String tableName,List<DBField> fields,String execSQL,HashMap<String, String[]> oldColName)
    {
        SQLiteDatabase db = null;
        Cursor tableSqlCursor = null, columnSqlCursor=null;
        String tableSql = null, colNames = "", oldColNames = "";
        boolean success=false;
        int colIndex=0,tempNum=0,matchNum=0;
        // Stays -1 unless a branch completes, and the catch resets it, so any failure reports -1.
        int updateResult=-1;
        try {
            db = AppDB.getDB(dbFileName);
            // The lookup, rename, create and copy all run in one transaction. A failed rebuild
            // therefore rolls back, leaving the old table as it was.
            AppDB.beginTransaction(db);
            // Reads the stored CREATE statement; a null or empty result means the table doesn't
            // exist yet.
            tableSqlCursor = db.rawQuery("select sql from sqlite_master where type='table' and name = '"+tableName+"';", null);
            if (tableSqlCursor!=null&&tableSqlCursor.moveToNext())
            {
            	tableSql = tableSqlCursor.getString(0);
            }
			if(tableSqlCursor != null) tableSqlCursor.close();
            if (tableSql == null || "".equals(tableSql))
            {
                 //没有此表，则直接新建表
            	 db.execSQL(execSQL);
                AppLog.debug(DBUtil.class, "[checkAndUpdateDB]["+tableName+"] 新创建表");
                updateResult=1;
            }
            else
            {
            	updateResult=0;
                // Each table_info row is one existing column. A column is counted when a field has
                // the same name ignoring case, and the field's spelling is collected for the later
                // copy.
                columnSqlCursor = db.rawQuery("PRAGMA table_info('" + tableName + "')", null);
                while (columnSqlCursor.moveToNext())
                {
                	tempNum=columnSqlCursor.getColumnIndex("name");
                    String colName = columnSqlCursor.getString(tempNum);
                    tempNum=columnSqlCursor.getColumnIndex("type");
                    EColType.parse(columnSqlCursor.getString(tempNum));
                    for (colIndex=0;colIndex<fields.size();colIndex++)
                    {
                        DBField field = fields.get(colIndex);
                        if (field.getColName().equalsIgnoreCase(colName))
                        {
                            colNames += (field.getColName() + ",");
                            ++matchNum;
                            break;
                        }
                    }
                }
                if (colNames.length() > 0)
                {
                    colNames = colNames.substring(0, colNames.length() - 1);
                }
                // Only the count is compared: if every field has a matching column, the table is
                // left alone even when it holds extra columns. Example: columns id,name,old
                // against fields id,name,age give matchNum 2 of 3, so the table is rebuilt.
                if (matchNum == fields.size())
                {
                	AppLog.debug(DBUtil.class, "[checkAndUpdateDB]["+tableName+"]"+" 不需要更新字段");
                    updateResult=0;
                }   
                else
                {
                    // The old table is moved aside and the new one created from the create
                    // statement, so data can then be copied across by column name.
                    db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_temp");
                    db.execSQL(execSQL);
                    //取出同名旧字段，后面复制原数据到新表时使用
                    oldColNames = colNames;
                	// Rename history maps a new column name to its former names. A former name is
                	// copied only if the old CREATE text has it after a comma and space or an
                	// opening parenthesis, followed by a space, or inside brackets. Continuing the
                	// example, {age: [old]} gives insert into t (id,name,age) select id,name,old
                	// from t_temp.
                	if(oldColName!=null&&oldColName.size()>0)
                	{
                         Iterator<String> itr=oldColName.keySet().iterator();
                         String newName,oldName,lowOldName;
                         String[] oldNames;
                         int i=0;
                         //旧字段名存在于原建表语句中时，才复制其数据
                         String lowExe=tableSql.toLowerCase();
                         while(itr.hasNext())
                         {
                        	 newName=itr.next();
                        	 oldNames=oldColName.get(newName);
                        	 for(i=0;i<oldNames.length;i++)
                        	 {
                        		 oldName=oldNames[i];
                        		 lowOldName=oldName.toLowerCase();
                        		 if(lowExe.contains(", "+lowOldName+" ")
                        			 ||lowExe.contains("("+lowOldName+" ")
                        			 ||lowExe.contains("( "+lowOldName+" ")
                        			 ||lowExe.contains("["+lowOldName+"]"))
                        		 {
                        			 colNames+=("," + newName);
                        			 oldColNames+=("," + oldName);
                        		 }
                        	 }
                         }
                         // When no column matched by name, both lists begin with the history
                         // step's comma, which is trimmed here.
                         if(colNames.length()>0&&colNames.startsWith(","))colNames = colNames.substring(1);
                         if(oldColNames.length()>0&&oldColNames.startsWith(","))oldColNames = oldColNames.substring(1);
                	}
                    // With nothing to copy the insert is skipped, and the old rows are dropped
                    // along with the temp table.
                    if(colNames.length() > 0 &&oldColNames.length()>0)
                    {
                        db.execSQL("insert into " + tableName + " (" + colNames + ") select " + oldColNames + " from " + tableName + "_temp");
                    }
                    db.execSQL("DROP TABLE " + tableName + "_temp");
                    AppLog.debug(DBUtil.class, "[checkAndUpdateDB]["+tableName+"]完成[2]");
                    updateResult=2;
                }
            }
            success=true;
        }
        catch (Exception e)
        {
        	success=false;
        	updateResult=-1;
        	String msg=e.getMessage();
        	AppLog.error(DBUtil.class,"[checkAndUpdateDB]["+dbFileName+"]["+tableName+"]失败："+msg,e);
        }
        finally
        {
        	// success is false after any failure, so AppDB.endTransaction is told to roll back.
        	AppDB.endTransaction(db, success);
            if (tableSqlCursor !=null) tableSqlCursor.close();
            if (columnSqlCursor !=null) columnSqlCursor.close();
        }
        return updateResult;
    }
    
    /**
     * 
     * <按实体类型检查并更新表结构>
     * 
     */
    public synchronized static<T extends DBBean> int checkAndUpdateDB(String dbFile,Class<T> beanType)
    {
        // Runs the same check for a bean class, taking table name, fields, create SQL and rename
        // history from the static metadata helpers.
        return checkAndUpdateDB(dbFile,DBTableUtil.getTableName(beanType),DBTableUtil.getFieldList(beanType),getTableCreateSql(beanType),getColNameModifyHistory(beanType));
    }
    
    /**
     * 
     * <执行SQL>
     * 
     */
    public synchronized static boolean execSQL(String sql,String dbfile)
    {
        // A single statement means no transaction is opened.
        return execSQLs(dbfile,new String[]{sql});
    }
    
    /**
     * 
     *<执行多条SQL，多于一条时使用事务>
     * @param dbFileName
     * @param arrSQLs
     */
    public synchronized static boolean execSQLs(String dbFileName,final String[] arrSQLs)
    {
        // A null or empty array returns false without opening the database.
        if(arrSQLs==null||arrSQLs.length==0)return false;
        OnExecuteWithDB onExec=new OnExecuteWithDB()
        {
            @Override
            public boolean isSuccess(Object result)
            {
                if(result!=null&&!(result instanceof Exception))
                {
                    return (Boolean)result;
                }
                else
                {
                    return false;
                }
            }
            
            @Override
            public Object execute(SQLiteDatabase db)
            {
                // A failing statement is logged and the loop moves on, so later statements still
                // run and the result stays true. Only an exception other than SQLException makes
                // the call return false.
                for(int i=0;i<arrSQLs.length;i++)
                {
                    try
                    {
                        db.execSQL(arrSQLs[i]);
                    }
                    catch(SQLException ex)
                    {
                        String msg=ex.getMessage();
                        AppLog.error(AppDB.class,"[excSql]"+msg,ex);
                    }
                }
                return true;
            }
        };
        // A transaction is used only for more than one statement.
        boolean manyExcSql=arrSQLs.length>1;
        Object resultObj=execute("execSQLs", dbFileName, manyExcSql, onExec);
        return onExec.isSuccess(resultObj);
    }
    
    
    public synchronized static <K> K execQuery(String dbFileName,String sql,OnParseCursorEvent<K> onParseCursor)
    {
        List<K> dataList=execQueryList(dbFileName, sql, onParseCursor);
        // Null when no row parsed or the list helper returned null.
        return dataList!=null&&dataList.size()>0?dataList.get(0):null;
    }
    
    /**
     * Rows whose parser returns null are dropped, and a query error is logged while the rows
     * parsed so far are kept. No transaction is opened, so execute never calls this callback's
     * isSuccess.
     */
    public synchronized static <K> List<K> execQueryList(String dbFileName,final String sql, final OnParseCursorEvent<K> onParseCursorEvent)
    {
        Object obj= execute("execQueryList",dbFileName, false, new OnExecuteWithDB()
        {
            @Override
            public Object execute(SQLiteDatabase db)
            {
                List<K> list = new ArrayList<K>();
                Cursor cursor=null;
                try
                {
                    cursor=db.rawQuery(sql, null);
                    while(cursor.moveToNext())
                    {
                        K parse= onParseCursorEvent.parseCursor(cursor);
                        if(parse!=null)list.add(parse);
                    }
                }
                catch(Exception e)
                {
                    AppLog.error(DBUtil.class,"[execQueryList]失败："+e.getMessage(), e);
                }
                finally
                {
                    if(cursor!=null)cursor.close();
                }
                return list;
            }
            @Override
            public boolean isSuccess(Object result)
            {
                return false;
            }
        });
        // Any non-exception result here is the callback's list.
        if(obj!=null&&!(obj instanceof Exception))
        {
            return (List<K>) obj;
        }
        else
        {
            return null;
        }
    }
          
    public synchronized static Object execute(String dbFileName,boolean iTransaction,OnExecuteWithDB onExecuteWithDB)
    {
    	// Public entry for custom work; errors are logged under the tag execute.
    	return execute("execute", dbFileName, iTransaction, onExecuteWithDB);
    }
    
    /**
     * 
     * <执行数据库操作，出错时返回异常对象；使用事务时按isSuccess结果提交或回滚>
     * 
     */
    private synchronized static Object execute(String tag,String dbFileName,boolean iTransaction,OnExecuteWithDB onExecuteWithDB)
    {
        // A null callback returns null before the database is opened.
        if(onExecuteWithDB==null)return null;
        SQLiteDatabase db=null;
        Object result=null;
        try
        {
            db=AppDB.getDB(dbFileName);
            if(iTransaction)AppDB.beginTransaction(db);
            result=onExecuteWithDB.execute(db);
        }
        catch(Exception e)
        {
            // The exception is returned, not rethrown, so callers test the result with instanceof
            // Exception.
            result=e;
            String msg=e.getMessage();
            AppLog.error(DBUtil.class,"["+tag+"]失败："+msg,e);
        }
        finally
        {
            // isSuccess runs in finally and also sees an exception result, so it must reject one
            // for the transaction to roll back.
            if(iTransaction)AppDB.endTransaction(db, onExecuteWithDB.isSuccess(result));
        }
        return result;
    }
    
    /**
     * Runs the edit on the short-task pool; the callback fires on that pool thread with the
     * boolean from edit(bean, type).
     */
    public void editAsync(final T bean,final EEditType type,final OnEditFinishCallback callback)
    {
        LDThreadM.getShortPool().execute(new Runnable()
        {
            @Override
            public void run()
            {
                boolean iSuccess = edit(bean, type);
                if(callback!=null)
                {
                    callback.onEditFinish(type, iSuccess);
                }
            }
        });
    }
    
    public void editAsync(final List<T> beans,final EEditType type,final OnEditFinishCallback callback)
    {
        LDThreadM.getShortPool().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The false param means a Save here replaces stored rows; success is reported when
                // at least one bean was counted.
                int recCount = edit(beans, type,false);
                if(callback!=null)
                {
                    callback.onEditFinish(type, recCount>0);
                }
            }
        });
    }
    
    /**
     * With a null callback, the outcome of the edit is discarded.
     */
    public void saveAsync(T bean)
    {
        editAsync(bean, EEditType.Save, null);
    }
    
    public void saveAsync(final List<T> beans)
    {
        editAsync(beans, EEditType.Save, null);
    }
    
    public void saveAsync(T bean,final OnEditFinishCallback callback)
    {
        editAsync(bean, EEditType.Save, callback);
    }
    
    public void saveAsync(final List<T> beans,final OnEditFinishCallback callback)
    {
        editAsync(beans, EEditType.Save, callback);
    }
    
    public void deleteAsync(T bean)
    {
        editAsync(bean, EEditType.Del, null);
    }
    
    public void deleteAsync(T bean,final OnEditFinishCallback callback)
    {
        editAsync(bean, EEditType.Del, callback);
    }
    
    public void deleteAsync(List<T> beans,final OnEditFinishCallback callback)
    {
        editAsync(beans, EEditType.Del, callback);
    }
}
