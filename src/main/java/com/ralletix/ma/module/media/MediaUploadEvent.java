/*
 * Callback contract for uploading an UploadObject's media: it supplies request parameters for each
 * media, then reports each media's result and an overall result.
 */
package com.ralletix.ma.module.media;

import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.UploadObject;

public interface MediaUploadEvent {

    String getUploadParams(UploadObject uploadObject, MediaBean media);

    /**
     * 多媒体上传返回结果
     */
    void onUploadResult(UploadObject record, MediaBean media, boolean result);

    /**
     * 所有多媒体文件上传结束后回调
     */
    void onUploadFinish(UploadObject record, boolean result);
}
