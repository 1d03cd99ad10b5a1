package com.ralletix.ma.module.camera.data;

import android.graphics.Bitmap;

/**
 * 拍照界面的数据操作类接口
 */
public interface ICameraDao {

    /**
     * 获取缓存目录
     *
     * @return
     */
    String getCacheDir();

    /**
     * 获取文件路径
     *
     * @param cachePath
     * @return
     */
    String getFilePath(String cachePath);

    /**
     * 删除文件
     *
     * @param path
     * @return
     */
    boolean delete(String path);

    /**
     * 保存文件
     *
     * @param data
     * @param path
     * @return
     */
    boolean save(Bitmap data, String path);

}
