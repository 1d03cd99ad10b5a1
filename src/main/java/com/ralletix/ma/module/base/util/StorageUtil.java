/*
 * Chooses a writable storage root. It first reuses the path saved in SharedPreferences, named
 * after the app, under the key "Storage". If that path is unusable, it lists volume paths through
 * StorageManager's getVolumePaths called by reflection. It prefers the volume whose BaseConfig.txt
 * was modified most recently, and otherwise the one with the largest total capacity. The chosen
 * path is saved back to preferences. Null is returned when no volume qualifies or an error occurs.
 */
package com.ralletix.ma.module.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.ralletix.ma.util.tool.AppLog;

import java.io.File;
import java.lang.reflect.Method;

class StorageUtil {

    static String identifyStorage(Context context, String appName) {
        String storage = null;
        try {

            SharedPreferences sp = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
            // A saved path that still passes isStorageExist is returned as stored; paths this
            // method saves end with "/".
            storage = sp.getString("Storage", null);
            AppLog.test(StorageUtil.class, "------storage---" + storage + "------");
            if (!isStorageExist(storage)) {
                StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                String[] paths = null;
                try {
                    //通过反射调用去拿手机所有的SD路径
                    Method getVolumePaths = mStorageManager.getClass().getMethod("getVolumePaths");
                    // If reflection fails, paths stays null and storage still holds the failed
                    // saved value. The check below then turns it into null.
                    paths = (String[]) getVolumePaths.invoke(mStorageManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (paths != null && paths.length != 0) {
                    // 优先选择配置文件最新的存储，否则选择容量最大的存储
                    String newestPath = null;
                    String selectedPath = null;

                    for (int i = 0; i < paths.length; i++) {
                        AppLog.test(StorageUtil.class, "[checkStorage] path[" + i + "]=" + paths[i]);
                        // Slash-appending makes the later concatenation with "BaseConfig.txt" and
                        // the AppPath joins work.
                        storage = paths[i];
                        if (isStorageExist(storage)) {
                            if (!storage.endsWith("/")) {
                                storage += "/";
                            }
                            File cfg = new File(storage + "BaseConfig.txt");
                            // Once any volume has BaseConfig.txt, newestPath is set and the
                            // capacity comparison stops. Take A with no config and 32 GB, B with a
                            // config, and C with no config and 64 GB: A is selected first, B
                            // replaces it, C is skipped, and the result is B.
                            if (cfg.exists() && (newestPath == null ||
                                    new File(newestPath + "BaseConfig.txt").lastModified() < cfg.lastModified())) {
                                selectedPath = storage;
                                newestPath = storage;
                            }
                            if (newestPath == null) {
                                if (selectedPath == null) {
                                    selectedPath = storage;
                                } else {
                                    StatFs selectedFs = new StatFs(selectedPath);
                                    // The cast to long before multiplying keeps large volumes from
                                    // overflowing int. This is total capacity, not free space.
                                    long selectedCount = selectedFs.getBlockCount() * ((long) selectedFs.getBlockSize());

                                    StatFs fs = new StatFs(storage);
                                    long count = fs.getBlockCount() * ((long) fs.getBlockSize());
                                    if (count > selectedCount) {
                                        selectedPath = storage;
                                    }
                                }
                            }
                        }
                    }
                    // selectedPath stays null when no listed volume passed isStorageExist.
                    storage = selectedPath;
                }
                // The result is checked again, so a null selectedPath becomes a null return and
                // nothing is saved.
                if (isStorageExist(storage)) {
                    AppLog.debug(StorageUtil.class, "------reLoad storage---" + storage + "------");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("Storage", storage);
                    // apply writes the preference in the background.
                    editor.apply();
                } else {
                    storage = null;
                }
            }

        } catch (Exception e) {
            String error = e.getMessage();
            AppLog.error(StorageUtil.class, "[checkStorage]" + error, e);
            storage = null;
        }
        return storage;
    }

    /**
     * True only for a non-empty path that exists, is writable and reports positive block count and
     * block size. If StatFs throws for a bad path, the result is false.
     */
    private static boolean isStorageExist(String path) {
        boolean result = false;
        if (path != null && !"".equals(path)) {
            try {
                File file = new File(path);
                StatFs fs = new StatFs(path);
                long count = fs.getBlockCount();
                long size = fs.getBlockSize();
                if (file.exists() && file.canWrite() && count > 0 && size > 0) {
                    result = true;
                }
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

}
