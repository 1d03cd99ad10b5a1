/*
 * Reads image records from the external MediaStore and groups them by bucket id into MediaBucket
 * objects. Each image also gets a thumbnail path taken from a separate thumbnail query.
 * getImagesBucketList builds this grouping once and then reuses it until a refresh is asked for.
 * The thumbnail map, the bucket map and the built flag are instance state shared by those steps.
 * Further queries look up an image id by path, a path by id, and audio album rows.
 */
package com.ralletix.ma.module.media.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ralletix.ma.module.media.bean.Image;
import com.ralletix.ma.module.media.bean.MediaBucket;
import com.ralletix.ma.util.tool.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PhotoProvider {
	/**
	 * Log tag; this is the simple name of the runtime class.
	 */
	final String TAG = getClass().getSimpleName();
	ContentResolver contentResolver;
	Context context;

	public PhotoProvider(Context context) {
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	// 缩略图列表
	SparseArray<String> thumbnailList = new SparseArray<String>();
	/**
	 * Filled by getAlbum, one map per album row, and never cleared, so each call appends a fresh
	 * copy of every album.
	 */
	List<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
	/**
	 * Fills thumbnailList from every thumbnail row and always closes the cursor; a query failure
	 * is logged, and the map keeps whatever rows were read before it.
	 */
	private void getThumbnail() {

		String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID,
				Thumbnails.DATA };
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, // Which
																							// columns
																							// to
																							// return
					null, // Return all Thumbnails
					null, // Selection args (none).
					null // sort order
					);
			getThumbnailColumnData(cursor);
		} catch (Exception e) {
			AppLog.error(getClass(), "[getThumbnail]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Keys each path by the id of the image it belongs to, so buildImagesBucketList can look
	 * thumbnails up by image id. Rows whose file is no longer on disk are dropped, and a later row
	 * for the same image id overwrites an earlier one.
	 */
	private void getThumbnailColumnData(Cursor cur) {
		if (cur.moveToFirst()) {
			int image_id;
			String image_path;
			int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(Thumbnails.DATA);

			do {
				// Get the field values
				image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);
				if(new File(image_path).exists()){
					thumbnailList.put(image_id, image_path);
				}
			} while (cur.moveToNext());
		}
	}

	/**
	 * Queries all external audio albums with no filter or ordering, and hands the cursor to
	 * getAlbumColumnData.
	 */
	void getAlbum() {
		String[] projection = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
				MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ALBUM_KEY, MediaStore.Audio.Albums.ARTIST,
				MediaStore.Audio.Albums.NUMBER_OF_SONGS };
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, // Which
																										// columns
																										// to
																										// return
					null, // Return all albums
					null, // Selection args (none).
					null);
			getAlbumColumnData(cursor);
		} catch (Exception e) {
			AppLog.error(getClass(), "[getAlbum]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Column indexes are looked up once, before the loop, and then reused for every row.
	 */
	private void getAlbumColumnData(Cursor cur) {
		if (cur.moveToFirst()) {
			int _id;
			String album;
			String albumArt;
			String albumKey;
			String artist;
			int numOfSongs;
			int id_column = cur.getColumnIndex(MediaStore.Audio.Albums._ID);
			int album_column = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
			int album_art_column = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
			int album_key_column = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);
			int artist_column = cur.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
			int number_of_songs_column = cur.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

			do {
				// Get the field values
				_id = cur.getInt(id_column);
				album = cur.getString(album_column);
				albumArt = cur.getString(album_art_column);
				albumKey = cur.getString(album_key_column);
				artist = cur.getString(artist_column);
				numOfSongs = cur.getInt(number_of_songs_column);
				// Every value is stored as a string, so the numeric id and song count are turned
				// into text here.
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("_id", _id + "");
				hash.put("album", album);
				hash.put("albumArt", albumArt);
				hash.put("albumKey", albumKey);
				hash.put("artist", artist);
				hash.put("numOfSongs", numOfSongs + "");

				albumList.add(hash);
			} while (cur.moveToNext());
		}
	}
	/**
	 * Returns the MediaStore _ID of the image whose DATA path exactly equals imagePath. The result
	 * is -1 for an empty path, for no matching row, or when the query fails.
	 */
	public int getIDByPath(String imagePath){
		if(TextUtils.isEmpty(imagePath)){
			return -1;
		}
		// 构造查询条件
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID}, 
					Images.Media.DATA + "=?", new String[]{imagePath}, null);
			// On a freshly opened cursor, moveToNext lands on the first row, and only that row is
			// read.
			if(cursor.moveToNext()){
				return cursor.getInt(0);
			}else{
				return -1;
			}
		} catch (Exception e) {
			AppLog.error(getClass(), "[getAlbum]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}
	/**
	 * Set to true once a build has run, which lets getImagesBucketList skip rebuilding on later
	 * calls.
	 */
	boolean hasBuildImagesBucketList = false;
	// 图片分组列表，Key为bucket_id
	HashMap<String, MediaBucket<Image>> bucketList = new HashMap<String, MediaBucket<Image>>();

	/**
	 * Loads thumbnails first so that thumbnailList is ready when each Image is created. Then it
	 * walks every external image row and adds each kept image to the bucket named by its
	 * BUCKET_ID. Buckets only grow here, so the caller clears bucketList beforehand.
	 */
	void buildImagesBucketList() {
		getThumbnail();
		String columns[] = new String[] { Media._ID, Media.BUCKET_ID, Media.DATA, Media.DISPLAY_NAME, Media.SIZE,
				Media.BUCKET_DISPLAY_NAME, Media.MIME_TYPE, Media.DATE_ADDED };
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, columns, // Which
																				// columns
																				// to
																				// return
					null, // Return all image files
					null, // Selection args (none).
					null // Ordering
					);
			// An empty result skips the whole loop and leaves bucketList as it was.
			if (cursor.moveToFirst()) {
				// 获取指定列的索引
				int photoIDIndex = cursor.getColumnIndexOrThrow(Media._ID);
				int photoPathIndex = cursor.getColumnIndexOrThrow(Media.DATA);
				int photoNameIndex = cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME);
				int photoSizeIndex = cursor.getColumnIndexOrThrow(Media.SIZE);
				int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);
				int mimeTypeIndex = cursor.getColumnIndexOrThrow(Media.MIME_TYPE);
				int modifyDataIndex = cursor.getColumnIndexOrThrow(Media.DATE_ADDED);
				
				int _id;
				String path;
				String bucketName;
				String bucketId;
				String name;
				String mime;
				long size;
				long time;
				// Inside this do-while, continue jumps to the moveToNext test, so a skipped row
				// still moves the cursor on.
				do {
					path = cursor.getString(photoPathIndex);
					// 跳过路径中含SCMA标记的图片
					if (path != null) {
						// Rows with a null path, paths marked as SCMA stamped-and-scaled or
						// SCMAMap, and files missing from disk are all left out.
						if (path.contains("SCMA") && path.contains("StampedAndScaled")) { 
							continue;
						}
						if (path.contains("SCMAMap")) {
							continue;
						}
						// 过滤文件不存在
						if(!new File(path).exists()){
							continue;
						}
					} else {
						continue;
					}
					_id = cursor.getInt(photoIDIndex);
					size = cursor.getLong(photoSizeIndex);
					bucketName = cursor.getString(bucketDisplayNameIndex);
					bucketId = cursor.getString(bucketIdIndex);
					name = cursor.getString(photoNameIndex);
					mime = cursor.getString(mimeTypeIndex);
					time = cursor.getLong(modifyDataIndex);
					// A bucket is created the first time its id appears, and it takes that row's
					// display name.
					MediaBucket<Image> bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new MediaBucket<Image>();
						bucketList.put(bucketId, bucket);
						bucket.id = bucketId;
						bucket.mediaList = new ArrayList<Image>();
						bucket.bucketName = bucketName;
					}

					// count and mediaList grow together, so count equals the number of images that
					// passed the filters.
					bucket.count += 1;
					// If no thumbnail was found for this id, the SparseArray lookup yields null
					// and the Image holds no thumbnail path.
					Image imageItem = new Image(_id, path, thumbnailList.get(_id), name, mime, size, time);
					bucket.mediaList.add(imageItem);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLog.error(getClass(), "[buildImagesBucketList]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The flag is set even when the query threw, so a later call without refresh returns
		// whatever was collected.
		hasBuildImagesBucketList = true;
	}

	/**
	 * 
	 * 功能描述：获得图片分组列表
	 * 
	 * @param refresh
	 *            true：强制刷新
	 */
	public ArrayList<MediaBucket<Image>> getImagesBucketList(boolean refresh) {
		// 判断是否需要刷新图片列表
		if (refresh || (!refresh && !hasBuildImagesBucketList)) {
			// Both maps are cleared before the rebuild, because buildImagesBucketList and
			// getThumbnail only add entries to them.
			bucketList.clear();
			thumbnailList.clear();
			buildImagesBucketList();
		}
		// Returns a new list, so callers can change it without touching the cache. The order of
		// buckets follows HashMap iteration.
		ArrayList<MediaBucket<Image>> tmpList = new ArrayList<MediaBucket<Image>>();
		Iterator<Entry<String, MediaBucket<Image>>> itr = bucketList.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, MediaBucket<Image>> entry = itr.next();
			tmpList.add(entry.getValue());
		}
		return tmpList;
	}

	/**
	 * Looks up the DATA path for one image id passed as a string. It returns null when the query
	 * yields no cursor, and the path stays null if reading the row fails.
	 */
	String getOriginalImagePath(String image_id) {
		Log.i(TAG, "---(^o^)----" + image_id);
		String path = null;
		String[] projection = { Images.Media._ID, Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, projection, // Which
																							// columns
																							// to
																							// return
					Images.Media._ID + "=?", // Only the given image
					new String[] { image_id },
					null);
			if (cursor != null) {
				cursor.moveToFirst();
				int column_index = cursor.getColumnIndex(Images.Media.DATA);
				path = cursor.getString(column_index);

			}
		} catch (Exception e) {
			AppLog.error(getClass(), "[getOriginalImagePath]" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
