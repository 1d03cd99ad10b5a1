/*
 * Sends form requests to BaseConfig.server over one shared OkHttpClient and moves files up and
 * down. The http, upload and download methods all go through req, which gets a multipart POST from
 * getRequester, where buildNormalParams adds the common fields, and returns the reply body bytes
 * or null. uploadByBlock posts a file to upE.htm one fixed-size block per request and reports
 * progress through OnUpFileEvent. down streams a URL into a ".cache" file beside the target,
 * resuming with a Range header, and renames it once the byte count matches. Every call uses
 * execute, so each method blocks its calling thread until the server answers.
 */
package com.ralletix.ma.module.base.layer.data.req;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qualelin.ma.util.java.code.LDBase64;
import com.qualelin.ma.util.java.code.LDDES;
import com.qualelin.ma.util.java.code.LDEncode;
import com.qualelin.ma.util.java.req.DownResult;
import com.qualelin.ma.util.java.req.ReqResult;
import com.qualelin.ma.util.java.req.UploadResult;
import com.qualelin.ma.util.java.req.event.OnDownFileEvent;
import com.qualelin.ma.util.java.req.event.OnUpFileEvent;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.base.config.BaseConfig;
import com.ralletix.ma.module.base.user.UserConfig;
import com.ralletix.ma.util.tool.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Implements the OkHttp logger so that, in debug builds, request and response logs go to AppLog
 * through log.
 */
class HttpReq implements HttpLoggingInterceptor.Logger {
    /**
     * Each path name becomes a URL as BaseConfig.server + name + ".htm?", for example server +
     * "httpE.htm?".
     */
    private static final String METHOD_HTTP = "httpE";
    private static final String METHOD_DOWNLOAD = "downE";
    private static final String METHOD_UPLOAD = "upE";

    /**
     * Built once in the constructor and shared by every request, so timeouts and logging are the
     * same for all calls.
     */
    private OkHttpClient client;
    /**
     * Read from config once in the constructor, so a later config change does not reach an
     * existing instance.
     */
    private boolean isEncry = false;

