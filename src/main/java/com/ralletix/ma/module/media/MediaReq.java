/*
 * Moves media files between the device and the server. upload sends a bean's local file either
 * whole or in blocks, as AppConfig decides. In block mode it keeps progress on the MediaBean and
 * saves it through DBUtil, so a later call resumes from getSuccessNum. Download URLs are the
 * server address followed by the bean's URL, and download writes the fetched bytes to the bean's
 * file path.
 */
package com.ralletix.ma.module.media;

import android.text.TextUtils;

import com.qualelin.ma.util.java.req.UploadResult;
import com.qualelin.ma.util.java.req.event.OnUpFileEvent;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.base.config.BaseConfig;
import com.ralletix.ma.module.base.layer.data.req.Requester;
import com.ralletix.ma.module.base.layer.data.req.Response;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.MediaDLRule;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.FileTool;
import com.ralletix.ma.util.tool.sqllite.DBUtil;

import java.io.File;

public class MediaReq {

    /**
     * @return 未找到文件或出错时错误码为-1
     */
    public static Response upload(String url, final MediaBean media){
        Response result=new Response();
        try {
            if (!TextUtils.isEmpty(media.getFile()) && new File(media.getFile()).exists()) {
                final DBUtil dbUtil = new DBUtil(MediaBean.class, AppPath.DB_DATA.toString());
                File file = new File(media.getFile());
                // Block mode is used unless the configuration turns it off.
                if (AppConfig.mConfig.getBoolean(true,
                        AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_ISUPLOADBLOCK.toString())) {//分块传送
                    // Block size is configured in KB and defaults to 200, which gives 204800
                    // bytes.
                    int blockSize = AppConfig.mConfig.getInt(200,
                            AppConfigC.MEDIA.toString(),AppConfigK.MEDIA_UPLOADBLOCKSIZE.toString()) * 1024;
                    // The block count is worked out only while the bean still holds 1 and the file
                    // is larger than one block. It is then saved, so later calls skip this step. A
                    // 500000-byte file with 204800-byte blocks gives ceil(2.44) = 3 blocks.
                    if (media.getBlockNum() == 1 && file.length() > blockSize) {
                        int blockNum = (int) Math.ceil(file.length() / (double) blockSize);
                        media.setBlockNum(blockNum);
                        dbUtil.save(media);
                    }
                    // Sending starts after the blocks already sent. Each acknowledged block
                    // updates the count in memory only, and onFinish writes it to the database.
                    result = Requester.getInstance().uploadByBlock(url,
                            new File(media.getFile()), media.getSuccessNum(),
                            media.getBlockNum(), blockSize, new OnUpFileEvent() {
                                @Override
                                public void onBegin(UploadResult result) {

                                }

                                @Override
                                public void onBlockUped(UploadResult result) {
                                    media.setSuccessNum(result.getUpedBlock());
                                }

                                @Override
                                public void onFinish(UploadResult result) {
                                    media.setSuccessNum(result.getUpedBlock());
                                    dbUtil.save(media);
                                }
                            });
                    // Resetting the sent count to 0 and saving it makes the next upload begin at
                    // the first block.
                    if (result.getCode() == -1001) {//影像文件出错，重新上传
                        media.setSuccessNum(0);
                        dbUtil.save(media);
                    }
                } else {//整体传送
                    // Whole-file mode cannot resume. A zero result code marks the bean with a
                    // success count of 1.
                    result = Requester.getInstance().upload(url, file);
                    if (result != null && result.getCode() == 0) {
                        media.setSuccessNum(1);
                    }
                }
            }else{
                // No request is made here: the result carries code -1 and a message naming the
                // missing path.
                result.setCode(-1);
                result.setData("未找到多媒体文件["+media.getFile()+"]");
            }
        }
        catch(OutOfMemoryError e){
            // Running out of memory during the upload is reported as code -1 and logged without a
            // throwable.
            AppLog.error(MediaReq.class,"[upload] OutOfMemoryError",null);
            result.setCode(-1);
            return result;
        }
        catch(Exception e){
            String filePath=media.getFile();
            AppLog.error(MediaReq.class,"[upload] 上传多媒体["+filePath+"]时异常",e);
            result.setCode(-1);
        }
        return result;
    }

    /**
     * Builds the full address from BaseConfig.server followed by the bean's URL, as
     * getDownloadParams returns it.
     */
    public static String getDownLoadUrl(MediaBean mediaObj, MediaDLRule rule) {
        return BaseConfig.server + getDownloadParams(mediaObj, rule);
    }
    /**
     * Wraps a bare path in a new MediaBean so that the same URL building applies.
     */
    public static String getDownLoadUrl(String filePath, MediaDLRule rule) {
        MediaBean mediaObj=new MediaBean();
        mediaObj.setUrl(filePath);
        return getDownLoadUrl(mediaObj,rule);
    }

    public static String getDownloadParams(MediaBean mediaObj, MediaDLRule rule){
        return mediaObj.getUrl();
    }

    /**
     * 下载多媒体文件
     */
    public static boolean download(MediaBean photoObj, MediaDLRule rule) {
        // The request uses the bean's URL without the server prefix. A null or empty reply counts
        // as a network failure, and a one-byte reply also counts as a failure. Otherwise the
        // method returns the result of saving the bytes to getFile().
        byte[] ret = Requester.getInstance().download(getDownloadParams(photoObj, rule));
        if (ret != null && ret.length > 0) {
            if (ret.length == 1) {
                AppLog.debug(MediaReq.class, "[download] 下载多媒体失败");
                return false;
            }
            return FileTool.saveData(ret, photoObj.getFile());
        } else {
            AppLog.debug(MediaReq.class, "[download] 因网络问题，下载失败");
            return false;
        }
    }
}
