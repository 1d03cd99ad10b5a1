/*
 * Sends multipart POST requests and file transfers through one OkHttp client built in the
 * constructor. http, upload and download all pass through req, which asks getRequester for a
 * Request whose body buildNormalParams fills with the common fields (action, product name, user
 * ID, server version and an optional tenant). Depending on isEncry, those fields go out either as
 * separate form parts or as one encrypted "params" part. uploadByBlock sends a file as a series of
 * multipart requests, one per block, each carrying the same common fields plus block numbering.
 * down fetches a URL into a ".cache" file beside the target, resumes it with a Range header and
 * renames it once the byte count matches.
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
import okhttp3.logging.HttpLoggingInterceptor;

class HttpReq_back20161206 {

	private final static String METHOD_HTTP="httpE";// 通过 Http 方式做的请求
	private final static String METHOD_UPLOAD="upE";// 通过上传方式做的请求
	private final static String METHOD_DOWNLOAD="downE";// 通过下载方式做的请求
	
	private OkHttpClient client;
	/**
	 * Read once in the constructor and also handed to ParamsInterceptor; buildNormalParams checks
	 * it on every request to choose between the encrypted single-part form and plain separate
	 * parts.
	 */
	private boolean isEncry=false;

	HttpReq_back20161206(){
		isEncry=AppConfig.mConfig.getBoolean(false, AppConfigC.SERVER.toString(),AppConfigK.SERVER_ISENCRYURL.toString());

		OkHttpClient.Builder build = new OkHttpClient.Builder();
		if (MApp.isDebug) {
			HttpLoggingInterceptor log = new HttpLoggingInterceptor();
			log.setLevel(HttpLoggingInterceptor.Level.BASIC);
			build.addInterceptor(log);// 打印请求日志
		}
		// Connects time out after 15 seconds, and reads and writes after 30. ParamsInterceptor is
		// added as a network interceptor, so it sees each request as it goes on the wire, after
		// the debug-only logging interceptor.
		client = build.connectTimeout(15, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS).addNetworkInterceptor(new ParamsInterceptor(isEncry))
				.build();
	}

	/**
	 * Returns the raw response body, or null when building or executing the request fails; the
	 * HTTP status is not checked here.
	 */
	public byte[] http(String action,String params) {
		return req(METHOD_HTTP, action, params, null);
	}

	/**
     * @param file  文件地址
     */
	byte[] upload(String params,File file) {
		// Sends the whole file in one request under the fixed action "mediaUp".
		return req(METHOD_UPLOAD, "mediaUp",params, file);
	}

	/**
	 * 分块上传文件
	 * @param params  参数串，格式为key1=vvv1&key2=vvv2
	 * @param baseFile 文件地址
	 * @param curBlock 当前块，由 0开始
	 */
	UploadResult uploadByBlock(String params,File baseFile,int curBlock,int totalBlock, int blockSize,OnUpFileEvent onUpFileEvent){
		// Starts at code -1, so any path that leaves without setting a code reports failure. Codes
		// set below are -10 for a missing file, -11 when a block yields no bytes, the server's
		// code for a rejected block, and 0 when every block is sent.
		UploadResult uploadResult=new UploadResult(-1,null, curBlock, totalBlock, blockSize);
		String filePath=baseFile.getPath();

		// This return comes before the try block, so neither onBegin nor onFinish fires for a
		// missing file.
		if(!baseFile.exists()) {
			uploadResult.setCode(-10);
			uploadResult.setData("文件["+filePath+"]不存在");
			return uploadResult;
		}

		if(onUpFileEvent!=null){
			onUpFileEvent.onBegin(uploadResult);
		}

		AppLog.debug(getClass(), "开始上传["+filePath+"]["+curBlock+"/"+totalBlock+"]");

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(baseFile);
			byte[] bufBlock=null;
			// Resumes at the first unsent block: with curBlock 2 and blockSize 1024, 2048 bytes
			// are skipped before the first read.
			fis.skip((long) curBlock*blockSize);//设置跳过文件的已处理部分

			String baseName=baseFile.getName();
			String reqPath=BaseConfig.server+METHOD_UPLOAD+".htm";
			MultipartBody.Builder builder=null;
			while (totalBlock>curBlock) {//每次传一个分块
				int size=-1;

				// The buffer is allocated once and reused; a short last block only overwrites its
				// first size bytes, and only those bytes are sent.
				if(bufBlock==null) {
					bufBlock=new byte[blockSize];
				}
				try {
					// A read error is swallowed and leaves size at -1, which the next check turns
					// into code -11.
					size=fis.read(bufBlock);
				} catch (IOException ie) {}

				if(size<=0){
					uploadResult.setCode(-11);
					uploadResult.setData("处理分块异常");
					return uploadResult;
				}else{// 真正上传流程

					builder=new MultipartBody.Builder();
					// Every block request carries the full common parameters again, because each
					// block is an independent POST.
					buildNormalParams("mediaUp", params, builder);//参数

					// The server receives a 1-based block number, so local block 0 goes out as
					// "1"; totalBlock and blockSize pass through unchanged.
					builder.addFormDataPart("curBlock", String.valueOf(curBlock+1)) // 文件序号
					.addFormDataPart("totalBlock", String.valueOf(totalBlock)) // 总块数
					.addFormDataPart("blockSize", String.valueOf(blockSize)) // 分块大小
					.addFormDataPart("curBlockSize", String.valueOf(size))// 当前块的真实大小
					.addFormDataPart("uploadfile", baseName,RequestBody.create(MediaType.parse("*/*"),bufBlock, 0, size)); // 真正的数据数组

					// creates request connection
					final Request request = new Request.Builder().url(reqPath).post(builder.build()).build();
					// The body is parsed as a ReqResult, and a block counts as sent only if that
					// result reports success, whatever the HTTP status.
					final ReqResult reqResult = new ReqResult(client.newCall(request).execute().body().bytes());
					if (!reqResult.isSuccess()) {
						uploadResult.setCode(reqResult.getCode());
						uploadResult.setData("上传分块["+(curBlock+1)+"]失败");
						AppLog.error(getClass(), "上传["+filePath+"]分块["+curBlock+"/"+totalBlock+"]失败", null);
						return uploadResult;
					}

					// After the increment, curBlock is the number of blocks sent so far, which is
					// what setUpedBlock reports to the listener.
					curBlock++;
					if(onUpFileEvent!=null){
						uploadResult.setUpedBlock(curBlock);
						onUpFileEvent.onBlockUped(uploadResult);
					}

					AppLog.debug(getClass(), "上传["+filePath+"]分块["+curBlock+"/"+totalBlock+"]完成");
				}
			}

			// The loop only ends normally once curBlock reaches totalBlock. A -1 here therefore
			// means curBlock started beyond totalBlock; a start equal to totalBlock sends nothing
			// and reports 0.
			uploadResult.setCode(curBlock==totalBlock?0:-1);//全部处理完成时为 0
			AppLog.debug(getClass(), "上传["+filePath+"]完成["+curBlock+"/"+totalBlock+"]");

		} catch (Exception e) {
			uploadResult.setCode(-1);
			uploadResult.setData("上传时异常："+e.getMessage());
		} finally{
			// This also runs on the early returns inside the try, so listeners get onFinish after
			// a rejected or unreadable block as well as after success or an exception.
			if(onUpFileEvent!=null){
				uploadResult.setUpedBlock(curBlock);
				onUpFileEvent.onFinish(uploadResult);
			}
			if(fis!=null){
				try {fis.close();}catch(IOException e){}
			}
		}

		return uploadResult;
	}

	/**
	 * Works like http but posts under the action "mediaDown"; the result is the raw body bytes or
	 * null.
	 */
	byte[] download(String params) {
		return req(METHOD_DOWNLOAD,"mediaDown",params, null);
	}

	@Nullable
	private byte[] req(String method,String action, String params, File file) {
		try {
			// A null Request means the body could not be built, and getRequester has already
			// logged the cause.
			final Request request = getRequester(method,action, params, file);
			if (request == null) {
				return null;
			}
			return client.newCall(request).execute().body().bytes();
		} catch (final Exception e) {
			AppLog.error(getClass(), "[req] 请求["+params+"]时异常", e);
		}
		return null;
	}

	/**
	 * 获取请求器
	 * @param method 请求类型
	 * @param action	请求 Action
	 * @param params 参数串
	 */
	private Request getRequester(String method,String action,String params,File file) {
		try {
			final MultipartBody.Builder mBuilder = new MultipartBody.Builder();
			buildNormalParams(action,params,mBuilder);

			if(file!=null) {
				mBuilder.addFormDataPart("uploadfile", file.getName(), // 自定义的文件名字
						RequestBody.create(MediaType.parse("*/*"), file));
			}

			// The target is the server base plus the method name; for example, METHOD_HTTP gives
			// BaseConfig.server + "httpE.htm?". The action travels in the body, not in the URL.
			return new Request.Builder().url(BaseConfig.server + method + ".htm" + "?")
					.post(mBuilder.build()).build();// 构造请求器
		} catch (final UnsupportedEncodingException e) {
			AppLog.error(getClass(), "[getRequester] 获取请求串["+params+"]时编码异常", e);
		} catch (final Exception e) {
			AppLog.error(getClass(), "[getRequester] 获取请求串["+params+"]时异常", e);
		}
		return null;
	}

	private void buildNormalParams(String action,String params,MultipartBody.Builder builder)  throws Exception{
		// Without a logged-in user the ID sent is "-1", and the same value fills both userID and
		// patrolID.
		final String pID=UserConfig.user==null?"-1":UserConfig.getUserID();
		if(isEncry){//加密处理
			// A params string starting with "[" or "{" is treated as JSON. It is replaced by a
			// single json=... pair holding its LDBase64-then-LDEncode form, so it joins the string
			// below like any other pair.
			if (params != null && (params.startsWith("[") || params.startsWith("{"))) {
				params = "json=" + (LDEncode.encode(LDBase64.encode(params.getBytes())));
			}
			final StringBuilder strBuilder = new StringBuilder();
			// Every field, including the caller's params, is joined into one key=value&... string
			// and encrypted with LDDES into a single "params" form part. tenantNum and params are
			// left out when empty.
			strBuilder.append("action=").append(action).append("&ProductName=").append(MApp.appName.name())
					.append("&userID=").append(pID)
					.append("&patrolID=").append(pID)
					.append("&serverV=").append(MApp.serverVersion)
					.append(TextUtils.isEmpty(BaseConfig.tenantNum) ? "" : "&tenantNum=" + BaseConfig.tenantNum)
					.append(TextUtils.isEmpty(params) ? "" : "&" + params);
			builder.addFormDataPart("params", LDDES.encrypt(strBuilder.toString().getBytes()));
		}else{//非加密
			// Each common field is its own form part. The caller's params are added either as one
			// encoded "json" part or, split into pairs, by initParams.
			builder.addFormDataPart("action", action)
					.addFormDataPart("ProductName", MApp.appName.name())
					.addFormDataPart("userID", pID)
					.addFormDataPart("patrolID", pID)
					.addFormDataPart("serverV", String.valueOf(MApp.serverVersion));
			if(!TextUtils.isEmpty(BaseConfig.tenantNum)){//租户ID
				builder.addFormDataPart("tenantNum",BaseConfig.tenantNum);
			}

			if (params != null && (params.startsWith("[") || params.startsWith("{"))) {
				builder.addFormDataPart("json",LDEncode.encode(LDBase64.encode(params.getBytes())));
			}else if (!TextUtils.isEmpty(params)) {
				initParams(builder,params);
			}
		}
	}

	/**
	 * 处理普通字符串参数
	 * @param builder
	 * @param params 字符串中各参数以 & 隔开
	 */
	private void initParams(MultipartBody.Builder builder,String params){
		// Splits on "&" and splits each pair at its first "=", so "a=b=c" gives key "a" and value
		// "b=c"; a pair with no "=" is dropped.
		final String[] pairs=params.split("&");
		for (final String pair : pairs) {
			final String[] kvArr=pair.split("=", 2);
			if(kvArr.length>=2){
				builder.addFormDataPart(kvArr[0], kvArr[1]);
			}
		}
	}

	/**
	 * 根据URL下载文件
	 * @param filePath 	下载到本地的路径
	 * @param url		下载的路径
	 * @param event		下载事件
	 */
	boolean down(String filePath, String url, boolean cancelIfFileExist, OnDownFileEvent event) {

		InputStream in = null;
		RandomAccessFile oSavedFile = null;
		// Data is written to this side file and renamed to filePath only when complete, so a
		// partial download never appears under the target name and can be resumed on a later call.
		final String filePath_cache = filePath + ".cache";

		final DownResult dl = new DownResult();
		dl.setUrl(url);

		final File targetFile = new File(filePath);
		final File cacheFile = new File(filePath_cache);
		// An existing non-empty target with cancelIfFileExist set is reported as finished, with
		// code 200 and its length as loaded, without any network request. Otherwise the target is
		// deleted and fetched again.
		if (targetFile.exists()) {
			if(!cancelIfFileExist || targetFile.length()<=0){
				targetFile.delete();
			} else {
				dl.setCode(200);
				dl.setLoadedLength(targetFile.length());
				if (event != null) {
					event.onFinish(dl);
				}
				return true;
			}
		}else{
			// Parent directories and an empty cache file are created only when the target is
			// absent.
			if (!targetFile.getParentFile().exists()){
				targetFile.getParentFile().mkdirs();
			}
			if (!cacheFile.exists()) {
				try {
					cacheFile.createNewFile();
				} catch (final IOException e) {
					AppLog.error(getClass(), "创建缓存文件["+filePath_cache+"]失败", e);
				}
			}
		}

		// The cache file's current length is where the download resumes; for example, a 5000-byte
		// cache sends "bytes=5000-".
		final long lg = cacheFile.length();
		long localLength=lg>0?lg:0;

		final Request.Builder builder = new Request.Builder().url(url);
		if (localLength > 0) {
			builder.header("RANGE", "bytes=" + localLength + "-");
		}
		final Call call = client.newCall(builder.build());
		try {
			final okhttp3.Response response = call.execute();
			// 续传(206)时只返回剩余部分，其它应答都从头写起
			if (response.code() != 206) {
				localLength = 0;
			}
			// For example, 5000 cached bytes plus a 3000-byte 206 body gives 8000. OkHttp reports
			// an unknown body length as -1, so a fresh download of unknown size yields -1 and
			// fails the check below.
			long contentLength = localLength + response.body().contentLength();

			if (!response.isSuccessful() || contentLength <= 0) {
				response.close();
				if (event != null) {
					dl.setCode(-200);
					event.onFinish(dl);
					AppLog.debug(getClass(), "获取远程文件["+url+"]大小失败");
				}
				return false;
			}

			in = response.body().byteStream();
			oSavedFile = new RandomAccessFile(filePath_cache, "rw");
			// setLength truncates the cache to the resume point, so after a non-206 reply
			// (localLength 0) any old cached bytes are discarded and writing starts at the
			// beginning.
			oSavedFile.setLength(localLength);
			oSavedFile.seek(localLength);

			byte[] buffer = new byte[1024 * 8];
			int len = -1;
			while ((len = in.read(buffer)) != -1) {
				oSavedFile.write(buffer, 0, len);
				localLength = localLength + len;
				if (event != null) {
					dl.setLoadedLength(localLength);
					dl.setTotalLength(contentLength);
					event.onDowning(dl);
				}
			}
			final long localLength_cache = cacheFile.length();
			AppLog.debug(getClass(), "["+url+"]下载至["+filePath_cache+"]: "
					+ cacheFile.length() + "/" + contentLength);

			// Completion is judged by the cache file's length on disk against the expected total,
			// not by the bytes counted in the loop; on a mismatch the cache is kept for a later
			// resume.
			final boolean isCompleted=localLength_cache == contentLength;
			if (isCompleted) {// 一致才表示下载完成
				cacheFile.renameTo(targetFile);
			}
			if (event != null) {
				dl.setCode(isCompleted?0:-1);
				dl.setLoadedLength(localLength_cache);
				dl.setTotalLength(contentLength);
				event.onFinish(dl);
			}

			return isCompleted;

		} catch (final IOException e) {
			AppLog.error(getClass(), "下载文件["+url+"]失败",e);
		} finally {
			// This runs on every exit, including the early return for a failed reply, so an empty
			// cache file created above does not remain.
			if (cacheFile.exists() && cacheFile.length() == 0) {// 下载完成时，长度必然是大于0的
				cacheFile.delete();
			}

			if (oSavedFile != null) {
				try {
					oSavedFile.close();
				} catch (final IOException e1) {
					AppLog.error(getClass(), e1.getMessage(), e1);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e1) {
					AppLog.error(getClass(), e1.getMessage(), e1);
				}
			}
		}
		// Reached only when an IOException was caught, and the listener gets no onFinish in that
		// case.
		return false;
	}
}
