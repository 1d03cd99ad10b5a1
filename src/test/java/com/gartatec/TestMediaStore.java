/*
 * Stands in for the device's MediaStore in the tests. install maps the extensions jpg, png, mp4,
 * amr and mp3 to their MIME types. It then registers a new provider under MediaStore.AUTHORITY,
 * whose onCreate builds the tables. Tests add rows with add and addThumbnail. query, update and
 * delete turn the uri into a table and row filter through source, then AND in the caller's
 * selection. A "scan_file" call or an insert adds a row for the given path.
 */
package com.gartatec;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMimeTypeMap;

import java.io.File;
import java.util.List;

/**
 * The device's MediaStore, which Robolectric lacks: a provider for authority "media" that keeps
 * rows for the files the tests add, in an in-memory SQLite table, and answers queries, inserts,
 * deletes and "scan_file" calls on them.
 */
public class TestMediaStore extends ContentProvider {
	/**
	 * An in-memory database, so each installed provider starts with empty tables.
	 */
	private SQLiteDatabase db;
	/** The last cursor handed out, so a test can see that it was closed. */
	public static Cursor lastQuery;

	public static TestMediaStore install() {
		// Without these mappings the MIME type comes back null, and add files the row as media
		// type 0 under the generic files uri.
		ShadowMimeTypeMap types = Shadows.shadowOf(MimeTypeMap.getSingleton());
		types.addExtensionMimeTypeMapping("jpg", "image/jpeg");
		types.addExtensionMimeTypeMapping("png", "image/png");
		types.addExtensionMimeTypeMapping("mp4", "video/mp4");
		types.addExtensionMimeTypeMapping("amr", "audio/amr");
		types.addExtensionMimeTypeMapping("mp3", "audio/mpeg");
		return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// A null path makes SQLiteDatabase create an in-memory database.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
				+ " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, media_type INTEGER,"
				+ " album TEXT, artist TEXT)");
		db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id INTEGER,"
				+ " video_id INTEGER, _data TEXT, kind INTEGER)");
		return true;
	}

	/** Adds a file of the device as MediaStore would after scanning it; returns its uri. */
	public Uri add(File file, long durationMs) {
		// Example: ".../DCIM/Camera/A.JPG" gives "jpg", then "image/jpeg", then type 1.
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		// These codes match MediaStore's media_type values: 1 image, 2 audio, 3 video, 0 other.
		int type = mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0;
		ContentValues v = new ContentValues();
		v.put("_data", file.getPath());
		v.put("_display_name", file.getName());
		// Only the last extension is removed: "clip.mp4" becomes "clip" and "a.b.c" becomes "a.b".
		v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
		v.put("mime_type", mime);
		v.put("_size", file.length());
		// MediaStore dates are in seconds, so the milliseconds from lastModified are divided by
		// 1000.
		v.put("date_added", file.lastModified() / 1000);
		v.put("date_modified", file.lastModified() / 1000);
		// Files in the same folder share the hash of the parent path, so they form one bucket.
		v.put("bucket_id", String.valueOf(file.getParent().hashCode()));
		v.put("bucket_display_name", file.getParentFile().getName());
		v.put("duration", durationMs);
		v.put("media_type", type);
		v.put("album", file.getParentFile().getName());
		v.put("artist", "device");
		long id = db.insert("files", null, v);
		String volume = type == 1 ? "images" : type == 2 ? "audio" : type == 3 ? "video" : null;
		return volume == null ? MediaStore.Files.getContentUri("external", id)
				: Uri.parse("content://media/external/" + volume + "/media/" + id);
	}

	/** Adds the thumbnail file of an image or video row. */
	public void addThumbnail(Uri media, File thumbnail) {
		ContentValues v = new ContentValues();
		// The id is the uri's last segment, and the column is chosen by whether "/video/" is in
		// the path.
		v.put(media.getPath().contains("/video/") ? "video_id" : "image_id", ContentUris.parseId(media));
		v.put("_data", thumbnail.getPath());
		v.put("kind", MediaStore.Images.Thumbnails.MINI_KIND);
		db.insert("thumbnails", null, v);
	}

	/** The table and the rows that a uri names. */
	private String[] source(Uri uri) {
		List<String> seg = uri.getPathSegments();
		String kind = seg.size() > 1 ? seg.get(1) : "file";
		String table = "files";
		String where = "1=1";
		// A thumbnails uri reads the thumbnails table, limited to video or image thumbnails by the
		// kind segment.
		if (seg.size() > 2 && seg.get(2).equals("thumbnails")) {
			table = "thumbnails";
			where = kind.equals("video") ? "video_id IS NOT NULL" : "image_id IS NOT NULL";
		} else if (seg.size() > 2 && seg.get(2).equals("albums")) {
			// Albums are built from audio rows (media_type 2) grouped by album; each album's _id
			// is its smallest row id and its album_art is NULL.
			table = "(SELECT min(_id) AS _id, album, NULL AS album_art, album AS album_key, artist,"
					+ " count(*) AS numsongs FROM files WHERE media_type=2 GROUP BY album)";
		} else if (!kind.equals("file")) {
			where = "media_type=" + (kind.equals("images") ? 1 : kind.equals("audio") ? 2 : 3);
		}
		String last = uri.getLastPathSegment();
		// A numeric last segment narrows to that _id; for albums this is the derived min(_id).
		if (last != null && last.matches("\\d+")) {
			where += " AND _id=" + last;
		}
		return new String[] { table, where };
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] src = source(uri);
		// The parentheses keep an OR in the caller's selection from escaping the uri's filter. For
		// example, "a=1 OR b=2" becomes "media_type=1 AND (a=1 OR b=2)".
		String sel = src[1] + (selection == null ? "" : " AND (" + selection + ")");
		// Kept in lastQuery so a test can check later that this cursor was closed.
		lastQuery = db.query(src[0], projection, sel, args, null, null, sortOrder);
		return lastQuery;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The uri and every value but _data are ignored; the new row always has duration 0.
		return add(new File(values.getAsString("_data")), 0);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String[] src = source(uri);
		return db.delete(src[0], src[1] + (selection == null ? "" : " AND (" + selection + ")"), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		String[] src = source(uri);
		return db.update(src[0], values, src[1] + (selection == null ? "" : " AND (" + selection + ")"), args);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// "scan_file" treats arg as a file path and puts the new row's uri under
		// Intent.EXTRA_STREAM. Any other method gets an empty Bundle.
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg), 0));
		}
		return out;
	}
}
