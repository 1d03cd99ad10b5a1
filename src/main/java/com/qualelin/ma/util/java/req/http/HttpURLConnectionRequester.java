/*
 * Sends HTTP GET and POST requests through HttpURLConnection and returns each response body as a
 * byte array, downloads a URL into a local file with resume support, and uploads a file in
 * fixed-size blocks. get and post both run through req, and upload posts every block through post,
 * so blocks share req's timeouts, headers and error handling. down writes into a sibling ".cache"
 * file, asks getSize for the remote length first, requests only the missing byte range, and
 * renames the cache to the target path when its length matches. Progress and completion go to the
 * optional listeners set by setOnDownFileEvent and setOnUpFileEvent, and each callback is skipped
 * while its listener is null.
 */
package com.qualelin.ma.util.java.req.http;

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
 * @Title: HttpURLConnectionRequester.java
 * Description: 基于HttpURLConnection的bs请求工具
 */
public class HttpURLConnectionRequester extends HttpRequester {

	protected OnDownFileEvent	mOnDownFileEvent;

	protected OnUpFileEvent		onUpFileEvent;

	public HttpURLConnectionRequester() {}

	public HttpURLConnectionRequester(LogEvent logger) {
		super(logger);
	}

	@Override
	public byte[] get(String reqUrl) {
		return req(reqUrl, null, true);

	}

	@Override
	public byte[] post(String reqUrl, InputStream input) {
		return req(reqUrl, input, false);
	}

