/*
 * Process-wide entry point for server requests. Before any network work it decides whether a call
 * is answered from demo files, refused as offline, or forwarded to the matching method of one
 * HttpReq created with the singleton. In demo-factory mode, live http responses are also saved to
 * files so that a later demo run can replay them.
 */
package com.ralletix.ma.module.base.layer.data.req;

import android.text.TextUtils;

import com.qualelin.ma.util.java.req.UploadResult;
import com.qualelin.ma.util.java.req.event.OnDownFileEvent;
import com.qualelin.ma.util.java.req.event.OnUpFileEvent;
import com.ralletix.ma.module.base.config.BaseConfig;
import com.ralletix.ma.module.base.user.UserConfig;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.FileTool;

import java.io.File;

public class Requester {

	// 单例模式
	private static Requester requester = null;

	// =通道请求器 =
	private HttpReq httpReq = null;

	private Requester() {
		httpReq = new HttpReq();
	}

	/**
	 * Creates the instance on the first call; later calls return the same object and therefore the
	 * same HttpReq.
	 */
	public static Requester getInstance() {
		if (Requester.requester == null) {
			Requester.requester = new Requester();
		}
		return Requester.requester;
	}

	/**
	 * Defaults fast to false, so this form is refused while offline unless the action is a login.
	 */
	public Response http(String action, String params) {
		return http(action, params, false);
	}

	/**
	 * 通过HTTP 请求的方式
	 */
	public Response http(String action, String params, boolean fast) {


		if (BaseConfig.isDemo) {
			// Demo mode never touches the network: a recorded file is replayed, and a missing
			// recording yields code 0 with empty data.
			final String filePath = getDemoFilePath(action, params);
			if (filePath != null && new File(filePath).exists()) {
				return new Response(FileTool.readData(new File(filePath)));
			} else {
				return new Response(0, "");
			}
		} else {// 离线状态下，除登录外的非强制请求不予处理。
			// Only the http path has these exemptions: fast requests and any action whose
			// upper-cased name contains "LOGIN" still go out while offline.
			if (!fast && !UserConfig.online && !action.toUpperCase().contains("LOGIN")) {
				return new Response(-10, "请求失败，当前为离线状态");
			}

			final Response response = new Response(httpReq.http(action, params));
			if (BaseConfig.isDemoFactory) {
				final String filePath = getDemoFilePath(action, params);
				if (filePath != null && !new File(filePath).exists()) {
					// The recording is written only when no file exists at that path, so a
					// recording is never overwritten.
					FileTool.saveData(response.toJson().getBytes(), filePath);
				}
			}
			return response;
		}
	}

	private String getDemoFilePath(String action, String params) {
		try {
			String demoParams = "";
			if (!TextUtils.isEmpty(params)) {
				final String[] ss = params.split("&");
				for (int i = 0; i < ss.length; i++) {
					final String s = ss[i];
					// Pairs containing "Time", "word", "coord" or "[", or starting with "date=",
					// "imei=", "x=", "y=" or "{", are dropped so the path does not depend on them.
					// For example, action "getList" with "id=5&startTime=9" gives DEMO +
					// "action=getList&&id=5"; the double "&" comes from the "&" added before each
					// kept pair.
					if (!s.contains("Time") && !s.contains("word") && !s.contains("coord") && !s.startsWith("date=") && !s.startsWith("imei=")
							&& !s.startsWith("x=") && !s.startsWith("y=") && !s.contains("[") && !s.startsWith("{")) {
						demoParams = demoParams + "&" + s;
					}
				}
			}
			return AppPath.DEMO.toString() + "action=" + action + "&" + demoParams;
		} catch (final Exception e) {
			AppLog.error(getClass(), "[getDemoFilePath] 出错: " + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 *            文件地址
	 */
	public Response upload(String params, File file) {
		if (BaseConfig.isDemo) {
			return new Response(0, "");
		}
		if (!UserConfig.online) {
			return new Response(-10, "请求失败，当前为离线状态");
		}

		return new Response(httpReq.upload(params, file));
	}

	/**
	 * 分块上传文件
	 * @param params  参数串，格式为key1=vvv1&key2=vvv2  不包含 action 操作方法
	 * @param file 文件地址
	 * @param curBlock 当前所传块，由 0 开始。
	 * @param totalBlock  总块数
	 * @param blockSize 分块大小
	 */
	public Response uploadByBlock(String params,File file,int curBlock,int totalBlock,int blockSize,OnUpFileEvent onUpFileEvent){
		// Demo mode reports success without sending anything, and offline always refuses, with no
		// fast or login exemption here.
		if (BaseConfig.isDemo) {
			return new Response(0, "");
		}
		if (!UserConfig.online) {
			return new Response(-10, "请求失败，当前为离线状态");
		}

		// The UploadResult's code and data are copied into a Response, so callers see 0 only when
		// every block was sent.
		final Response res=new Response();
		final UploadResult ur=httpReq.uploadByBlock(params, file,curBlock, totalBlock, blockSize,onUpFileEvent);
		res.setCode(ur.getCode());
		res.setData(ur.getData());
		return res;
	}

	public byte[] download(String params) {
		if (BaseConfig.isDemo) {
			return null;
		}
		return httpReq.download(params);
	}

	/**
	 * Passes cancelIfFileExist as false, so an existing target file is deleted and downloaded
	 * again.
	 */
	public boolean down(String filePath, String url, OnDownFileEvent event) {
		return httpReq.down(filePath, url, false, event);
	}

	/**
	 * 根据URL下载文件(可区别重复下载)
	 * @param filePath 	下载到本地的路径
	 * @param url		下载的路径
	 * @param cancelIfFileExist	是否当本地文件存在时，就取消下载,否则会进行续传或删除重下
	 * @param event		下载事件
	 */
	public boolean down(String filePath, String url, boolean cancelIfFileExist, OnDownFileEvent event) {
		return httpReq.down(filePath, url, cancelIfFileExist, event);
	}
}
