package com.ralletix.ma.module.media;

/**
 * Display modes for media items; each constant's comment states what it allows.
 */
public enum MediaItemModel {
    Pick,//拍照、录音、录像模式(无播放功能)
    Pick_Single,//单独拍摄模式，无浏览，无新增
    Show,//查看模式(播放,浏览)
    Browse,//浏览模式(仅浏览)(浏览录音时自动播放)
    BrowsePick;//选择模式(仅浏览,点击图片返回)
}
