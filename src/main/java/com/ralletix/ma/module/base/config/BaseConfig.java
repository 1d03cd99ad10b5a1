/*
 * Holds app-wide base settings in static fields with built-in defaults, loads them from the
 * properties file at AppPath.BASECONFIG and writes them back. doInit overwrites only the fields
 * whose keys appear in the file, matching them case-insensitively, and ignores other keys. save
 * writes the current field values to the same path, so changes made in memory persist only after
 * save is called.
 */
package com.ralletix.ma.module.base.config;

import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.FileTool;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * @function APP基础配置
 */
public class BaseConfig {
	
	public static final String KEY_SERVER = "server"; //后台地址
	public static final String KEY_TENANTNUM = "tenantNum"; //移动项目辖区编号
	public static final String KEY_IS_DEMO = "isDemo"; //是否演示环境
	public static final String KEY_IS_DEMOFACTORY = "isDemoFactory"; //是否演示数据生产模式
	public static final String KEY_IS_FIRST_USE = "isFirstUse"; //是否第一次使用
	public static String server = "http://localhost:8080/SCMA/"; //后台地址
	public static String tenantNum = ""; //移动项目辖区编号
	public static boolean isDemo = false; // 是否演示环境
	public static boolean isDemoFactory = false; //是否演示数据生产模式
	public static boolean isFirstUse = false;
	/**
	 * When false, doInit skips the file's server entry and the in-memory server value is kept.
	 */
	public static boolean serverUrlShouldUseFileConfig = true; // 服务器地址使用配置文件
	
	public static void doInit(){
		HashMap<String, String> properties = FileTool.readProperties(AppPath.BASECONFIG.toString());
		// A null or empty result is treated as a failed read, and every field then keeps its
		// current value.
		if (properties != null && properties.size() > 0) {
			for (String propertyKey : properties.keySet()) {
				String propertyValue = properties.get(propertyKey);
				if(KEY_SERVER.equalsIgnoreCase(propertyKey) && serverUrlShouldUseFileConfig){
					server = propertyValue;
					if(!server.endsWith("/")){
						server += "/";
					}
				} else if(KEY_TENANTNUM.equalsIgnoreCase(propertyKey)){
					tenantNum = propertyValue;

				}else if(KEY_IS_DEMO.equalsIgnoreCase(propertyKey)){
					// Only the text "true", in any letter case, yields true; "1", "yes" or an
					// empty value all yield false.
					isDemo = "true".equalsIgnoreCase(propertyValue);
				}else if(KEY_IS_DEMOFACTORY.equalsIgnoreCase(propertyKey)){
					isDemoFactory = "true".equalsIgnoreCase(propertyValue);
				}else if(KEY_IS_FIRST_USE.equalsIgnoreCase(propertyKey)){
					isFirstUse = "true".equalsIgnoreCase(propertyValue);
				}
			}
		}else{
			AppLog.debug(BaseConfig.class, "[doInit]读取配置文件失败");
		}
		
		AppLog.debug(BaseConfig.class, "[doInit]初始化完成：server=" + server + ", isDemo=" + isDemo);
	}
	
	public static boolean save(){
		LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
		// A LinkedHashMap hands entries to FileTool in this insertion order; the descN keys match
		// none of the keys doInit checks, so they are ignored when the file is read back.
		properties.put("desc1", "########################################");
		properties.put("desc2", "########系统运行所必须的配置    ########");
		properties.put("desc3", "########需要使用UTF-8编码       ########");
		properties.put("desc4", "########请勿随意删除此文件      ########");
		properties.put("desc5", "########################################");
		properties.put("desc6", "#服务端url");
		properties.put(KEY_SERVER, server);
		properties.put("desc7", "#是否演示模式");
		properties.put(KEY_IS_DEMO, isDemo + "");
		properties.put("desc8", "#是否演示数据生产模式");
		properties.put(KEY_IS_DEMOFACTORY, isDemoFactory + "");
		properties.put("desc9", "#是否是第一次使用app");
		properties.put(KEY_IS_FIRST_USE, isFirstUse + "");
		properties.put("desc10", "#租户编号");
		properties.put(KEY_TENANTNUM, tenantNum);
		
		return FileTool.saveProperties(AppPath.BASECONFIG.toString(), properties);
		
	}

}
