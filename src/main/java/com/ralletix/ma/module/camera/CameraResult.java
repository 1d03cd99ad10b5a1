/*
 * Unwraps a camera session's picture paths from a result intent.
 */
package com.ralletix.ma.module.camera;

import android.content.Intent;

import com.ralletix.ma.module.base.layer.business.BizResult;

import java.util.List;

public class CameraResult extends BizResult<List<String>> {
    private static final long serialVersionUID = 2639449914919050438L;

    /**
     * Uses the key that the camera's finish step writes; when the key is absent, returns a result
     * with only a failure message.
     */
    public static CameraResult initWithIntent(Intent data) {
        if (data.hasExtra("CameraResult")) {
            return (CameraResult) data.getSerializableExtra("CameraResult");
        } else {
            CameraResult result = new CameraResult();
            result.setMsg("失败: 未返回结果");
            return result;
        }
    }
}
