/*
 * Holds one user's login record for a SQLite table: the card ID is the primary key, the password
 * is stored under the column PassWord, and the last login time and a raw JSON string are stored as
 * well. Fields marked @DBExclude are not columns. Instead they are read lazily from the JSON on
 * first access and cached in the field, and each field's initial value means "not read yet". Once
 * a value is cached it stays, and setJson leaves cached values as they are.
 */
package com.ralletix.ma.module.base.user;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralletix.ma.module.base.layer.data.INBean;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.app.AppUtil;
import com.ralletix.ma.util.tool.sqllite.annotations.DBColName;
import com.ralletix.ma.util.tool.sqllite.annotations.DBExclude;
import com.ralletix.ma.util.tool.sqllite.annotations.DBPrimaryKey;

import java.util.Date;

/**
 * 用于SQLite的用户数据。
 *
 */
public class UserBean extends INBean {
    private static final long serialVersionUID = -8572677395624634141L;

    @DBPrimaryKey
    private String cardID = "-1";
    @DBColName("PassWord")
    private String pwd = "";
    private Date lastLoginTime = new Date();
    private String json = "";

    @DBExclude
    private String unitName;
    /**
     * -100 marks "not read yet" and is kept apart from the -1 that getRegionID returns for an
     * empty JSON string.
     */
    @DBExclude
    private int regionID = -100;
    @DBExclude
    private int patrolTypeID = -1;
    /**
     * Null means the level has not been read yet.
     */
    @DBExclude
    private Boolean iswinsse = null;


    /**
     * Returns null when the JSON is empty or has no unitName key. In both cases nothing is cached,
     * so the JSON is parsed again on the next call.
     */
    public String getUnitName() {
        if (unitName == null) {
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                try {
                    JsonObject jo = AppUtil.getGson().fromJson(json, JsonObject.class);
                    if (jo != null && jo.has("unitName")) {
                        unitName = jo.get("unitName").getAsString();
                    }
                } catch (Exception e) {
                    AppLog.error(UserBean.class, e.getMessage(), e);
                }
            }
        }
        return unitName;
    }

    /**
     * The sentinel -1 is also what an empty or keyless JSON gives. A stored patrolTypeID of -1 is
     * therefore parsed again on every call.
     */
    public int getPatrolTypeID() {
        if (patrolTypeID == -1) {
            if (TextUtils.isEmpty(json)) {
                return -1;
            } else {
                try {
                    JsonObject jo = AppUtil.getGson().fromJson(json, JsonObject.class);
                    if (jo != null && jo.has("patrolTypeID")) {
                        patrolTypeID = jo.get("patrolTypeID").getAsInt();
                    }
                } catch (Exception e) {
                    AppLog.error(UserBean.class, e.getMessage(), e);
                }
            }
        }
        return patrolTypeID;
    }


    /**
     * For "" this returns -1 without caching. For "{}" the key is absent, regionID stays -100 and
     * -100 is returned.
     */
    public int getRegionID() {
        if (regionID == -100) {
            if (TextUtils.isEmpty(json)) {
                return -1;
            } else {
                try {
                    JsonObject jo = AppUtil.getGson().fromJson(json, JsonObject.class);
                    if (jo != null && jo.has("regionID")) {
                        regionID = jo.get("regionID").getAsInt();
                    }
                } catch (Exception e) {
                    AppLog.error(UserBean.class, e.getMessage(), e);
                }
            }
        }
        return regionID;
    }


    /**
     * True when ralletixLevel is above zero: 2 gives true and 0 gives false. A missing key gives
     * false without caching, and a parse error gives false at once.
     */
    public boolean iswinsse() {
        if (iswinsse == null) {
            if (TextUtils.isEmpty(json)) {
                return false;
            } else {
                try {
                    JsonObject jo = AppUtil.getGson().fromJson(json, JsonObject.class);
                    if (jo != null && jo.has("ralletixLevel")) {
                        iswinsse = jo.get("ralletixLevel").getAsInt() > 0;
                    }
                } catch (Exception e) {
                    AppLog.error(UserBean.class, e.getMessage(), e);
                    return false;
                }
            }
        }
        // Guards the case where the key was absent and the field is still null.
        return iswinsse != null && iswinsse;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
