/*
 * Stores app settings in a database table and mirrors them in a static in-memory map keyed by
 * upper-cased category and key. doInit must run first. It opens the config database and seeds it
 * with the default rows when the schema check returns 1. It then rebuilds the map from the stored
 * rows. save writes one row and updates the map only if the write succeeds, calling doInit itself
 * if it has not run yet. Some default rows depend on which app variant MApp.appName holds.
 */
package com.ralletix.ma.module.base.config;

import android.annotation.SuppressLint;

import com.qualelin.ma.util.java.bean.KVMap;
import com.ralletix.ma.module.base.AppNameEnum;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class AppConfig {
    /**
     * Shared cache for the rest of the app; values are put under the upper-cased category and key,
     * so "LogProperties"/"Level" must be looked up as "LOGPROPERTIES"/"LEVEL".
     */
    public static KVMap<String, String> mConfig = new KVMap<>();
    /**
     * Stays null until doInit runs; save checks it to initialise lazily.
     */
    private static DBUtil<AppConfigBean> util;

    public static boolean doInit() {
        util = new DBUtil<>(AppConfigBean.class, AppPath.DB_CONFIG.toString());
        int dbResult = DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(), AppConfigBean.class);
        // Defaults are inserted only when the check returns 1; any other result leaves the table
        // untouched here.
        if (dbResult == 1) {
            util.insert(getDefaultValueSqls());
            AppLog.debug(AppConfig.class, "[AppConfig]更新默认值完成");
        }

        // Clearing first makes a repeated doInit drop entries that are no longer in the table,
        // rather than keeping stale ones.
        mConfig.clear();
        List<AppConfigBean> list = util.getBeanList(null, null);

        for (AppConfigBean bean : list) {
            String category = bean.getCategory();
            String key = bean.getKey();
            String value = bean.getValue();

            // A row with a null or empty category or key cannot be addressed by name, so it is
            // skipped instead of being stored under an empty name.
            if (category == null || "".equals(category) || key == null || "".equals(key)) {
                continue;
            }

            // A null value becomes an empty string, so the entry still exists in the map.
            if (value == null) {
                value = "";
            }

            mConfig.puts(value, category.toUpperCase(), key.toUpperCase());
        }

        AppLog.debug(AppConfig.class, "------初始化AppConfig完成------");
        // Returns false when no usable row was loaded, for example when the table is empty or
        // every row lacks a category or key.
        return mConfig.size() > 0;
    }

    /**
     * Persists one setting and keeps the cache in step; the map is updated only when util.save
     * reports success, so a failed write leaves the old cached value in place.
     */
    public static boolean save(String category, String key, String value) {
        if (util == null) {
            doInit();
        }

        boolean result = util.save(new AppConfigBean(category, key, value));

        if (result) {
            mConfig.puts(value, category.toUpperCase(), key.toUpperCase());
        }
        return result;
    }

    /**
     * Returns beans, not SQL text; each bean holds category, key, value and a description, and
     * doInit inserts the whole list as seed rows.
     */
    public static List<AppConfigBean> getDefaultValueSqls() {
        // Decides the variant-dependent defaults for TV_IsOnLine and TV_OnLineConfig_DMI further
        // down.
        boolean isPublicInspectVer = (MApp.appName == AppNameEnum.SCMAPublicInspect);

        List<AppConfigBean> list = new ArrayList<>();
        list.add(new AppConfigBean("LogProperties", "LimitSize", "1024000", "日志-每个日志文件的大小"));
        list.add(new AppConfigBean("LogProperties", "LimitCount", "20", "日志-日志文件的数量限制"));
        list.add(new AppConfigBean("LogProperties", "IsAppend", "true", "日志-是否Append"));
        list.add(new AppConfigBean("LogProperties", "Level", "debug", "日志-日志级别：test<debug<error"));
        //多媒体
        list.add(new AppConfigBean("Media", "IsLDCamera", "true", "多媒体-是否自定义相机，默认为true"));
        list.add(new AppConfigBean("Media", "IsMultiplePhoto", "true", "多媒体-是否多拍模式，默认为true"));
        list.add(new AppConfigBean("Media", "IsLDRecorder", "true", "多媒体-是否自定义录音机，默认为true"));
        list.add(new AppConfigBean("Media", "PhotoDefaultWH", "1024", "多媒体-图片默认宽高"));
        list.add(new AppConfigBean("Media", "PhotoMaxFileSize", "200", "多媒体-图片最大文件大小KB"));
        list.add(new AppConfigBean("Media", "SoundMaxFileSize", "100", ""));
        list.add(new AppConfigBean("Media", "IsUploadBlock", "true", "多媒体-是否分块上传"));
        list.add(new AppConfigBean("Media", "UploadBlockSize", "600", "多媒体-上传分块大小KB"));
        list.add(new AppConfigBean("Media", "MaxCount", "9", "多媒体-上报时多媒体最多选择数"));
        //坐标转换
        list.add(new AppConfigBean("CoordConvert", "Type", "G4", "坐标转换-类型"));
        // One string holding six numbers separated by '&'.
        list.add(new AppConfigBean("CoordConvert", "Param", "-507714.73223877&-3429601.5456543&-0.34367726488291756&1.193823778768293&249.90713&3.26", "坐标转换-参数"));
        list.add(new AppConfigBean("CoordConvert", "IsProjectSpecial", "false", "坐标转换-是否项目特殊处理"));
        list.add(new AppConfigBean("CoordConvert", "ProjectSpecialMethod", "gpsToTianDiTu", "坐标转换-项目特殊处理方法"));
        //Home
        list.add(new AppConfigBean("Statistic", "Interval", "60", "统计-刷新间隔(秒)"));
        list.add(new AppConfigBean("Home", "DateRange", "thisMonth", "Home-统计时间范围：today、thisWeek、thisMonth中选一"));
        //Server
        list.add(new AppConfigBean("Server", "IsEncryUrl", "false", "是否加密请求串"));
        list.add(new AppConfigBean("Server", "PosUploadDelay", "60000", "坐标上传请求的间隔（60秒上传一次) ms"));
        list.add(new AppConfigBean("Server", "PosGetDelay", "5000", "两个相邻坐标的时间间隔（默认5秒) ms"));
        list.add(new AppConfigBean("Server", "PosChangeDistance", "10", "移动距离范围不能小于10米"));
        list.add(new AppConfigBean("Server", "IsChangeDistance", "true", "是否开始检查位置移动距离范围"));
        list.add(new AppConfigBean("Server", "PosChangeTime", "600000", "检查位置时间（10分钟检查一次）"));
        list.add(new AppConfigBean("Server", "IsCheckTransboundary", "true", "是否开启越界检查"));
        // Map
        list.add(new AppConfigBean("Map", "DefaultLevel", "11", "地图-默认缩放级别"));
        // Two coordinates in a single value, separated by a comma.
        list.add(new AppConfigBean("Map", "DefaultCoord", "470000.1083490610,3900000.3492123401", "地图-默认坐标"));
        list.add(new AppConfigBean("Map", "MaxZoomLevel", "15", "地图-最大缩放级别"));
        list.add(new AppConfigBean("Map", "MinZoomLevel", "5", "地图-最小缩放级别"));
        list.add(new AppConfigBean("Map", "Region", "太湖新城", "地图-范围.暂用于互联网地图."));
        list.add(new AppConfigBean("Map", "LayerCode_MQ3B", "63", "地图-门前三包图层ID"));
        list.add(new AppConfigBean("Map", "Map_DataType", "FileCache", "地图-图层数据类型, 离线：FileCache，在线：Server"));
        list.add(new AppConfigBean("Map", "MapServer_Url", "http://192.168.10.242:6080/arcgis/rest/services/WuZhong/SCTHMap/MapServer/", "地图-服务地址"));
        list.add(new AppConfigBean("Map", "MapServer_Type", "ArcGis", "地图-服务的类型：ArcGis、GeoServer"));
        list.add(new AppConfigBean("Map", "Map_Tile_Suffix", ".jpg", "地图-瓦片图片的后缀"));
        list.add(new AppConfigBean("Map", "LayerServer_Url", "http://192.168.10.222:8399/arcgis/rest/services/QCMap/MapServer/", "地图-图层服务-地址"));
        list.add(new AppConfigBean("Map", "LayerServer_Type", "ArcGis", "地图-图层服务-类型：ArcGis、GeoServer. 如果使用GeoServer方式加载图层，需要配置SymbolServer_Url，用于下载symbol"));
        list.add(new AppConfigBean("Map", "LayerServer_Col_ObjectID", "id", "地图-图层服务-字段名ObjectID，geoserver时一般为id"));
        list.add(new AppConfigBean("Map", "LayerServer_Col_ObjCode", "objcode", "地图-图层服务-字段名ObjCode"));
        list.add(new AppConfigBean("Map", "LayerServer_Col_ObjName", "ObjName", "地图-图层服务-字段名ObjName"));
        list.add(new AppConfigBean("Map", "LayerServer_Col_Geom", "geom", "地图-图层服务-geometry对应的属性字段"));
        list.add(new AppConfigBean("Map", "LayerServer_WorkSpace", "CD", "地图-图层服务-工作空间名称，暂仅用于geoserver"));
        list.add(new AppConfigBean("Map", "LayerServer_User", "admin", "地图-图层服务-服务验证的用户名"));
        list.add(new AppConfigBean("Map", "LayerServer_Pwd", "<LAYER_SERVER_PASSWORD>", "地图-图层服务-服务验证的密码"));
        list.add(new AppConfigBean("Map", "Layer_ShowLevel", "5", "地图-图层显示级别"));
        list.add(new AppConfigBean("Map", "Layer_CityBaseID", "120", "地图-图层-基础地形图的图层ID，>=此ID的图层将被过滤"));
        list.add(new AppConfigBean("Map", "Layer_DataType", "DBCache", "地图-图层-数据类型:DBCache、Server、FileCache"));
        list.add(new AppConfigBean("Map", "Layer_LoadRangeType", "Rect", "地图-图层-加载范围方式：Rect、Grid"));
        list.add(new AppConfigBean("Map", "Symbol_Size", "50", "地图-图层-部件图标的期望大小"));
        list.add(new AppConfigBean("Map", "Symbol_Suffix", ".png", "地图-图层-图标后缀"));
        list.add(new AppConfigBean("Map", "Symbol_Unknow", "unknow", "地图-图层-未知图标"));
        list.add(new AppConfigBean("Map", "Symbol_Dir", "/storage/emulated/0/SCMAMap/symbol/", "地图-图标所在目录"));
        list.add(new AppConfigBean("Map", "Grid_Size", "50", "地图-图层-用于缓存数据的网格大小"));
        // Four comma-separated numbers held in one value.
        list.add(new AppConfigBean("Map", "Grid_MinMaxXY", "120,121,31,32", "地图-图层-计算网格用的最大最小XY"));
        list.add(new AppConfigBean("Map", "TestXY", "120.607610524797, 31.1942328629239", "地图-图层-用于演示的测试点"));
        list.add(new AppConfigBean("Map", "SymbolServer_Url", "http://192.168.10.222:8399/arcgis/rest/services/QCMap/MapServer/", "地图-图层-图标的服务url. 暂仅geoserver时使用."));
        list.add(new AppConfigBean("Map", "TV_IsEnable", "false", "地图-实景-是否启用"));
        list.add(new AppConfigBean("Map", "TV_IsPano", "false", "地图-实景-是否全景"));
        list.add(new AppConfigBean("Map", "TV_FullWidth", "5120", "地图-实景-全景图片的总宽"));
        list.add(new AppConfigBean("Map", "TV_FullHeight", "2560", "地图-实景-全景图片的总高"));
        list.add(new AppConfigBean("Map", "TV_BlackWidth", "0", "地图-实景-最后一列实景瓦片余留黑边的宽度"));
        list.add(new AppConfigBean("Map", "TV_IsFillBlackTile", "false", "地图-实景-是否需要填充最后一行纯黑瓦片"));
        // Stored as "true" only in the SCMAPublicInspect variant, otherwise "false".
        list.add(new AppConfigBean("Map", "TV_IsOnLine", String.valueOf(isPublicInspectVer), "地图-实景-是否使用在线数据"));
        // Five comma-separated fields as the description lists; outside the SCMAPublicInspect
        // variant the ip and tile port fields are empty, giving
        // ",27017,Image3DIndexService4,,DMI_Mobile".
        list.add(new AppConfigBean("Map", "TV_OnLineConfig_DMI", (isPublicInspectVer ? "192.168.10.242" : "") + ",27017,Image3DIndexService4," + (isPublicInspectVer ? "8011" : "") + ",DMI_Mobile", "地图-实景-在线数据配置-DMI，格式ip,station_Port,station_Db,tile_Port,tile_Dir"));
        // Same five-field layout as the DMI entry, with every field filled.
        list.add(new AppConfigBean("Map", "TV_OnLineConfig_360", "tv360.example,27017,Image3DIndexService2,36095,256_q60_new", "地图-实景-在线数据配置-360，格式ip,station_Port,station_Db,tile_Port,tile_Dir"));
        list.add(new AppConfigBean("Map", "TV_OnLineConfig_DataVer", "1", "地图-实景-在线数据配置-数据版本号，1-GetInfoByHttp， 2-GetInfoByCloud"));
        list.add(new AppConfigBean("Map", "TV_DataLevel", "4", "地图-实景-使用的数据级别"));
        list.add(new AppConfigBean("Map", "TV_IsNavEnable", "false", "地图-实景-是否启用实景导航"));
        return list;
    }
}
