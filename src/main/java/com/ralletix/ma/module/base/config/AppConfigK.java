/*
 * Enumerates the configuration keys used across the app, grouped by comments into logging, media,
 * map, layer server, coordinate conversion and business settings. Each constant carries a fixed
 * key string, and toString returns that string instead of the constant name. A constant can
 * therefore be used directly wherever key text is expected, while name() still gives the Java
 * identifier.
 */
package com.ralletix.ma.module.base.config;

public enum AppConfigK {
	
	//LOG
	LOG_LIMITSIZE("LimitSize"),
	LOG_LIMITCOUNT("LimitCount"),
	LOG_ISAPPEND("IsAppend"),
	LOG_LEVEL("Level"),
	
	//媒体
	MEDIA_ISLDCAMERA("IsLDCamera"),
	MEDIA_ISMULTIPLEPHOTO("IsMultiplePhoto"),
	MEDIA_ISLDRECORDER("IsLDRecorder"),
	
	MEDIA_PHOTODEFAULTWH("PhotoDefaultWH"),
	MEDIA_PHOTOMAXFILESIZE("PhotoMaxFileSize"),
	MEDIA_VIDEOMAXFILESIZE("VideoMaxFileSize"),
	MEDIA_SOUNDMAXFILESIZE("SoundMaxFileSize"),
	MEDIA_SOUNDMAXDURATION("SoundMaxDuration"),
	
	MEDIA_ISUPLOADBLOCK("IsUploadBlock"),
	MEDIA_UPLOADBLOCKSIZE("UploadBlockSize"),
	
	MEDIA_MAXCOUNT("MaxCount"),
	
	//地图
	MAP_DEFAULTCOORD("DefaultCoord"),
	MAP_DEFAULTLEVEL("DefaultLevel"),
	MAP_MAXZOOMLEVEL("MaxZoomLevel"),
	MAP_MINZOOMLEVEL("MinZoomLevel"),
	MAP_LAYERCODE_MQ3B("LayerCode_MQ3B"), //门牌号图层编码
	MAP_LAYERNAME_MQ3B("LayerName_MQ3B"), //门牌号图层名称
	MAP_REGION("Region"),
	MAP_DATATYPE("Map_DataType"),
	
	//地图图片数据
	MAP_SERVER_URL("MapServer_Url"),
	MAP_SERVER_TYPE("MapServer_Type"),
	MAP_TILE_SUFFIX("Map_Tile_Suffix"),
	
	//GIS服务器配置
	MAP_LayerServer_Url("LayerServer_Url"),
	MAP_LayerServer_Type("LayerServer_Type"),
	MAP_LayerServer_Col_ObjectID("LayerServer_Col_ObjectID"),
	MAP_LayerServer_Col_ObjCode("LayerServer_Col_ObjCode"),
	MAP_LayerServer_Col_ObjName("LayerServer_Col_ObjName"),
	MAP_LayerServer_Col_Geom("LayerServer_Col_Geom"),
	MAP_LayerServer_WorkSpace("LayerServer_WorkSpace"),
	MAP_LayerServer_User("LayerServer_User"),
	MAP_LayerServer_Pwd("LayerServer_Pwd"),
	
	
	MAP_LAYER_SHOWLEVEL("Layer_ShowLevel"),
	
	MAP_Layer_DataType("Layer_DataType"),
	MAP_Layer_CityBaseID("Layer_CityBaseID"),
	MAP_Layer_LoadRangeType("Layer_LoadRangeType"),
	
	MAP_Layer_Symbol_Size("Symbol_Size"),
	MAP_Layer_Symbol_Suffix("Symbol_Suffix"),
	MAP_Layer_Symbol_Unknow("Symbol_Unknow"),
	MAP_Layer_Symbol_Dir("Symbol_Dir"),
	MAP_Layer_SymbolServer_Url("SymbolServer_Url"),
	
	MAP_Layer_Grid_Size("Grid_Size"),
	MAP_Layer_Grid_MinMaxXY("Grid_MinMaxXY"),
	
	MAP_Layer_TestXY("TestXY"),
	
	
	//街景
	MAP_TV_ISENABLE("TV_IsEnable"),
	MAP_TV_ISPANO("TV_IsPano"),
	MAP_TV_FULLWIDTH("TV_FullWidth"),
	MAP_TV_FULLHEIGHT("TV_FullHeight"),
	MAP_TV_BLACKWIDTH("TV_BlackWidth"),
	MAP_TV_ISFILLBLACKTILE("TV_IsFillBlackTile"),
	MAP_TV_DATALEVEL("TV_DataLevel"),
	
	MAP_TV_ISNAVENABLE("TV_IsNavEnable"),
	
	MAP_TV_ISONLINE("TV_IsOnLine"),
	
	MAP_TV_ONLINECONFIG_DMI("TV_OnLineConfig_DMI"),
	MAP_TV_ONLINECONFIG_360("TV_OnLineConfig_360"),
	MAP_TV_ONLINECONFIG_DATAVER("TV_OnLineConfig_DataVer"),
	
	//坐标转换
	COORDCONVERT_TYPE("Type"),
	COORDCONVERT_PARAM("Param"),
	COORDCONVERT_ISPROJECTSPECIAL("IsProjectSpecial"),
	COORDCONVERT_PROJECTSPECIALMETHOD("ProjectSpecialMethod"),
	
	//业务设置
	Server_PosUploadDelay("PosUploadDelay"), //上传坐标时间频率
	Server_PosGetDelay("PosGetDelay"), //获取坐标时间频率
	Server_PosChangeDistance("PosChangeDistance"), //坐标变动距离
	Server_IsChangeDistance("IsChangeDistance"), // 是否启用距离筛选，true：启用距离筛选 false：根据定位时间上传坐标
	Server_PosChangeTime("PosChangeTime"), //定位时间变化距离
	Server_IsCheckTransboundary("IsCheckTransboundary"), //是否检测行政区划
	Server_UpdateTimeOffsetDelay("UpdateTimeOffsetDelay"), //更新时间间隔(单位：小时)
	
	SERVER_ISENCRYURL("IsEncryUrl"),
	
	LoginLog_Start_Work_Time_Hour("StartWorkTimeHour"),
	LoginLog_Start_Work_Time_Minute("StartWorkTimeMinute"),
	LoginLog_Off_Work_Time_Hour("OffWorkTimeHour"),
	/**
	 * The last constant has no comma; the semicolon that follows ends the constant list, and it is
	 * required because the enum declares a field and methods.
	 */
	LoginLog_Off_Work_Time_Minute("OffWorkTimeMinute")
	
	;

	/**
	 * The constructor sets this for every constant, so the empty initial value never survives
	 * construction.
	 */
	private String key = "";
	
	private AppConfigK(String key) {
		this.key = key;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// Returns the key rather than the constant name, so MAP_TV_ISENABLE prints and
		// concatenates as "TV_IsEnable"; code that needs the identifier must call name().
		return key;
	}
	
}
