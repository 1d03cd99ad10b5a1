package com.ralletix.ma.module.base;

/**
 * 默认Action名称
 */
public class BaseActionEnum {
	// 登录定位
	public static final String Login = "login";
	// 登出
	public static final String Logout = "logout";
	// 获取服务器上的当前时间
	public static final String GetServerDate = "getServerDate";
	// 存储位置转地点
	public static final String GetAddress = "getAddress";
	// 上报项目：如事件、巡更、巡察等
	public static final String Project = "project";
	// 上报历史位置
	public static final String ReportPosition = "reportPosition";
	// 查询历史位置
	public static final String RecSearch = "recSearch";
	// 子菜单定位
	public static final String PoiSearch = "poiSearch";
	// 媒体文件上传
	public static final String MediaUp = "mediaUp";
	// 媒体文件下载
	public static final String MediaDown = "mediaDown";
	// App升级
	public static final String AppUpdate = "appUpdate";
	// 空动作
	public static final String Null = "null";
}