    HttpReq() {
        isEncry = AppConfig.mConfig.getBoolean(false,
                AppConfigC.SERVER.toString(), AppConfigK.SERVER_ISENCRYURL.toString());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (MApp.isDebug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(this);
            // BODY level writes full request and response bodies to the log, form fields included.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        client = builder.connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void log(String message) {
        AppLog.debug(getClass(), message);
    }

    /**
     * The arguments shift by one place: action becomes the form "action" field, and params is
     * passed on as req's action, where it supplies the extra fields or the json part.
     */
    public byte[] http(String action, String params) {
        return req(METHOD_HTTP, action, params, null);
    }

    /**
     * The server action is fixed to "mediaUp", action carries the extra fields, and the whole file
     * is attached as the "uploadfile" part.
     */
    byte[] upload(String action, File file) {
        return req(METHOD_UPLOAD, "mediaUp", action, file);
    }

    /* 分块上传文件 */
    UploadResult uploadByBlock(String action, File upFile, int curBlock, int totalBlock, int blockSize, OnUpFileEvent event) {
        // Code stays -1 until set. Other codes are -10 for a missing file, -11 for a bad or empty
        // read, -100 for an HTTP failure, the server's own code when it rejects a block, and 0
        // when every block is sent.
        UploadResult result = new UploadResult(-1, null, curBlock, totalBlock, blockSize);
        String upFilePath = upFile.getPath();

        if (!upFile.exists()) {
            result.setCode(-10);
            result.setData("文件[" + upFilePath + "]不存在");
            return result;
        }

        if (event != null) {
            event.onBegin(result);
        }
        AppLog.debug(getClass(), "开始上传[" + upFilePath + "][" + curBlock + "/" + totalBlock + "]");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(upFile);
            // Resumes at curBlock's offset: with curBlock 2 and blockSize 1024, the first 2048
            // bytes are skipped.
            fis.skip((long) curBlock * blockSize);
            String fileName = upFile.getName();
            String httpUrl = BaseConfig.server + "upE.htm";
            byte[] buffer = null;
            // Runs until curBlock reaches totalBlock. The buffer is made once and reused, so the
            // last block may fill only part of it.
            while (totalBlock > curBlock) {
                if (buffer == null) {
                    buffer = new byte[blockSize];
                }
                int curBlockSize = -1;
                try {
                    curBlockSize = fis.read(buffer);
                } catch (IOException e) {
                    // a failed read is reported below as a bad block
                }
                // A read of 0 or -1 (end of file before totalBlock, or a caught IOException) stops
                // the upload. The finally block still reports onFinish.
                if (curBlockSize <= 0) {
                    result.setCode(-11);
                    result.setData("处理分块异常");
                    return result;
                }

                MultipartBody.Builder builder = new MultipartBody.Builder();
                buildNormalParams("mediaUp", action, builder);
                // The server gets 1-based block numbers: local block 0 goes out as curBlock=1.
                int nextBlock = curBlock + 1;
                builder.addFormDataPart("curBlock", String.valueOf(nextBlock))
                        .addFormDataPart("totalBlock", String.valueOf(totalBlock))
                        .addFormDataPart("blockSize", String.valueOf(blockSize))
                        .addFormDataPart("curBlockSize", String.valueOf(curBlockSize));

                // Only the first curBlockSize bytes are sent, so bytes left in the reused buffer
                // from a longer earlier block never go out.
                builder.addFormDataPart("uploadfile", fileName,
                        RequestBody.create(MediaType.parse("*/*"), buffer, 0, curBlockSize));

                Request request = new Request.Builder()
                        .url(httpUrl)
                        .post(builder.build())
                        .build();

                Response response = client.newCall(request).execute();//同步访问
                if (!response.isSuccessful()) {
                    result.setCode(-100);
                    result.setData("上传分块[" + nextBlock + "]失败");
                    AppLog.error(getClass(), "上传[" + upFilePath + "]分块[" + curBlock + "/" + totalBlock + "]时请求服务器失败, code=" + response.code(), null);
                    return result;
                }

                // A 2xx reply can still be a rejection. ReqResult reads the body and decides
                // success.
                ReqResult blockResult = new ReqResult(response.body().bytes());
                if (!blockResult.isSuccess()) {
                    result.setCode(blockResult.getCode());
                    result.setData("上传分块[" + nextBlock + "]失败");
                    AppLog.error(getClass(), "上传[" + upFilePath + "]分块[" + curBlock + "/" + totalBlock + "]失败", null);
                    return result;
                }
                // Advances only after the server accepts the block, so the reported uploaded block
                // count equals accepted blocks and can be passed back later as curBlock to resume.
                curBlock = nextBlock;
                if (event != null) {
                    result.setUpedBlock(curBlock);
                    event.onBlockUped(result);
                }
                AppLog.debug(getClass(), "上传[" + upFilePath + "]分块[" + curBlock + "/" + totalBlock + "]完成");
            }

            // The loop only exits normally once curBlock reaches totalBlock, so this gives 0
            // unless curBlock started above totalBlock, in which case no block is sent and the
            // code is -1.
            result.setCode(totalBlock == curBlock ? 0 : -1);
            AppLog.debug(getClass(), "上传[" + upFilePath + "]完成[" + curBlock + "/" + totalBlock + "]");
        } catch (Exception e) {
            result.setCode(-1);
            result.setData("上传时异常：" + e.getMessage());
        } finally {
            // Runs on every path after the exists check, including the early returns inside the
            // loop, so each onBegin is matched by one onFinish.
            if (event != null) {
                result.setUpedBlock(curBlock);
                event.onFinish(result);
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * The server action is fixed to "mediaDown", and action supplies the extra fields.
     */
    byte[] download(String action) {
        return req(METHOD_DOWNLOAD, "mediaDown", action, null);
    }

    /**
     * Returns null when building the request fails, when the status is not 2xx, or on any
     * exception, so a caller cannot tell these cases apart.
     */
    @Nullable
    private byte[] req(String path, String method, String action, File file) {
        try {
            Request request = getRequester(path, method, action, file);
            if (request == null) {
                return null;
            }

            Response response = client.newCall(request).execute();
            return response.isSuccessful() ? response.body().bytes() : null;
        } catch (Exception e) {
            AppLog.error(getClass(), "[req] 请求[" + action + "]时异常", e);
        }
        return null;
    }

    /**
     * Returns null if building the fields throws. A non-null file is sent whole as the
     * "uploadfile" part.
     */
    private Request getRequester(String path, String method, String action, File file) {
        Request request = null;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            buildNormalParams(method, action, builder);
            if (file != null) {
                builder.addFormDataPart("uploadfile", file.getName(),
                        RequestBody.create(MediaType.parse("*/*"), file));
            }

            request = new Request.Builder()
                    .url(BaseConfig.server + path + ".htm?")
                    .post(builder.build())
                    .build();
        } catch (UnsupportedEncodingException e) {
            AppLog.error(getClass(), "[getRequester] 获取请求串[" + action + "]时编码异常", e);
        } catch (Exception e) {
            AppLog.error(getClass(), "[getRequester] 获取请求串[" + action + "]时异常", e);
        }
        return request;
    }

    /**
     * userID is "-1" when no user is set, and the same value is sent as patrolID.
     */
    private void buildNormalParams(String method, String action, MultipartBody.Builder builder) throws Exception {
        String userID = (UserConfig.user == null) ? "-1" : UserConfig.getUserID();
        if (isEncry) {
            String params = "";
            // An action starting with "[" or "{" is taken as JSON, Base64-encoded, passed through
            // LDEncode and sent as json=...; any other action is appended as raw query text.
            if (action != null && (action.startsWith("[") || action.startsWith("{"))) {
                params = LDEncode.encode(LDBase64.encode(action.getBytes()));
                action = "json=" + params;
            }
            // With an empty tenantNum and action "a=1", this builds
            // "action=mediaUp&ProductName=…&userID=-1&patrolID=-1&serverV=…&a=1" before the whole
            // string is DES-encrypted into one "params" part.
            String param = "action=" + method +
                    "&ProductName=" + MApp.appName.name() +
                    "&userID=" + userID +
                    "&patrolID=" + userID +
                    "&serverV=" + MApp.serverVersion +
                    (TextUtils.isEmpty(BaseConfig.tenantNum) ?
                            "" : "&tenantNum=" + BaseConfig.tenantNum) +
                    (TextUtils.isEmpty(action) ? "" : "&" + action);

            params = LDDES.encrypt(param.getBytes());
            builder.addFormDataPart("params", params);
        } else {
            // Without encryption, each common field becomes its own form part.
            builder.addFormDataPart("action", method)
                    .addFormDataPart("ProductName", MApp.appName.name())
                    .addFormDataPart("userID", userID)
                    .addFormDataPart("patrolID", userID)
                    .addFormDataPart("serverV", String.valueOf(MApp.serverVersion));
            if (!TextUtils.isEmpty(BaseConfig.tenantNum)) {
                builder.addFormDataPart("tenantNum", BaseConfig.tenantNum);
            }

            // JSON gets the same encoding as in the encrypted branch but goes in its own "json"
            // part. Other text is split into fields.
            if (action != null && (action.startsWith("[") || action.startsWith("{"))) {
                String params = LDEncode.encode(LDBase64.encode(action.getBytes()));
                builder.addFormDataPart("json", params);
            } else if (!TextUtils.isEmpty(action)) {
                initParams(builder, action);
            }
        }
    }

    /**
     * Splits on "&" and then on the first "=" only, so "a=1&b=x=y&c" gives a=1 and b="x=y" and
     * drops c. Values are not URL-decoded.
     */
    private void initParams(MultipartBody.Builder builder, String action) {
        String[] params = action.split("&");
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            if (keyValue.length >= 2) {
                builder.addFormDataPart(keyValue[0], keyValue[1]);
            }
        }
    }

    /**
     * Returns true when the file is fully downloaded, or when isNotExistAction is set and a
     * non-empty local file already exists, which is kept and reported as code 200.
     */
    boolean down(final String localPath, String url, boolean isNotExistAction, OnDownFileEvent event) {
        String tmp = localPath + ".cache";
        DownResult downResult = new DownResult();
        downResult.setUrl(url);
        File localFile = new File(localPath);
        File tmpFile = new File(tmp);
        if (localFile.exists()) {
            if (isNotExistAction && localFile.length() > 0) {
                downResult.setCode(200);
                downResult.setLoadedLength(localFile.length());
                if (event != null) {
                    event.onFinish(downResult);
                }
                return true;
            } else {
                // An existing file that is not kept is deleted before downloading again. No tmp
                // file is made here, but RandomAccessFile in "rw" mode creates it later.
                localFile.delete();
            }
        } else {
            if (!localFile.getParentFile().exists()) localFile.getParentFile().mkdirs();

            if (!tmpFile.exists()) {
                try {
                    // Creates an empty cache file so its length reads as 0, which means no Range
                    // header is sent.
                    tmpFile.createNewFile();
                } catch (IOException e) {
                    AppLog.error(getClass(), "创建缓存文件[" + tmp + "]失败", e);
                }
            }
        }
        long totalLength = 0;

        // A partial cache left by an earlier attempt sets the resume offset. A missing file reads
        // as length 0.
        long loadedLength = tmpFile.length();
        loadedLength = loadedLength > 0 ? loadedLength : 0;

        Request.Builder builder = new Request.Builder().url(url);

        // resume from the already cached part
        if (loadedLength > 0) {
            // Asks only for the bytes after what is already cached.
            builder.header("RANGE", "bytes=" + loadedLength + "-");
        }

        Call call = client.newCall(builder.build());

        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            Response response = call.execute();
            // A resumed reply (206) holds only the rest of the file. Any other reply starts from 0.
            if (response.code() != 206) {
                loadedLength = 0;
            }
            // With 1000 bytes cached and a 206 reply of 4000 bytes, totalLength is 5000. An
            // unknown length (-1) with nothing cached makes it not positive, and the download
            // fails.
            totalLength = loadedLength + response.body().contentLength();
            if (!response.isSuccessful() || totalLength <= 0) {
                response.close();
                if (event != null) {
                    downResult.setCode(-200);
                    event.onFinish(downResult);
                    AppLog.debug(getClass(), "获取远程文件[" + url + "]大小失败");
                }
                return false;
            }
            is = response.body().byteStream();
            raf = new RandomAccessFile(tmp, "rw");
            // Truncates the cache to the offset so that, after a restart from 0, old bytes past
            // the new data cannot count toward the final length check.
            raf.setLength(loadedLength);
            raf.seek(loadedLength);

            byte[] buffer = new byte[8192];
            int len;

            // Progress is reported after each read of up to 8192 bytes.
            while ((len = is.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                loadedLength += len;

                if (event != null) {
                    downResult.setLoadedLength(loadedLength);
                    downResult.setTotalLength(totalLength);
                    event.onDowning(downResult);
                }
            }
            long fileLength = tmpFile.length();
            AppLog.debug(getClass(), "[" + url + "]下载至[" + tmp + "]: "
                    + tmpFile.length() + "/" + totalLength);
            // Success needs the cache length to equal the expected total exactly. Only then is the
            // cache renamed to localPath.
            boolean downResultSuccess = fileLength == totalLength;
            if (downResultSuccess) {
                tmpFile.renameTo(localFile);
            }
            if (event != null) {
                downResult.setCode(downResultSuccess ? 0 : -1);
                downResult.setLoadedLength(fileLength);
                downResult.setTotalLength(totalLength);
                event.onFinish(downResult);
            }
            return downResultSuccess;
        } catch (IOException e) {
            AppLog.error(getClass(), "下载文件[" + url + "]失败", e);
            return false;
        } finally {
            // Deletes an empty cache so a failed first attempt leaves nothing behind. A non-empty
            // partial cache is kept so the next call can resume.
            if (tmpFile.exists() && tmpFile.length() == 0) {
                tmpFile.delete();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    AppLog.error(getClass(), e.getMessage(), e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.error(getClass(), e.getMessage(), e);
                }
            }
        }
    }
}
