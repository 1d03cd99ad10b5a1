/*
 * Lists audio files from the external MediaStore files table and turns each row into a Sound
 * through one shared parser. That parser also serves the two single-item lookups, by content Uri
 * and by exact path. Rows whose path is empty or whose file is missing, and rows the parser fails
 * on, give no Sound.
 */
package com.ralletix.ma.module.media.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.module.media.bean.Sound;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.util.tool.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoundProvider implements AbstructProvider {
	private Context context;

	public SoundProvider(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when context is null or the query gives no cursor, and otherwise a list that
	 * may be empty. Rows come in descending _id order. If an exception is thrown partway, it is
	 * logged and the rows gathered so far are returned.
	 */
	@Override
	public List<Sound> getList() {
		List<Sound> list = null;
		if (context != null) {
			Cursor cursor = null;
			try {
				// The filter takes AMR files from anywhere, but MP3 files only when their path
				// contains the app media directory. Both MIME types come from the extension map.
				cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
						null,
						"mime_type = ? or (_data like ? and mime_type = ?)",
						new String[] {
								MimeTypeMap.getSingleton().getMimeTypeFromExtension("amr"),
								"%" + AppPath.MEDIADIR.toString() + "%",
								MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3") 
						},
						MediaStore.Files.FileColumns._ID + " desc");
				if (cursor != null) {
					list = new ArrayList<Sound>();
					while (cursor.moveToNext()) {
						Sound sound = parseCursor(cursor);
						if(null != sound){
							list.add(sound);
						}
					}
				}
			} catch (Exception e) {
				AppLog.error(getClass(), "[getList]" + e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Reads only the first row behind uri. It returns null when there is no row, when parsing
	 * fails, or when the query throws.
	 */
	public static Sound getSingleSound(Context context, Uri uri) {
		Sound sound = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				sound = parseCursor(cursor);
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			AppLog.error(SoundProvider.class, "[getSingleSound]" + msg, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sound;
	}

	/**
	 * Matches the _data column exactly against path, and parses only the first matching row.
	 */
	public static Sound getSingleSoundByPath(Context context, String path) {
		Sound sound = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
					"_data = ?", new String[] { path }, null);
			if (cursor != null && cursor.moveToNext()) {
				sound = parseCursor(cursor);
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			AppLog.error(SoundProvider.class, "[getSingleSound]" + msg, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sound;
	}

	/**
	 * Each column is looked up with getColumnIndexOrThrow, so a cursor without a "duration" column
	 * makes this throw. That exception is caught and logged, and null is returned. Every Sound
	 * built here is marked with the VOICE type id.
	 */
	private static Sound parseCursor(Cursor cursor) {
		Sound sound = null;
		try {
			int id = cursor
					.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
			String name = cursor
					.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));

			String mime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
			// The duration is read as an int and then widened to long.
			long duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
			long size = cursor
					.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
			long createdate = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				// With no display name, the last part of the path is used instead, so "/x/a.amr"
				// is named "a.amr".
				if(TextUtils.isEmpty(name)){
					name = new File(path).getName();
				}
				sound = new Sound(id, path, name, mime, duration, size, createdate);
				sound.setType(MediaType.VOICE.typeID());
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			AppLog.error(SoundProvider.class, "[parseCursor]出错：" + msg, e);
		}
		return sound;
	}
}
