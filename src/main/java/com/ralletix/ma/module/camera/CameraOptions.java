/*
 * Holds the settings a camera session starts with: the request code its activity result returns
 * under, the directory pictures are cached in, and whether several shots are allowed up to a
 * count. CameraBusiness reads cacheDir, isMultiple and maxNum from it.
 */
package com.ralletix.ma.module.camera;

import com.ralletix.ma.module.base.layer.business.BizOpitions;

public class CameraOptions extends BizOpitions {
    private static final long serialVersionUID = -3628850300083974705L;
    private int requestCode;
    private String cacheDir;
    private boolean isMultiple;//是否多张拍摄
    /**
     * Stays 5 only with the no-argument constructor; the four-argument constructor always
     * overwrites it.
     */
    private int maxNum=5;//最大拍摄数量（仅限多张拍摄）

    public CameraOptions() {
    }

    public CameraOptions(int requestCode, String cacheDir, boolean isMultiple,int maxNum) {
        this.requestCode = requestCode;
        this.cacheDir = cacheDir;
        this.isMultiple = isMultiple;
        this.maxNum=maxNum;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }
}