	/**
	 * Builds the whole response in memory and returns null on any exception, such as a malformed
	 * URL or an error status for which getInputStream throws; an empty body gives an empty array,
	 * not null.
	 */
	private byte[] req(String reqUrl, InputStream input, boolean isGet) {
		URL url;
		String method;
		HttpURLConnection urlConn = null;
		OutputStream out = null;
		InputStream in = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			url = new URL(reqUrl);
			urlConn = (HttpURLConnection)url.openConnection();
			method = isGet ? "GET" : "POST";
			urlConn.setRequestMethod(method);
			// 设置通用的请求属性
			urlConn.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
			urlConn.setConnectTimeout(30000);
			urlConn.setReadTimeout(30000);
			// Output stays off unless a body is given, so a POST with null input sends no body.
			urlConn.setDoOutput(false);
			// 授权
			if (isAuthorize) {
				urlConn.setRequestProperty("Authorization", "Basic " + LDBase64.encode((user + ":" + pwd).getBytes()));
			}
			// 如果有数据，从inputStream中读取
			if (input != null) {
				int size = 1024 * 8;
				byte[] buf = new byte[size];
				int len = 0;
				// Chunked mode sends the body in 8 KB chunks without knowing its length in
				// advance.
				urlConn.setChunkedStreamingMode(size);
				urlConn.setDoOutput(true);
				urlConn.setUseCaches(false);
				out = urlConn.getOutputStream();
				while ((len = input.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.flush();
				out.close();
				// Nulling the stream keeps the finally block from closing it a second time.
				out = null;
			}
			in = urlConn.getInputStream();
			int c;
			byte[] b = new byte[1024 * 8];
			byteArrayOutputStream = new ByteArrayOutputStream();
			while ((c = in.read(b)) > -1) {
				byteArrayOutputStream.write(b, 0, c);
				byteArrayOutputStream.flush();
			}
			return byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			// 输出异常
			logger.error("[req] 请求[" + reqUrl + "]时异常", e);
			return null;
		} finally {
			if (urlConn != null) {
				// 关闭连接
				try {
					urlConn.disconnect();
				} catch (Exception e) {}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
	}

	@Override
	public boolean down(String localPath, String remoteUrl) {
		return down(localPath, remoteUrl, false);
	}

	/**
	 * With isContent set and a non-empty local file already present, this reports code 200 and
	 * returns true without any network call; otherwise an existing local file is deleted and the
	 * download restarts through the cache file.
	 */
	@Override
	public boolean down(String localPath, String remoteUrl, boolean isContent) {
		String cachePath = localPath + ".cache";
		DownResult result = new DownResult();
		result.setUrl(remoteUrl);
		File localFile = new File(localPath);
		File cacheFile = new File(cachePath);
		boolean isSuccess = false;
		long totalSize = 0;
		// 获取已经下载的部分长度
		long loadedLength = 0;
		// 续传起始位置，缓存比远程文件大时从头下载
		long startPos = 0;
		if (localFile.exists()) {
			if (isContent && localFile.length() > 0) {
				result.setCode(200);
				result.setLoadedLength(localFile.length());
				if (mOnDownFileEvent != null) {
					mOnDownFileEvent.onFinish(result);
				}
				return true;
			}
			localFile.delete();
		} else {
			if (!localFile.getAbsoluteFile().getParentFile().exists()) {
				localFile.getAbsoluteFile().getParentFile().mkdirs();
			}
			if (!cacheFile.exists()) {
				try {
					cacheFile.createNewFile();
				} catch (IOException e) {
					logger.error("创建缓存文件[" + cachePath + "]失败", e);
				}
			}
		}
		// If the local file existed, the cache was not created above, so a missing cache reads as
		// length 0 and the download starts from the beginning.
		loadedLength = cacheFile.length();
		InputStream inputStream = null;
		RandomAccessFile localAccessFile = null;
		HttpURLConnection httpUrlconn = null;
		try {
			URL httpUrl = new URL(remoteUrl);
			totalSize = getSize(httpUrl);
			// A size of zero or less, including the -1 that getSize gives on failure, ends the
			// download with code -200.
			if (totalSize <= 0) {
				if (mOnDownFileEvent != null) {
					result.setCode(-200);
					mOnDownFileEvent.onFinish(result);
					logger.debug("获取远程文件[" + remoteUrl + "]大小失败");
				}
				return false;
			}
			// Example: cache 4000 bytes and remote 10000 gives startPos 4000 and the header
			// bytes=4000-; cache 12000 leaves startPos at 0 and fetches everything; cache exactly
			// 10000 skips the request and goes straight to the rename.
			if (loadedLength != totalSize) {
				if (loadedLength < totalSize) {
					startPos = loadedLength;
				}
				loadedLength = startPos;
				httpUrlconn = (HttpURLConnection)httpUrl.openConnection();
				// 设置续传范围
				httpUrlconn.setRequestProperty("RANGE", "bytes=" + startPos + "-");
				logger.debug("下载[" + remoteUrl + "]:" + startPos + "-" + totalSize);
				httpUrlconn.setConnectTimeout(60 * 1000);
				httpUrlconn.setReadTimeout(60 * 1000);
				httpUrlconn.setDoOutput(false);
				inputStream = httpUrlconn.getInputStream();
				localAccessFile = new RandomAccessFile(cachePath, "rw");
				// Truncating to startPos drops any bytes past the resume point, so an oversized
				// cache is rewritten from zero.
				localAccessFile.setLength(startPos);
				localAccessFile.seek(startPos);
				byte[] bytes = new byte[8 * 1024];
				int c;
				while ((c = inputStream.read(bytes)) != -1) {
					localAccessFile.write(bytes, 0, c);
					loadedLength += c;
					if (mOnDownFileEvent != null) {
						result.setLoadedLength(loadedLength);
						result.setTotalLength(totalSize);
						mOnDownFileEvent.onDowning(result);
					}
				}
				// The final length is taken from the file on disk rather than from the running
				// counter.
				loadedLength = cacheFile.length();
				logger.debug("[" + remoteUrl + "]下载至[" + cachePath + "]: " + cacheFile.length() + "/" + totalSize);
			}
			isSuccess = loadedLength == totalSize;
			if (isSuccess) {
				cacheFile.renameTo(localFile);
			}
			if (mOnDownFileEvent != null) {
				result.setCode(isSuccess ? 0 : -1);
				result.setLoadedLength(loadedLength);
				result.setTotalLength(totalSize);
				mOnDownFileEvent.onFinish(result);
			}
			return isSuccess;
		} catch (Exception e) {
			// FileNotFoundException must be tested before IOException because it is a subclass; it
			// shares code -200 with the size failure.
			if (e instanceof FileNotFoundException) {
				result.setCode(-200);
			} else if (e instanceof IOException) {
				result.setCode(-100);
			} else {
				result.setCode(-1);
			}
			if (mOnDownFileEvent != null) {
				result.setLoadedLength(loadedLength);
				result.setTotalLength(totalSize);
				result.setTag(e);
				mOnDownFileEvent.onFinish(result);
			}
			logger.error("下载文件[" + remoteUrl + "]失败", e);
			return false;
		} finally {
			// Removes an empty cache so a failed first attempt leaves no placeholder behind.
			if (cacheFile.exists() && cacheFile.length() == 0) {
				cacheFile.delete();
			}
			if (httpUrlconn != null) {
				httpUrlconn.disconnect();
			}
			if (localAccessFile != null) {
				try {
					localAccessFile.close();
				} catch (IOException e) {}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * curBlock counts blocks already sent, so sending starts at byte curBlock * blockSize;
	 * example: blockSize 1024, curBlock 2, totalBlock 5 skips 2048 bytes and posts blocks numbered
	 * 3, 4 and 5 in the query. Codes: -10 missing file, -11 when the file runs out before
	 * totalBlock, the server code from a failed block, 0 when every block is sent.
	 */
	@Override
	public ReqResult upload(String reqUrl, String localFilePath, int curBlock, int totalBlock, int blockSize) {
		UploadResult result = new UploadResult(-1, reqUrl, curBlock, totalBlock, blockSize);
		File file = new File(localFilePath);
		if (!file.exists()) {
			result.setCode(-10);
			result.setData("文件[" + localFilePath + "]不存在");
			return result;
		}
		if (onUpFileEvent != null) {
			onUpFileEvent.onBegin(result);
		}
		logger.debug("开始上传[" + localFilePath + "][" + curBlock + "/" + totalBlock + "]");
		InputStream input = null;
		FileInputStream inFile = null;
		try {
			inFile = new FileInputStream(new File(localFilePath));
			// The long cast keeps curBlock * blockSize from overflowing int on large files.
			inFile.skip((long) curBlock * blockSize);
			while (totalBlock > curBlock) {
				byte[] bs = new byte[blockSize];
				int curBlockSize = -1;
				try {
					// A read error leaves curBlockSize at -1, which is handled below as the -11
					// block failure.
					curBlockSize = inFile.read(bs);
				} catch (IOException e) {}
				if (curBlockSize > 0) {
					input = new ByteArrayInputStream(bs, 0, curBlockSize);
				} else {
					result.setCode(-11);
					result.setData("处理分块异常");
					return result;
				}
				int nextBlock = curBlock + 1;
				// Parameters are appended with "&", so reqUrl is expected to already carry a query
				// string.
				String url = reqUrl + "&curBlock=" + nextBlock + "&totalBlock=" + totalBlock + "&blockSize=" + blockSize
						+ "&curBlockSize=" + curBlockSize;
				ReqResult rst = new ReqResult(post(url, input));
				if (!rst.isSuccess()) {
					result.setCode(rst.getCode());
					result.setData("上传分块[" + nextBlock + "]失败");
					logger.error("上传[" + localFilePath + "]分块[" + curBlock + "/" + totalBlock + "]失败", null);
					return result;
				}
				curBlock = nextBlock;
				if (onUpFileEvent != null) {
					result.setUpedBlock(curBlock);
					onUpFileEvent.onBlockUped(result);
				}
				logger.debug("上传[" + localFilePath + "]分块[" + curBlock + "/" + totalBlock + "]完成");
			}
			result.setCode(curBlock == totalBlock ? 0 : -1);
			logger.debug("上传[" + localFilePath + "]完成[" + curBlock + "/" + totalBlock + "]");
		} catch (Exception e) {
			result.setCode(-1);
			result.setData("上传时异常：" + e.getMessage());
		} finally {
			// Runs on every exit after onBegin, including the early returns inside the loop, so
			// listeners always get onFinish with the last uploaded block.
			if (onUpFileEvent != null) {
				result.setUpedBlock(curBlock);
				onUpFileEvent.onFinish(result);
			}
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException e) {}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {}
			}
		}
		return result;
	}

	/**
	 * Reading the Content-Length header sends the request; a missing or unparsable header falls
	 * back to -1 through parseLong's default, and any exception also gives -1.
	 */
	public long getSize(URL url) {
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection)url.openConnection();
			String sLen = connection.getHeaderField("Content-Length");
			connection.disconnect();
			return LDConvert.parseLong(sLen, -1L);
		} catch (Exception e) {
			logger.error("获取文件[" + url.getPath() + "]大小失败", e);
		}
		return -1;
	}

	public void setOnDownFileEvent(OnDownFileEvent mOnDownFileEvent) {
		this.mOnDownFileEvent = mOnDownFileEvent;
	}

	public void setOnUpFileEvent(OnUpFileEvent onUpFileEvent) {
		this.onUpFileEvent = onUpFileEvent;
	}

}
