/*
 * Static helpers that launch system intents to pick audio, record sound, capture video or take a
 * photo, each tagged with a request code. The same codes let the caller's result handler tell
 * which request came back. Other helpers keep the MediaStore in step with files on disk and open
 * files in an external viewer. The delete methods remove the MediaStore row and then the file, and
 * insertPhoto adds a row only for a path not already indexed.
 */
package com.ralletix.ma.util.tool.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.app.AppUtil;

import java.io.File;

public class MediaTool {
	
    /**
     * These codes identify which launch a result belongs to, so the six values must stay distinct.
     */
    public static final int RequestCode_TakePhoto = 1; // 拍照的请求码
    public static final int RequestCode_TakeVideo = 2; // 拍摄视频的请求码
    public static final int RequestCode_RecordSound = 3; // 录音的请求码

    public static final int RequestCode_PickPhoto = 4; // 选择图片的请求码
    public static final int RequestCode_PickVideo = 5; // 选择视频的请求码
    public static final int RequestCode_PickSound = 6; // 选择音频的请求码
	
	/**
	 * Unlike the other launchers, this one takes an Activity and calls startActivityForResult
	 * directly.
	 */
	public static void pickSound(Activity from) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
		intent.setType("audio/*"); //选择音频
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		from.startActivityForResult(intent, MediaTool.RequestCode_PickSound); 
	}
	
	/*
	 * MediaStore.Audio.Media.RECORD_SOUND_ACTION =  "android.provider.MediaStore.RECORD_SOUND"
	 */
	public static void recordSound(Object from, long maxLimitSizeBytes) {
	    Intent recordSound = new Intent();
	    recordSound.setAction(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	    // The byte cap is set only when positive; otherwise the recorder keeps its own limits.
	    if (maxLimitSizeBytes > 0) {
	    	recordSound.putExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES, maxLimitSizeBytes);
	    }
	    AppUtil.startActivity(from, null, recordSound, RequestCode_RecordSound);
	}
	
	public static void takeVideo(Object from, long maxLimitSizeBytes) {
	    Intent takeVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	    // 0:低清晰度, 1:高清晰度
	    takeVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    // The size limit and the 30-second duration limit are exclusive: a positive size leaves no
	    // duration cap.
	    if (maxLimitSizeBytes > 0) {
	    	takeVideo.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxLimitSizeBytes);
	    } else {
	    	takeVideo.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30); // 设置时长，按秒，这里限制30秒
	    }
	    AppUtil.startActivity(from, null, takeVideo, RequestCode_TakeVideo);
	}

	public static void takePhoto(Object from, String path) {
	    Intent takePhoto = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    takePhoto.putExtra("return-data", false);
	    // The camera writes the full image to this file URI; "return-data" false asks it not to
	    // return inline bitmap data.
	    takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
	    AppUtil.startActivity(from, null, takePhoto, RequestCode_TakePhoto);
	}
	
	/**
	 * There is no empty-path check here. A null path throws, is caught, and gives false. True only
	 * means no exception occurred, since File.delete's result is not checked.
	 */
	public static boolean deletePhoto(Context context, String path) {
		try {
			File file = new File(path);
		    context.getContentResolver().delete(
		    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		    		MediaStore.Images.Media.DATA + "=?",
		            new String[] { path });
		    file.delete();
		    AppLog.debug(MediaTool.class, "deletePhoto[" + path + "]");
		} catch (Exception e) {
			AppLog.error(MediaTool.class, "deletePhoto[" + path + "]失败", e);
			return false;
		}
		return true;
	}
	
	public static boolean deleteSound(Context context, String path) {
		try {
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			File file = new File(path);
		    context.getContentResolver().delete(
		            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		            MediaStore.Audio.Media.DATA + "=?", new String[] { path });
		    file.delete();
		    AppLog.debug(MediaTool.class, "deleteSound[" + path + "]");
		} catch (Exception e) {
			AppLog.error(MediaTool.class, "deleteSound[" + path + "]失败", e);
			return false;
		}
		return true;
	}
	
	public static boolean deleteVideo(Context context, String path) {
		try {
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			File file = new File(path);
		    context.getContentResolver().delete(
		            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
		            MediaStore.Video.Media.DATA + "=?", new String[] { path });
		    file.delete();
		    AppLog.debug(MediaTool.class, "deleteVideo[" + path + "]");
		} catch (Exception e) {
			AppLog.error(MediaTool.class, "deleteVideo[" + path + "]失败", e);
			return false;
		}
		return true;
	}
	
	public static boolean insertPhoto(Context context, String photoPath) {
	    try {
	        ContentResolver cr = context.getContentResolver();
	        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
	                MediaStore.Images.Media.DATA + "=?", new String[] { photoPath }, null);
	        // A null cursor or an empty result both count as not indexed, and only then is a row
	        // inserted, which prevents duplicates. SIZE is the file length in bytes.
	        if (cursor == null || !cursor.moveToFirst()) {
	            ContentValues values = new ContentValues();
	            File photoFile = new File(photoPath);
	            values.put(MediaStore.Images.Media.TITLE, photoFile.getName());
	            values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFile.getName());
	            values.put(MediaStore.Images.Media.SIZE, photoFile.length());
	            values.put(MediaStore.Images.Media.DATA, photoPath);
	            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        }
	        // The cursor is closed on both branches. True is returned even if insert produced no
	        // row, since its result is not checked.
	        if (cursor != null) {
	            cursor.close();
	        }
	        return true;
	    } catch (Exception e) {
	    	AppLog.error(MediaTool.class, "[insertPhoto] 将图片[" + photoPath + "]插入多媒体库", e);
	    }
	    return false;
	}

	public static void scanMedia(Context context, String mediaPath) {
	    try {
	        // The file URI is built by prefixing the path, so an absolute path is expected. The
	        // broadcast asks the system media scanner to index that file.
	        Uri photoUri = Uri.parse("file://" + mediaPath);
	        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
	    } catch (Exception e) {
	    }
	}
	public static String getMimeType(String url) {
	    String type = null;
	    // An unknown or missing extension yields a null MIME type.
	    String filePath = MimeTypeMap.getFileExtensionFromUrl(url);
	    if (filePath != null) {
	        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath);
	    }
	    return type;
	}
	public static void openMedia(Context context, File photoFile, String type) {
	    try {
	        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
	        mediaIntent.setDataAndType(Uri.fromFile(photoFile), type);
	        // resolveActivity checks that a handler exists before launching, which avoids
	        // ActivityNotFoundException. The toast mentions video whatever the type.
	        if (mediaIntent.resolveActivity(context.getPackageManager()) != null) {
	        	context.startActivity(mediaIntent);
	        } else {
	        	Toast.makeText(context, "没有播放该视频格式的播放器，请下载播放器", Toast.LENGTH_LONG).show();
	        }
	    } catch (Exception e) {
	        Toast.makeText(context, "打开多媒体失败.", Toast.LENGTH_SHORT).show();
	        String filePath = photoFile.getPath();
	        AppLog.error(MediaTool.class, "打开多媒体[" + filePath + "]失败", e);
	    }
	}
	public static void openFile(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets this start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            String filePath = file.getPath();
            String fileExt = MimeTypeMap.getFileExtensionFromUrl(filePath);
            // The type is null for an unknown extension. There is no resolve check here, so a
            // missing handler throws and ends in the toast below.
            String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
            intent.setDataAndType(Uri.fromFile(file), fileType);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "打开文件失败.", Toast.LENGTH_SHORT).show();
            String filePath = file.getPath();
            AppLog.error(MediaTool.class, "打开文件[" + filePath + "]失败", e);
        }
    }
}
