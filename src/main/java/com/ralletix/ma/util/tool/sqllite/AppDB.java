/*
 * Keeps one SQLiteDatabase per path in a static map so that callers share a connection, and wraps
 * transactions and script execution around those handles. getDB opens a handle or returns the
 * cached one, closeDB and closeAll close handles and drop them from the map, and excSql reads a
 * UTF-8 script file and passes its statements to DBUtil.
 */
package com.ralletix.ma.util.tool.sqllite;

import android.database.sqlite.SQLiteDatabase;

import com.qualelin.ma.util.java.file.LDFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;

public class AppDB {
    private static ConcurrentHashMap<String, SQLiteDatabase> hmDB=new ConcurrentHashMap<String, SQLiteDatabase>();
    private static ConcurrentHashMap<String,Integer>hmTransaction=new ConcurrentHashMap<String, Integer>();
    public synchronized static SQLiteDatabase getDB(String dbPath){
        // A cached handle that was closed elsewhere is not reused; a new one is opened and
        // replaces it in the map.
        if(hmDB.containsKey(dbPath) && hmDB.get(dbPath).isOpen()){
            return hmDB.get(dbPath);
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        if(db!=null){
            File f=new File(dbPath);
            // The handle is cached only if the file exists after opening; otherwise it is returned
            // untracked, and closeDB and closeAll will not close it.
            if(f.exists()){
                hmDB.put(dbPath,db);
                hmTransaction.remove(db.getPath());
            }
        }
        return db;
    }
    public synchronized static void closeDB(String dbPath)
    {
        if(hmDB.containsKey(dbPath))
        {
            SQLiteDatabase tmp=hmDB.remove(dbPath);
            hmTransaction.remove(tmp.getPath());
            tmp.close();
        }
    }
    public synchronized static void closeAll(){
        if(hmDB.size()>0){
            SQLiteDatabase db;
            // The key-set iterator of ConcurrentHashMap is weakly consistent, so removing entries
            // during the loop does not throw and each handle is closed in one pass.
            for(String key:hmDB.keySet()){
                db=hmDB.remove(key);
                hmTransaction.remove(db.getPath());
                db.close();
            }
        }
    }
    public static void beginTransaction(SQLiteDatabase db){
        if(db==null || !db.isOpen()){
            return;
        }
        db.beginTransaction();
    }
    public static void endTransaction(SQLiteDatabase db,boolean boolResult){
        if(db==null || !db.isOpen()){
            return;
        }
        if(boolResult){
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }
    public static boolean excSql(String sqlFilePath,String dbPath){
        File f = new File(sqlFilePath);
        if(!f.exists()){
            return false;
        }
        String strSQL = null;
        try {
            strSQL = new String(LDFile.readData(f),"UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // If the encoding fails, strSQL stays null, and an empty file gives an empty string; both
        // cases return false. Statements are split at every semicolon, so "A;B" becomes two
        // statements.
        if(strSQL!=null && strSQL.length()>0){
            String arrSql[]= strSQL.split(";");
            return DBUtil.execSQLs(dbPath, arrSql);
        }
        return false;
    }
}
