/*
 * Keeps the paths and small thumbnails of a session's pictures and writes each picture to the
 * cache directory on its own thread. A static map, shared by every instance, holds one entry per
 * unfinished save; its value says whether the save thread should recycle the bitmap when done.
 * Deleting a picture removes its entry, which tells a save that is still running to delete the
 * file it just wrote.
 */
package com.ralletix.ma.module.camera.business;

import android.graphics.Bitmap;

import com.ralletix.ma.module.base.layer.business.BBusiness;
import com.ralletix.ma.module.camera.data.ICameraDao;
import com.ralletix.ma.util.tool.media.BmpTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CameraFileBusiness extends BBusiness {
    private ICameraDao cameraDao;
    private static ConcurrentHashMap<String, Boolean> savingMap = new ConcurrentHashMap<>();
    private List<String> resultList;
    private List<Bitmap> thumbList;

    public CameraFileBusiness(ICameraDao cameraDao) {
        this.cameraDao = cameraDao;

        simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        resultList = Collections.synchronizedList(new ArrayList<String>());
        thumbList = Collections.synchronizedList(new ArrayList<Bitmap>());
    }

    @Override
    public boolean isInited() {
        return cameraDao != null && new File(cameraDao.getCacheDir()).exists();
    }

    public List<String> getResultList() {
        return resultList;
    }

    public List<Bitmap> getThumbList() {
        return thumbList;
    }

    /*存储处理相关*/
    public boolean isSaving() {
        return !savingMap.isEmpty();
    }

    public boolean isSaving(String path) {
        return !savingMap.isEmpty() && savingMap.containsKey(path);
    }

    public void setRecycle(String path) {
        // Only marks a save still in progress; a finished save has no entry and is left alone.
        if (savingMap.containsKey(path)) {
            savingMap.put(path, true);
        }
    }

    public String savePictureToFile(final Bitmap bmp) {
        final String path = cameraDao.getFilePath(getFileName());
        // Both entries are added before the save thread starts, so a retake or finish right after
        // this method returns already sees the path.
        savingMap.put(path, false);
        resultList.add(path);

        new Thread() {
            @Override
            public void run() {
                cameraDao.save(bmp, path);

                // A missing entry means the picture was deleted while saving, so the file just
                // written is removed; otherwise the entry is dropped and the bitmap is recycled
                // only if setRecycle flagged it.
                if (!savingMap.containsKey(path)) {
                    cameraDao.delete(path);
                } else {
                    if (Boolean.TRUE.equals(savingMap.remove(path))) {
                        bmp.recycle();
                    }
                }
            }
        }.start();

        // The thumbnail is made on the calling thread at 5% scale while the save runs.
        thumbList.add(BmpTool.scaleSmallBmp(bmp, 0.05f));
        return path;
    }

    public void delLastPictureFile() {
        if (resultList.size() > 0) {
            final String path = resultList.remove(resultList.size() - 1);
            cameraDao.delete(path);
            savingMap.remove(path);
        }
        if (thumbList.size() > 0) {
            // Thumbnails pair with paths by position, so the newest of each is removed together
            // and its bitmap recycled.
            thumbList.remove(thumbList.size() - 1).recycle();
        }
    }

    public void delAllPictureFile() {
        while (resultList.size() > 0) {
            final String path = resultList.remove(0);
            cameraDao.delete(path);
            savingMap.remove(path);
            if (thumbList.size() > 0) {
                thumbList.remove(0).recycle();
            }
        }
    }

    /*其他*/
    private SimpleDateFormat simpleDateFormat;

    public String getFileName() {
        String name = "IMG_" + simpleDateFormat.format(new Date());
        // For a stamp S, names run IMG_S.jpg, IMG_S_1.jpg, IMG_S_2.jpg, each checked against the
        // full paths already listed.
        String fileName = name + ".jpg";
        // A second shot within the same second gets a running number.
        for (int i = 1; resultList.contains(cameraDao.getFilePath(fileName)); i++) {
            fileName = name + "_" + i + ".jpg";
        }
        return fileName;
    }
}
