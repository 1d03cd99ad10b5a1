/*
 * Specializes the base file store by passing the cache directory through and naming its directory
 * LDCamera.
 */
package com.ralletix.ma.module.camera.data;

import com.ralletix.ma.module.base.layer.data.dao.BFileDao;

/**
 * 拍照界面的文件数据操作对象
 */
public class CameraFileDao extends BFileDao {

    public CameraFileDao(String cacheDir) {
        super(cacheDir);
    }

    @Override
    public String getDirName(){
        return "LDCamera";
    }

}
