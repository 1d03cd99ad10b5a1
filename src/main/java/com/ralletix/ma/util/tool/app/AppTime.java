/*
 * Estimates the current server time from the last server Date and the SystemClock.elapsedRealtime
 * value taken when it was set. Both values are saved to SharedPreferences named by
 * AppUtil.getAppUID(), so initServerDate can restore them in a new process, but only after
 * AppUtil.initAppUtil. elapsedRealtime restarts at boot, so a current reading below the stored one
 * means the phone rebooted, and the stored time is discarded.
 */
package com.ralletix.ma.util.tool.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.ralletix.ma.util.tool.AppLog;

import java.util.Date;

public class AppTime {

    // 服务器时间
    private static Date serverDate;
    // 获取服务器时间时的系统时间
    private static long elapsedTimeWhenGetServerDate;

    private static final String KEY_SERVERDATE = "serverDate";
    private static final String KEY_ELAPSEDTIMEWHENGETSERVERDATE = "elapsedTimeWhenGetServerDate";

    /**
     * 获取服务器时间
     */
    public static Date getServerDate() {
        if (serverDate == null) {
            return null;
        }

        // If the server time was 10:00:00 when elapsedRealtime read 5000 ms, a reading of 65000
        // gives 10:01:00.
        long systemTime = SystemClock.elapsedRealtime();
        // A smaller elapsed time means the clock restarted, so the offset is meaningless and the
        // state is cleared.
        if (systemTime < elapsedTimeWhenGetServerDate) { // 重启了手机
            setServerDate(null);
            return null;
        } else {
            return new Date(serverDate.getTime()
                    + (systemTime - elapsedTimeWhenGetServerDate));
        }
    }

    /**
     * 获取服务器时间或手机本地时间(当服务器时间是null时)
     */
    public static Date getServerDateOrMobileWhenNull() {
        Date result = getServerDate();
        if (result == null) {
            result = new Date();
        }
        return result;
    }


    /**
     * 设置服务器时间
     *
     * @param date 传入null时，仅在系统时间不大于记录时间时清除服务器时间
     */
    public static void setServerDate(Date date) {
        // With nothing stored, a null has nothing to clear.
        if (date == null && serverDate == null) {
            return;
        }

        if (serverDate == null) {
            serverDate = date;
            elapsedTimeWhenGetServerDate = SystemClock.elapsedRealtime();
            saveServerDate();
        } else {
            synchronized (serverDate) {
                long systemTime = SystemClock.elapsedRealtime();
                if (date == null) { // 清除服务器时间
                    // A null clears the time only when elapsedRealtime has not moved past the
                    // stored value, as after a reboot; otherwise the null is ignored.
                    if (systemTime <= elapsedTimeWhenGetServerDate) {
                        serverDate = null;
                        elapsedTimeWhenGetServerDate = 0;
                        saveServerDate();
                    }
                } else { // 设置服务器时间
                    serverDate = date;
                    elapsedTimeWhenGetServerDate = systemTime;
                    saveServerDate();
                }
            }
        }

        // String.valueOf logs "null" once the time has been cleared.
        String dateStr = String.valueOf(serverDate);
        AppLog.debug(AppTime.class, "[setServerDate]设置服务器时间： serverDate=" + dateStr);
    }

    private static void saveServerDate() {
        SharedPreferences.Editor editor = AppUtil.getContext()
                .getSharedPreferences(AppUtil.getAppUID(), Context.MODE_PRIVATE)
                .edit();
        // A cleared time is saved as 0, with an elapsed value of 0.
        editor.putLong(KEY_SERVERDATE, serverDate == null ? 0 : serverDate.getTime());
        editor.putLong(KEY_ELAPSEDTIMEWHENGETSERVERDATE, elapsedTimeWhenGetServerDate);
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    /**
     * 初始化服务器时间，建议在应用初始化时，调用此方法，但要确保在AppUtil.initAppUtil(...)之后调用此方法
     */
    public static void initServerDate() {
        SharedPreferences sharedata = AppUtil.getContext().getSharedPreferences(AppUtil.getAppUID(),
                Context.MODE_PRIVATE);
        // -1 marks a key that was never saved.
        long serverDateTime = sharedata.getLong(KEY_SERVERDATE, -1);

        elapsedTimeWhenGetServerDate = sharedata.getLong(KEY_ELAPSEDTIMEWHENGETSERVERDATE, 0);
        if (elapsedTimeWhenGetServerDate > 0 && SystemClock.elapsedRealtime() < elapsedTimeWhenGetServerDate) { // 重启了手机
            // The stored sync is from before the reboot, so it is cleared in the preferences too.
            serverDate = null;
            elapsedTimeWhenGetServerDate = 0;
            saveServerDate();
        } else {
            // A stored elapsed value of 0 means never set or cleared, so serverDate stays
            // unchanged.
            if (elapsedTimeWhenGetServerDate > 0) {
                serverDate = serverDateTime != -1 ? new Date(serverDateTime) : null;
            }
        }
    }
}
