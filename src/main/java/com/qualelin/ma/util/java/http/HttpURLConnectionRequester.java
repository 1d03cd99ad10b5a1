/*
 * Performs HTTP transfers over HttpURLConnection: fetching a whole response body with GET or POST,
 * downloading a file with resume support, and uploading a file in fixed-size blocks. get and post
 * both funnel into req. down asks getSize for the remote Content-Length, fills a sibling .cache
 * file from where it stopped and renames it once its length matches. upload sends each block
 * through post, and both transfers report to optional listeners set through the setters.
 */
package com.qualelin.ma.util.java.http;

import com.qualelin.ma.util.java.LDConvert;
import com.qualelin.ma.util.java.code.LDBase64;
import com.qualelin.ma.util.java.event.LogEvent;
import com.qualelin.ma.util.java.req.DownResult;
import com.qualelin.ma.util.java.req.ReqResult;
import com.qualelin.ma.util.java.req.UploadResult;
import com.qualelin.ma.util.java.req.event.OnDownFileEvent;
import com.qualelin.ma.util.java.req.event.OnUpFileEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求工具，HttpURLConnection实现
 */
public class HttpURLConnectionRequester extends HttpRequester {

    public HttpURLConnectionRequester() {

    }

    public HttpURLConnectionRequester(LogEvent logger) {
        super(logger);
    }

    /**
     * get请求
     *
     * @param url
     * @return
     */
    public byte[] get(String url) {
        // Passing null input means req writes no body; the result is the full response body, or
        // null once the failure has been logged.
        return req(url, null, true);
    }

    /**
     * post请求
     *
     * @param url
     * @param input 请求数据的流
     * @return
     */
    public byte[] post(String url, InputStream input) {
        // The input is read to its end and sent chunked; req closes the connection's output but
        // not this stream, so the caller still owns it.
        return req(url, input, false);
    }

