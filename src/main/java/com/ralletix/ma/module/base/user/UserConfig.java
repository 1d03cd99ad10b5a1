/*
 * Static holder for the logged-in user and that user's settings, shared across the app. The user
 * field must be set before the card, ID, name and password getters or save are called, because
 * each one dereferences it. doInit copies the SavePassword and PhoneNumber rows for one user ID
 * from the UserConfig table of the config database into static fields. save inserts or updates one
 * key/value row for the current user. The setters change memory only, and a value reaches the
 * database only through save.
 */
package com.ralletix.ma.module.base.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.util.tool.sqllite.AppDB;

/**
 * 用于保存用户的配置信息的类。
 *
 */
public class UserConfig {
    public static final String table = "UserConfig";

    /**
     * Only in memory; doInit fills it and save persists it.
     */
    private static boolean savePwd = false;
    private static String phoneNum = "";

    private static String imei = "";

    public static boolean online = false;
    /**
     * Null until assigned. The card, ID, name and password getters and save throw
     * NullPointerException while it is null.
     */
    public static UserBean user = null;
    public static boolean isNeedPunchExactly = false;
    public static boolean isPunched = false;

    /**
     * 获取卡号
     */
    public static String getCardID() {
        return user.getCardID();
    }

    /**
     * 用户ID
     */
    public static String getUserID() {
        // The empty-string prefix turns the ID into text, so 42 becomes "42".
        return "" + user.getID();
    }

    /**
     * 用户名
     */
    public static String getUserName() {
        return user.getName();
    }

    /**
     * 登录密码
     */
    public static String getLogPwd() {
        return user.getPwd();
    }

    /**
     * 获取用户的手机号码。
     */
    public static String getPhoneNum() {
        return phoneNum;
    }

    /**
     * 设置用户的手机号码。
     */
    public static void setPhoneNum(String phoneNum) {
        UserConfig.phoneNum = phoneNum;
    }

    public static boolean isSavePwd() {
        return savePwd;
    }

    public static void setSavePwd(boolean savePwd) {
        UserConfig.savePwd = savePwd;
    }

    /**
     * 初始化用户配置。
     */
    public static boolean doInit(int userID) {
        boolean isOK = false;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = AppDB.getDB(AppPath.DB_CONFIG.toString());
            String where = "UserID=\"" + userID + "\"";
            c = db.query(table, new String[]{"Key", "Value"}, where, null, null, null, null);
            String key, value;
            while (c.moveToNext()) {
                key = c.getString(0);
                value = c.getString(1);
                Log.d("[UserConfig]", "key=" + key + "  value=" + value);
                if (key.equalsIgnoreCase("SavePassword")) {
                    // Only "true", in any case, sets the flag: "TRUE" gives true and "yes" gives
                    // false. A null value throws here, which is caught, and doInit returns false.
                    savePwd = value.equalsIgnoreCase("true");
                } else if (key.equalsIgnoreCase("PhoneNumber")) {
                    phoneNum = value;
                }
            }
            isOK = true;
        } catch (Exception e) {
            isOK = false;
            Log.e("[UserConfig]", "\u52a0\u8f7d\u7528\u6237\u914d\u7f6e\u6570\u636e\u5931\u8d25.", e);
            // The database is closed only after an error; on success it is left open.
            if (db != null && db.isOpen()) {
                db.close();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isOK;
    }

    /**
     * 保存用户的配置到本地。
     */
    public static boolean save(String key, String value) {
        boolean isOK = false;
        SQLiteDatabase db = null;
        try {
            db = AppDB.getDB(AppPath.DB_CONFIG.toString());
            ContentValues cv = new ContentValues();
            cv.put("Value", value);
            String where = "UserID=? and Key=?";
            // Update runs first. A count of 0 means no row matched this user and key, so the row
            // is inserted with both columns added.
            int count = db.update(table, cv, where, new String[]{"" + user.getID(), key});
            if (count == 0) {
                cv.put("UserID", user.getID());
                cv.put("Key", key);
                db.insert(table, null, cv);
            }
            isOK = true;
        } catch (Exception e) {
            isOK = false;
            Log.e("[UserConfig]", "\u4fdd\u5b58\u7528\u6237[" + user.getName() + "]\u7684\u914d\u7f6e\u5931\u8d25\uff1a" + key + "=" + value, e);
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return isOK;
    }

    public static String getIMEI() {
        return imei;
    }

    public static void setIMEI(String imei) {
        UserConfig.imei = imei;
    }
}
