/*
 * Reads videos from MediaStore's external content. getList walks every row, newest first, and
 * groups the videos into buckets keyed by bucket ID; getSingleVideo reads one URI. Both share
 * parseCursor, which skips rows whose file is gone from disk. Both log any error, close the cursor
 * in finally and return what they have gathered.
 */
package com.ralletix.ma.module.media.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import com.ralletix.ma.module.media.bean.Image;
import com.ralletix.ma.module.media.bean.MediaBucket;
import com.ralletix.ma.module.media.bean.Video;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.util.tool.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 从MediaStore读取视频, 按相册分组
 */
public class VideoProvider implements AbstructProvider {
	/**
	 * Both queries ask for these same columns, which parseCursor and the bucket code read by name.
	 */
	private static final String[] COLUMNS = { Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.MIME_TYPE, Media.SIZE,
			Media.DATE_ADDED, Media.DURATION, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME };
	private Context context;

	public VideoProvider(Context context) {
		this.context = context;
	}

	@Override
	public ArrayList<MediaBucket<Image>> getList() {
		// Insertion order keeps the buckets in the order their first video, and so their newest
		// video, appears.
		LinkedHashMap<String, MediaBucket<Image>> buckets = new LinkedHashMap<String, MediaBucket<Image>>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null,
					Media.DATE_ADDED + " desc");
			// query may return null, which leads to an empty list.
			while (cursor != null && cursor.moveToNext()) {
				Video video = parseCursor(cursor);
				if (video == null) {
					// Rows with missing files are skipped, so they are neither listed nor counted.
					continue;
				}
				String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_ID));
				MediaBucket<Image> bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new MediaBucket<Image>();
					bucket.id = bucketId;
					bucket.bucketName = cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
					bucket.mediaList = new ArrayList<Image>();
					buckets.put(bucketId, bucket);
				}
				// For buckets built here, count stays equal to the size of mediaList.
				bucket.count += 1;
				bucket.mediaList.add(video);
			}
		} catch (Exception e) {
			// An error stops the scan, but the buckets filled so far are still returned.
			AppLog.error(getClass(), "[getList]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<MediaBucket<Image>>(buckets.values());
	}

	/**
	 * 读取uri对应的视频, 没有时返回null
	 */
	public Video getSingleVideo(Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, COLUMNS, null, null, null);
			// Only the first row is read; an empty cursor falls through to null.
			if (cursor != null && cursor.moveToFirst()) {
				return parseCursor(cursor);
			}
		} catch (Exception e) {
			AppLog.error(getClass(), "[getSingleVideo]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 文件不存在时返回null
	 */
	private static Video parseCursor(Cursor cursor) {
		// Columns are looked up by name; a missing column throws IllegalArgumentException, which
		// the calling method catches.
		String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
		// Checking the file on disk drops MediaStore entries whose file no longer exists.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		String name = cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
		String mime = cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE));
		long size = cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE));
		long date = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_ADDED));
		long duration = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DURATION));
		// Video hands its arguments on in its own order: (title, mimeType, path, size, date) reach
		// Image as (displayName, mimeType, path, size, date).
		Video video = new Video(cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID)), name, mime, path, size, duration, date);
		// Videos are tagged VIDEO, as SoundProvider tags its sounds VOICE.
		video.setType(MediaType.VIDEO.typeID());
		return video;
	}
}