    /**
     * The whole response is buffered in memory before it is returned; every exception is caught,
     * logged with the URL and turned into a null result.
     */
    private byte[] req(String url, InputStream inputs, boolean get) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestMethod(get ? "GET" : "POST");
            http.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            http.setConnectTimeout(30 * 1000);
            http.setReadTimeout(30 * 1000);
            http.setDoOutput(false);
            // When authorization is enabled, user and pwd joined by a colon are Base64-encoded
            // into a Basic Authorization header.
            if (isAuthorize) {
                String auth = LDBase64.encode((user + ":" + pwd).getBytes());
                http.setRequestProperty("Authorization", "Basic " + auth);
            }
            /* 写入请求数据 */
            if (inputs != null) {
                int bufSize = 8 * 1024;
                byte[] bs = new byte[bufSize];
                int c;
                // Chunked streaming lets the body go out without a known length, and doOutput has
                // to be on before getOutputStream is called.
                http.setChunkedStreamingMode(bufSize);
                http.setDoOutput(true);
                http.setUseCaches(false); // 不缓存
                output = http.getOutputStream();
                while ((c = inputs.read(bs)) != -1) {
                    output.write(bs, 0, c);
                }
                output.flush();
                output.close();
            }
            // The response is read only after the body is flushed and closed; an error status of
            // 400 or above makes getInputStream throw, which ends in the null return.
            input = http.getInputStream();
            ByteArrayOutputStream outPut = new ByteArrayOutputStream();
            byte[] bytes = new byte[8 * 1024];
            int len;
            while ((len = input.read(bytes)) > -1) {
                outPut.write(bytes, 0, len);
                outPut.flush();
            }
            return outPut.toByteArray();
        } catch (Exception e) {
            logger.error("[req] 请求[" + url + "]时异常", e);
        } finally {
            if (http != null) {
                try {
                    http.disconnect();
                } catch (Exception e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    protected OnDownFileEvent mOnDownFileEvent;

    /**
     * 下载文件
     *
     * @param filePath 文件保存位置
     * @param url      文件地址
     * @return 是否成功
     */
    public boolean down(String filePath, String url) {
        return down(filePath, url, false);
    }

    /**
     * 下载文件(HttpURLConnection 实现断点续传)
     *
     * @param filePath 文件保存位置
     * @param url      文件地址
     * @return 是否成功
     */
    public boolean down(String filePath, String url, boolean cache) {
        // Partial data lives in filePath plus .cache and becomes filePath only by rename once
        // complete, so an interrupted run leaves the cache to resume from.
        File tempFile = new File(filePath + ".cache");
        DownResult downResult = new DownResult();
        downResult.setUrl(url);
        File file = new File(filePath);
        if (file.exists()) { /* 已经存在目标文件 */
            // With cache set, a non-empty existing target counts as done and reports code 200
            // without any network access; otherwise the old target is deleted and fetched again.
            if (cache && file.length() > 0) { /* 使用已有的目标文件，跳过下载并返回 */
                downResult.setCode(200);
                downResult.setLoadedLength(file.length());
                if (mOnDownFileEvent != null) {
                    mOnDownFileEvent.onFinish(downResult);
                }
                return true;
            } else {
                file.delete();
            }
        } else { /* 没有目标文件 */
            // Parent folders and an empty cache file are created only when the target is absent; a
            // failure to create the cache is just logged, and RandomAccessFile in rw mode creates
            // it later anyway.
            if (!file.getAbsoluteFile().getParentFile().exists()) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    logger.error("创建缓存文件[" + filePath + ".cache]失败", e);
                }
            }
        }
        long tempFileSize = tempFile.length(); // 临时文件大小
        long totalSize = -1; // 文件总大小
        long start = 0; // 起始文件大小
        long loadedLength = tempFileSize; // 已下载的文件大小
        boolean success = false;
        InputStream input = null;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection http = null;
        try {
            URL httpUrl = new URL(url);
            // Total size comes from a separate request's Content-Length; a value of 0 or -1 skips
            // downloading and, with a listener, reports code -200.
            totalSize = getSize(httpUrl); // 获取文件总大小
            if (totalSize > 0) { // 获取文件大小成功
                // Equal sizes mean the cache is already complete and no request is made; for total
                // 1000 and cache 400 the range starts at 400, while a cache of 1200 leaves start
                // at 0.
                if (tempFileSize != totalSize) { // 对比文件大小:下载的缓存文件是否不完整
                    if (tempFileSize < totalSize) { // 缓存文件不完整,继续下载
                        start = tempFileSize; // 从缓存文件末尾下载
                    }
                    tempFileSize = start;
                    http = (HttpURLConnection) httpUrl.openConnection();
                    http.setRequestProperty("RANGE", "bytes=" + start + "-");
                    logger.debug("下载[" + url + "]:" + start + "-" + totalSize);
                    http.setConnectTimeout(60 * 1000);
                    http.setReadTimeout(60 * 1000);
                    http.setDoOutput(false);
                    input = http.getInputStream();
                    // 从起始位置写入缓存文件
                    randomAccessFile = new RandomAccessFile(filePath + ".cache", "rw");
                    // setLength(start) truncates any surplus, so an oversized cache is cut to 0
                    // before fresh data is written at the seek position.
                    randomAccessFile.setLength(start);
                    randomAccessFile.seek(start);
                    int bytesRead = 0;
                    int bufSize = 1024 * 8;
                    byte[] buf = new byte[bufSize];
                    while ((bytesRead = input.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, bytesRead);
                        // tempFileSize is a running total here: after a 400-byte cache and reads
                        // of 8192 and 600 bytes it holds 9192, the loaded length passed to
                        // onDowning.
                        loadedLength = tempFileSize + bytesRead;
                        if (mOnDownFileEvent != null) {
                            downResult.setLoadedLength(loadedLength);
                            downResult.setTotalLength(totalSize);
                            mOnDownFileEvent.onDowning(downResult);
                        }
                        tempFileSize = loadedLength;
                    }
                    loadedLength = tempFile.length();
                    logger.debug("[" + url + "]下载至[" + filePath + ".cache]: "
                            + tempFile.length() + "/" + totalSize);
                }
                // When no request was sent because the sizes already matched, loadedLength still
                // equals the cache length, so success is true and the rename happens.
                success = loadedLength == totalSize;
                if (success) { // 下载完整,修改名称
                    tempFile.renameTo(file);
                }
                if (mOnDownFileEvent != null) {
                    // Finish codes from down: 0 for a complete file, -1 for a short one, 200 for a
                    // reused target, -200 for a failed size lookup or FileNotFoundException, -100
                    // for other I/O errors and -1 for any other exception.
                    downResult.setCode(success ? 0 : -1);
                    downResult.setLoadedLength(loadedLength);
                    downResult.setTotalLength(totalSize);
                    mOnDownFileEvent.onFinish(downResult);
                }
                return success;
            } else if (mOnDownFileEvent != null) {
                downResult.setCode(-200);
                mOnDownFileEvent.onFinish(downResult);
                logger.debug("获取远程文件[" + url + "]大小失败");
            }
        } catch (FileNotFoundException e) {
            if (mOnDownFileEvent != null) {
                downResult.setCode(-200);
                downResult.setLoadedLength(loadedLength);
                downResult.setTotalLength(totalSize);
                downResult.setTag(e);
                mOnDownFileEvent.onFinish(downResult);
            }
            logger.error("下载文件[" + url + "]失败", e);
        } catch (IOException e) {
            if (mOnDownFileEvent != null) {
                downResult.setCode(-100);
                downResult.setLoadedLength(loadedLength);
                downResult.setTotalLength(totalSize);
                downResult.setTag(e);
                mOnDownFileEvent.onFinish(downResult);
            }
            logger.error("下载文件[" + url + "]失败", e);
        } catch (Exception e) {
            if (mOnDownFileEvent != null) {
                downResult.setCode(-1);
                downResult.setLoadedLength(loadedLength);
                downResult.setTotalLength(totalSize);
                downResult.setTag(e);
                mOnDownFileEvent.onFinish(downResult);
            }
            logger.error("下载文件[" + url + "]失败", e);
        } finally {
            // An empty cache file is removed on every exit path, so a failed first attempt leaves
            // nothing behind while a partial one stays for the next resume.
            if (tempFile.exists() && tempFile.length() == 0) {
                tempFile.delete();
            }
            if (http != null) {
                http.disconnect();
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    protected OnUpFileEvent onUpFileEvent;

    /**
     * 上传文件
     *
     * @param url       请求路径(包含固定参数)
     * @param filePath  文件路径
     * @param curBlock  当前块
     * @param totalBlock 块总数
     * @param blockSize 每块的大小(byte)
     * @return
     */
    public ReqResult upload(String url, String filePath, int curBlock, int totalBlock, int blockSize) {
        // The result starts at code -1 and carries the block layout; a missing file returns -10
        // before any callback fires.
        UploadResult reqResult = new UploadResult(-1, url, curBlock, totalBlock, blockSize);
        File file = new File(filePath);
        if (!file.exists()) {
            reqResult.setCode(-10);
            reqResult.setData("文件[" + filePath + "]不存在");
            return reqResult;
        }
        if (onUpFileEvent != null) {
            onUpFileEvent.onBegin(reqResult);
        }
        logger.debug("开始上传[" + filePath + "][" + curBlock + "/" + totalBlock + "]");
        FileInputStream fileInputStream = null;
        InputStream byteInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // Upload resumes at a block boundary: curBlock 2 with blockSize 1024 skips 2048 bytes,
            // and the long cast keeps the product from overflowing int.
            long hasRead = (long) curBlock * blockSize;
            fileInputStream.skip(hasRead);
            while (totalBlock > curBlock) {
                // A fresh buffer is used per block; read may fill less than blockSize, which
                // happens on the final block and is passed on as curBlockSize.
                byte[] bytes = new byte[blockSize];
                int curBlockSize = -1;
                try {
                    curBlockSize = fileInputStream.read(bytes);
                } catch (IOException e) {

                }
                if (curBlockSize > 0) {
                    byteInputStream = new ByteArrayInputStream(bytes, 0, curBlockSize);
                    // Block parameters are appended with &, so url is expected to carry a query
                    // string already; the number sent is 1-based, e.g. curBlock 0 of 3 with 500
                    // bytes read adds curBlock=1&totalBlock=3&blockSize=1024&curBlockSize=500.
                    String reqUrl = url + "&curBlock=" + (curBlock + 1) + "&totalBlock=" + totalBlock
                            + "&blockSize=" + blockSize + "&curBlockSize=" + curBlockSize;
                    // Each block is its own POST, and the response bytes are wrapped in a
                    // ReqResult whose isSuccess decides whether the block counts as uploaded.
                    ReqResult blockResult = new ReqResult(post(reqUrl, byteInputStream));
                    if (blockResult.isSuccess()) { /* 块上传完成 */
                        curBlock++;
                        if (onUpFileEvent != null) {
                            reqResult.setUpedBlock(curBlock);
                            onUpFileEvent.onBlockUped(reqResult);
                        }
                        logger.debug("上传[" + filePath + "]分块[" + curBlock + "/" + totalBlock + "]完成");
                    } else { /* 块上传失败 */
                        // A failed block stops the whole upload and returns that block's code;
                        // curBlock is left unchanged, so a later call can start from it.
                        reqResult.setCode(blockResult.getCode());
                        reqResult.setData("上传分块[" + (curBlock + 1) + "]失败");
                        logger.error("上传[" + filePath + "]分块[" + curBlock + "/" + totalBlock + "]失败", null);
                        return reqResult;
                    }
                } else {
                    // A read error or end of file before totalBlock blocks are sent gives -11.
                    reqResult.setCode(-11);
                    reqResult.setData("处理分块异常");
                    return reqResult;
                }
            }
            // -1 remains possible when curBlock started above totalBlock.
            reqResult.setCode(curBlock == totalBlock ? 0 : -1);
            logger.debug("上传[" + filePath + "]完成[" + curBlock + "/" + totalBlock + "]");
        } catch (Exception e) {
            reqResult.setCode(-1);
            reqResult.setData("上传时异常：" + e.getMessage());
        } finally {
            // finally runs for the early returns too, so onFinish follows onBegin on every path
            // and reports how many blocks were uploaded.
            if (onUpFileEvent != null) {
                reqResult.setUpedBlock(curBlock);
                onUpFileEvent.onFinish(reqResult);
            }
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {

                }
            }
            if (null != byteInputStream) {
                try {
                    byteInputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return reqResult;
    }

    /**
     * 获取文件大小
     *
     * @param url
     * @return
     */
    public long getSize(URL url) {
        long size = -1;
        try {
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            // Only response headers are read; -1 is passed as the fallback to LDConvert.parseLong,
            // and any exception also leaves -1, which down treats as a failed lookup.
            size = LDConvert.parseLong(http.getHeaderField("Content-Length"), -1L);
            http.disconnect();
        } catch (Exception e) {
            logger.error("获取文件[" + url.getPath() + "]大小失败", e);
        }
        return size;
    }

    /**
     * 设置下载文件事件
     *
     * @param mOnDownFileEvent
     */
    public void setOnDownFileEvent(OnDownFileEvent mOnDownFileEvent) {
        this.mOnDownFileEvent = mOnDownFileEvent;
    }

    /**
     * 设置上传文件事件
     *
     * @param onUpFileEvent
     */
    public void setOnUpFileEvent(OnUpFileEvent onUpFileEvent) {
        this.onUpFileEvent = onUpFileEvent;
    }
}
