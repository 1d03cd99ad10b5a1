package com.ralletix.ma.module.camera.data;

import android.graphics.Bitmap;

/**
 * 拍照界面的数据操作类
 */
public class CameraDao implements ICameraDao {

    /**
     * Every operation delegates to a CameraFileDao built from the same cacheDir string, so paths
     * and deletions follow that file store's directory rules.
     */
    private CameraFileDao fileDao;

    public CameraDao(String cacheDir){
        fileDao=new CameraFileDao(cacheDir);
    }

    @Override
    public String getCacheDir(){
        return fileDao.getCacheDir();
    }

    @Override
    public String getFilePath(String cachePath){
        return fileDao.getFilePath(cachePath);
    }

    @Override
    public boolean delete(String path){
        return fileDao.delete(path);
    }

    @Override
    public boolean save(Bitmap data , String path){
        return fileDao.save(data , path);
    }

}
