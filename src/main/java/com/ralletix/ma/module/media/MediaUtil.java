/*
 * Static helpers that launch camera, recorder and player activities, then turn the Intents they
 * return into MediaBean lists merged into a caller's media list and MediaOperateGrid.
 * onActivityResult dispatches on the request code to parsePhotoIntent, parseVideoIntent,
 * parseSoundIntent or resultPick, then refreshes the grid. Photos pass through scalePhotoByConfig
 * and then timeStampByConfig before they are listed. The static photoPath and photoTime are shared
 * between takePhoto's system-camera branch and parsePhotoIntent, so one capture must be parsed
 * before the next is started. Photos whose names carry the map-screenshot prefix are exempt from
 * resultPick's replacement of a type.
 */
package com.ralletix.ma.module.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.module.camera.CameraOptions;
import com.ralletix.ma.module.camera.CameraResult;
import com.ralletix.ma.module.camera.ui.CameraActivity;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.Sound;
import com.ralletix.ma.module.media.bean.Video;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.module.media.provider.PhotoProvider;
import com.ralletix.ma.module.media.provider.SoundProvider;
import com.ralletix.ma.module.media.provider.VideoProvider;
import com.ralletix.ma.module.media.video.VideoPlayer;
import com.ralletix.ma.module.media.view.MediaOperateGrid;
import com.ralletix.ma.module.media.activity.MediaBrowseActivity;
import com.ralletix.ma.module.media.activity.MediaPickActivity;
import com.ralletix.ma.module.recorder.RecoderActivity;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.Convert;
import com.ralletix.ma.util.tool.FileTool;
import com.ralletix.ma.util.tool.app.AppTime;
import com.ralletix.ma.util.tool.app.AppUtil;
import com.ralletix.ma.util.tool.media.BmpTool;
import com.ralletix.ma.util.tool.media.MediaTool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class MediaUtil extends MediaTool {
	/**
	 * Marks map screenshots: saveMapScreenShot puts it in file names, and resultPick never removes
	 * or replaces photos whose name starts with it.
	 */
	public static final String Prefix_Map_Photo = "map_screen_shot_";
	/**
	 * Expected output file of the last system-camera shot; parsePhotoIntent may swap it for the
	 * media store's newest image path.
	 */
	private static String photoPath = "";
	/**
	 * Time in ms just after the system camera was launched; 0 means unset, and parsePhotoIntent
	 * resets it to 0 once a shot is accepted.
	 */
	private static long photoTime = 0L;

	/**
	 * Picks a handler from the type parsed from the file name: video and voice go to the built-in
	 * player, voice as audio only. Other known types are opened by intent type, and unknown ones
	 * as a plain file.
	 */
	public static void openMedia(Context context, File f) {
		MediaType mt = MediaType.parseByFile(f.getName());
		if (mt == MediaType.VIDEO || mt == MediaType.VOICE) {
			openVideo(context, f, mt == MediaType.VOICE);
		} else {
			String type = mt.getIntentType();
			// An empty intent type means the type was not recognized.
			if (!"".equals(type)) {
				openMedia(context, f, type);
			} else {
				String path = f.getPath();
				AppLog.debug(MediaTool.class, "未识别多媒体["
						+ path
						+ "]类型，使用File方式打开");
				openFile(context, f);
			}
		}
	}

	/**
	 * The player reads the path from the "filepath" extra and the audio-only flag from "voice".
	 */
	public static void openVideo(Context context, File f, boolean audioOnly) {
		Intent intent = new Intent(context, VideoPlayer.class);
		intent.putExtra("filepath", f.getPath());
		intent.putExtra("voice", audioOnly);
		context.startActivity(intent);
	}

	/**
	 * Only maxMs reaches the recorder, as its duration extra; the result comes back under the
	 * record-sound request code.
	 */
	public static void recordSound(Object startObj, long maxSize, long maxMs) {
		AppUtil.startActivity(startObj, RecoderActivity.class,
				new Intent().putExtra(RecoderActivity.RECODER_DURATION, maxMs), RequestCode_RecordSound);
	}

	/**
	 * 拍照
	 * 
	 * @param startObj
	 * @param defaultWH
	 */
	public static void takePhoto(Object startObj, int defaultWH) {
		// The config flag (default true) selects the in-app CameraActivity, which answers with a
		// CameraResult extra. Otherwise the system camera is used, and parsePhotoIntent must later
		// reconcile its output with photoPath.
		if (AppConfig.mConfig.getBoolean(true,
				AppConfigC.MEDIA.toString(),
				AppConfigK.MEDIA_ISLDCAMERA.toString())) {
			boolean isMultiplePhoto = AppConfig.mConfig.getBoolean(true,
					AppConfigC.MEDIA.toString(),
					AppConfigK.MEDIA_ISMULTIPLEPHOTO.toString());
			Intent intent = new Intent();
			intent.putExtra("CameraOptions", new CameraOptions(
					RequestCode_TakePhoto, AppPath.CAMERADIR.toString(),
					isMultiplePhoto, defaultWH));
			AppUtil.startActivity(startObj, CameraActivity.class, intent,
					RequestCode_TakePhoto);
		} else {
			// Camera directory, plus the current time in compact form, plus ".jpg".
			photoPath = AppPath.CAMERADIR.toString()
					+ Convert.toCompactStr(new Date()) + ".jpg";
			takePhoto(startObj, photoPath);
			// Stamped after the launch call, so any media-store image modified later than this
			// counts as belonging to this shot.
			photoTime = Calendar.getInstance().getTimeInMillis();
		}
	}

	/**
	 * With a "sounds" extra, each path becomes a VOICE bean holding only a file. Otherwise a
	 * single bean is built from the data URI, which requires data to be non-null.
	 */
	public static ArrayList<MediaBean> parseSoundIntent(Context context,
			Intent data) {
		ArrayList<MediaBean> retval = new ArrayList<MediaBean>();
		if (data != null && data.hasExtra("sounds")) {
			ArrayList<String> sounds = data.getStringArrayListExtra("sounds");
			for (String file : sounds) {
				MediaBean media = new MediaBean();
				media.setType(MediaType.VOICE.typeID());
				media.setFile(file);
				retval.add(media);
			}
		} else {
			Uri uri = data.getData();
			String f = FileTool.parseUri(context, uri);
			MediaBean media = new MediaBean();
			media.setType(MediaType.VOICE.typeID());
			// The URI is kept so onActivityResult can look the sound up by content URI when the
			// scheme is not "file".
			media.setUrl(uri.toString());
			media.setFile(f);
			retval.add(media);
		}
		return retval;
	}

	/**
	 * Mirrors parseSoundIntent, but in the URI branch a bean is added only if the resolved file
	 * exists, so the list can be empty.
	 */
	public static ArrayList<MediaBean> parseVideoIntent(Context context,
			Intent data) {
		ArrayList<MediaBean> retval = new ArrayList<MediaBean>();
		if (data != null && data.hasExtra("videos")) {
			ArrayList<String> videos = data.getStringArrayListExtra("videos");
			for (String file : videos) {
				MediaBean media = new MediaBean();
				media.setType(MediaType.VIDEO.typeID());
				media.setFile(file);
				retval.add(media);
			}
		} else {
			Uri uri = data.getData();
			String f = FileTool.parseUri(context, uri);
			File file = new File(f);
			if (file.exists()) {
				MediaBean media = new MediaBean();
				media.setType(MediaType.VIDEO.typeID());
				media.setFile(f);
				retval.add(media);
			}
		}
		return retval;
	}

	/**
	 * Returns null after a failure toast when no usable photo is found, and otherwise the beans
	 * built so far. Exceptions are logged and whatever list exists is returned.
	 */
	public static ArrayList<MediaBean> parsePhotoIntent(Context context,
			Intent data) {
		ArrayList<MediaBean> retval = new ArrayList<MediaBean>();
		try {
			if (data == null || !data.hasExtra("CameraResult")) {
				// Path of the newest image in the media store
				String pathFromCursor = "";
				Cursor cursor = null;
				try {
					ContentResolver cr = context.getContentResolver();
					// Descending _ID makes the first row the newest image.
					String orderBy = MediaStore.Images.Media._ID + " desc";
					cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							null, null, null, orderBy);
					if (cursor != null && cursor.moveToFirst()) {
						// With a null projection, column index 1 of the full row is read as the
						// path.
						pathFromCursor = cursor.getString(1);
					}
				} catch (Exception e) {
					String err = "[parsePhotoIntent][pathFromCursor]"
							+ e.getMessage();
					AppLog.error(MediaUtil.class, err, e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				// Four cases, decided by whether photoPath and the newest store file exist. If the
				// store path equals photoPath, file_new stays null and only the "old" side counts.
				File file_old = new File(photoPath);
				boolean is_old_exists = file_old.exists();
				boolean is_new_exists = false;
				File file_new = null;
				if (pathFromCursor != null
						&& !pathFromCursor.equalsIgnoreCase(photoPath)) {
					file_new = new File(pathFromCursor);
					is_new_exists = file_new.exists();

				}

				boolean isOldMatchNew = false;
				boolean isOldMatchNew_5S5M = false;

				// true true
				if (is_old_exists && is_new_exists) {
					// Equal length plus modification times under 5 s apart (or a store file newer
					// than photoTime) marks the store file as a second copy of this shot. That
					// copy is deleted and rescanned, and photoPath is kept. Example: both files
					// are 2,000,000 bytes and were written 3 s apart, so the store copy goes.
					isOldMatchNew = file_old.length() == file_new.length();
					isOldMatchNew_5S5M = Math.abs(file_old.lastModified()
							- file_new.lastModified()) < 5000;
					if (photoTime > 0 && photoTime < file_new.lastModified()) {
						isOldMatchNew_5S5M = true;
					}

					if (isOldMatchNew && isOldMatchNew_5S5M) {
						deletePhoto(MApp.appContext, pathFromCursor);
						scanMedia(MApp.appContext, pathFromCursor);
					}
				} else
				// true false
				if (is_old_exists) {

				} else
				// false true
				if (is_new_exists) {
					// new file match old(taken) obj
					long taken = Calendar.getInstance()
							.getTimeInMillis();
					// Example: the store file was modified 3,000 ms ago, so diff is 3000 and the
					// file is adopted as this shot.
					long diff = Math.abs(file_new.lastModified() - taken);
					// The newest store file is taken as this shot only if it was modified within
					// 10 s of now.
					boolean isDiff_10000 = diff < 10000;
					if (!isDiff_10000) {
						// err
						Toast.makeText(context,
								"拍摄照片失败.", Toast.LENGTH_SHORT)
								.show();
						return null;
					} else {
						// Once adopted, photoPath equals pathFromCursor, so the insert-and-scan
						// step below is skipped.
						photoPath = pathFromCursor;
					}
				} else
				// false false
				{
					// err
					Toast.makeText(context, "拍摄照片失败.", Toast.LENGTH_SHORT).show();
					return null;
				}
				// The only-photoPath-exists case reaches here with nothing changed.
				photoTime = 0L;

				// Scaling runs before stamping; a failure in either drops the shot and returns
				// null.
				if (!scalePhotoByConfig(context, photoPath)) {
					return null;
				}
				if (!timeStampByConfig(context, photoPath)) {
					return null;
				}

				// Only the app's own file, not yet in the store, is inserted; both paths are
				// rescanned.
				if (!photoPath.equalsIgnoreCase(pathFromCursor)) {
					insertPhoto(MApp.appContext, photoPath);
					scanMedia(MApp.appContext, photoPath);
					scanMedia(MApp.appContext, pathFromCursor);
				}

				MediaBean media = new MediaBean();
				media.setType(MediaType.PHOTO.typeID());
				media.setMimeType(MediaTool.getMimeType(photoPath));
				media.setFile(photoPath);
				retval.add(media);
			} else {
				CameraResult result = (CameraResult) data
						.getSerializableExtra("CameraResult");
				List<String> files = result.getData();

				// An unsuccessful or empty CameraResult aborts the whole batch with null.
				if (!result.isSuccess() || files == null || files.size() == 0) {
					Toast.makeText(context,
							"拍摄照片失败.", Toast.LENGTH_SHORT)
							.show();
					return null;
				}

				// Each file is processed on its own; a file that fails scaling or stamping is
				// skipped, not fatal.
				for (String f : files) {
					if (!scalePhotoByConfig(context, f)) {
						continue;
					}
					if (!timeStampByConfig(context, f)) {
						continue;
					}

					insertPhoto(MApp.appContext, f);
					scanMedia(MApp.appContext, f);

					MediaBean media = new MediaBean();
					media.setType(MediaType.PHOTO.typeID());
					media.setMimeType(MediaTool.getMimeType(f));
					media.setFile(f);
					retval.add(media);
				}

				// Example: 3 files with one failing to scale gives success 2 and failure 1.
				if (files.size() != retval.size()) {
					Toast.makeText(
							context,
							"处理照片: 成功[" + retval.size()
									+ "], " + "\u00a0失败["
									+ (files.size() - retval.size())
									+ "].", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			String err = "[parsePhotoIntent]" + e.getMessage();
			AppLog.error(MediaUtil.class, err, e);
		}
		return retval;
	}

	/**
	 * 处理多媒体数据（拍照、录像、照音、…）
	 * 
	 * @param context
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param curMedia
	 * @return true 匹配
	 */
	public static boolean onActivityResult(Context context, int requestCode,
			int resultCode, Intent data,
			final ArrayList<MediaBean> curMedia,
			final MediaOperateGrid grid) {
		// Stays false for unknown request codes, for a failed entry condition, or when an
		// exception is thrown before the branch sets it. A handled code returns true even if
		// nothing was added.
		boolean isResult = false;
		// A photo request is handled even without RESULT_OK or data, because parsePhotoIntent can
		// recover the shot from the media store. Every other request needs both.
		if ((requestCode == RequestCode_TakePhoto || data != null && resultCode == Activity.RESULT_OK)) {
			// A browse result replaces curMedia wholesale with the returned list.
			if (requestCode == MediaBrowseActivity.REQUESTCODE_MEDIA_BROWSE) {
				try {
					Serializable selected = data
							.getSerializableExtra("selected_media");
					if (selected != null && selected instanceof ArrayList) {
						curMedia.clear();
						curMedia.addAll((ArrayList) selected);
						grid.setMediaList(curMedia);
						grid.notifyDataSetChanged();
					}
					boolean downloaded = data.getBooleanExtra(
							"hasMediaDownloaded", false);
					// The download flag only forces a redraw; the list is not changed.
					if (downloaded) {
						grid.notifyDataSetChanged();
					}
					isResult = true;
				} catch (Exception e) {
					AppLog.error(MediaUtil.class, e.getMessage(), e);
				}
			} else {
				try {
					switch (requestCode) {
					case RequestCode_TakePhoto:
						// 照相
						// data->1.null
						// 2.data[CameraResult.data::List<string>]
						ArrayList<MediaBean> photoList = parsePhotoIntent(
								context, data);
						if (photoList != null && photoList.size() > 0) {
							PhotoProvider photoP = new PhotoProvider(context);
							for (MediaBean media : photoList) {
								// Attaches the store _ID where the path is found; -1 leaves the
								// bean's ID unchanged.
								int _idByPath = photoP.getIDByPath(media.getFile());
								if (_idByPath != -1)
									media.setID(_idByPath);
							}
							// Beans whose file path is already listed are not added again.
							addMediaToList(context, photoList, curMedia);
							grid.notifyDataSetChanged();
						}
						isResult = true;
						break;
					case RequestCode_TakeVideo:
						// 录像
						ArrayList<MediaBean> videoList = parseVideoIntent(
								context, data);
						if (videoList != null && videoList.size() > 0) {
							// Only the first video is used. The bean added comes from
							// VideoProvider, looked up by data.getData(), not from the parsed
							// list.
							scanMedia(context, videoList.get(0).getFile());
							VideoProvider videoP = new VideoProvider(context);
							Video video = videoP.getSingleVideo(data.getData());
							video.isSelected = true;
							curMedia.add(video);
							grid.notifyDataSetChanged();
						}
						isResult = true;
						break;
					case RequestCode_RecordSound:
						// 录音
						ArrayList<MediaBean> soundList = parseSoundIntent(
								context, data);
						if (soundList != null && soundList.size() > 0) {
							final MediaBean mediaBean = soundList.get(0);
							scanMedia(context, mediaBean.getFile());
							// With no URI or a "file" URI, the sound is looked up by path 500 ms
							// later on the grid's queue, after scanMedia was started. If it is
							// still not found, a retry toast is shown.
							if (data.getData() == null || data.getData().getScheme()
									.equalsIgnoreCase("file")) {
								grid.postDelayed(new Runnable() {
									@Override
									public void run() {
										Sound sound = SoundProvider
												.getSingleSoundByPath(context,
														mediaBean.getFile());
										if (sound == null) {
											Toast.makeText(
													context,
													"获取录音失败，请重试",
													Toast.LENGTH_SHORT)
													.show();
										} else {
											sound.isSelected = true;
											curMedia.add(sound);
											grid.notifyDataSetChanged();
										}
									}
								}, 500);
							} else {
								// Content URIs are resolved right away from the url stored by
								// parseSoundIntent.
								Sound sound = SoundProvider.getSingleSound(
										context,
										Uri.parse(mediaBean.getUrl()));
								sound.isSelected = true;
								curMedia.add(sound);
								grid.notifyDataSetChanged();
							}
						}
						isResult = true;
						break;
					// All three pick codes share resultPick, differing only in the media type to
					// replace.
					case RequestCode_PickPhoto:
						// 选择照片
						resultPick(data, MediaType.PHOTO, curMedia, grid);
						isResult = true;
						break;
					case RequestCode_PickVideo:
						// 选择录像
						resultPick(data, MediaType.VIDEO, curMedia, grid);
						isResult = true;
						break;
					case RequestCode_PickSound:
						// 选择声音
						resultPick(data, MediaType.VOICE, curMedia, grid);
						isResult = true;
						break;
					}
				} catch (Exception e) {
					AppLog.error(MediaUtil.class, e.getMessage(), e);
				}
			}
		}
		return isResult;
	}

	/**
	 * 处理查看选择结果
	 */
	@SuppressWarnings("unchecked")
	public static void resultPick(Intent data, MediaType t,
			final ArrayList<MediaBean> curMedia,
			final MediaOperateGrid grid) {
		// Syncs curMedia's beans of type t with a map of picks keyed by bean ID. Listed beans
		// missing from the map are removed, beans in both keep their existing instance, and new
		// picks are appended. Example: photos with IDs 1 and 2 plus picks {2, 3} leave 2 and
		// append 3.
		try {
			Serializable resultExtra = data
					.getSerializableExtra("selected_media");
			// A single pick comes back as one bean, not as a map.
			Serializable single = data.getSerializableExtra(MediaPickActivity.KEY_SINGLE_PICK_RESULT);
			// A single-pick bean overrides "selected_media" and is wrapped in a one-entry map, so
			// it replaces every other pick of that type.
			if (single instanceof MediaBean) {
				HashMap<Integer, MediaBean> map = new HashMap<Integer, MediaBean>();
				map.put(((MediaBean) single).getID(), (MediaBean) single);
				resultExtra = map;
			}
			// Any other extra leaves curMedia untouched and the grid is not refreshed.
			if (resultExtra instanceof HashMap) {
				HashMap<Integer, MediaBean> result = (HashMap<Integer, MediaBean>) resultExtra;
				int targetTypeID = t.typeID();
				int photoTypeID = MediaType.PHOTO.typeID();

				if (result.size() > 0) {
					// Iterating backwards keeps indices that have not been visited valid after
					// remove(i).
					for (int i = curMedia.size() - 1; i >= 0; i--) {
						MediaBean media = curMedia.get(i);
						if (media.getType() == targetTypeID && (
								// 照片&非地图截屏
								targetTypeID != photoTypeID ||
										!String.valueOf(media.getName()).startsWith(
												Prefix_Map_Photo))) {
							if (!result.containsKey(media.getID())) {
								curMedia.remove(i);
							} else {
								// Removing matched keys leaves only new picks in result for the
								// append loop.
								result.remove(media.getID());
							}
						}
					}
					for (MediaBean media : result.values()) {
						curMedia.add(media);
						if (media.getType() == photoTypeID) {
							// A null context suppresses toasts; the outcome is ignored, and no
							// timestamp is added here.
							scalePhotoByConfig(null, media.getFile());
						}
					}
				} else {
					// result.size()=0
					// 原有多媒体中删除当前类型(地图截屏除外)
					for (ListIterator<MediaBean> iter = curMedia
							.listIterator(); iter.hasNext();) {
						MediaBean media = iter.next();
						if (media.getType() == targetTypeID && (targetTypeID != photoTypeID
								|| !String.valueOf(media.getName()).startsWith(Prefix_Map_Photo))) {
							iter.remove();
						}
					}
				}
				grid.notifyDataSetChanged();
			}
		} catch (Exception e) {
			AppLog.error(MediaUtil.class, e.getMessage(), e);
		}
	}

	/**
	 * Stamps server time when AppTime has it, else phone time, each with its own label. The
	 * text-size argument is read from the photo default-size key (default 1024). A null context
	 * suppresses the failure toast.
	 */
	public static boolean timeStampByConfig(Context context, String photoPath) {
		// 强制增加时间戳水印
		Date date = AppTime.getServerDate();
		String timeStamp = date == null ? Convert.toStr(new Date(),
				"yyyy年MM月dd日HH时mm分ss秒") + "[ 手机时间 ]"
				: Convert.toStr(date, "yyyy年MM月dd日HH时mm分ss秒") + "[服务器时间]";
		int defaultScanPhotoTextSize = AppConfig.mConfig.getInt(1024,
				AppConfigC.MEDIA.toString(),
				AppConfigK.MEDIA_PHOTODEFAULTWH.toString());
		if (!BmpTool.timeStamp(photoPath, timeStamp,
				defaultScanPhotoTextSize)) {
			if (context != null) {
				Toast.makeText(context, "增加时间戳失败.",
						Toast.LENGTH_SHORT).show();
			}
			AppLog.debug(MediaUtil.class, "[parsePhotoIntent]为图片["
					+ photoPath + "]增加时间戳失败");
			return false;
		}

		return true;
	}

	/**
	 * The limit is in KB (default 800); 0 or less disables scaling. Example: 800 gives 819,200
	 * bytes, so a 1,000,000-byte file is scaled to the default size (2048) and written back over
	 * itself. Files within the limit only get the rotation check.
	 */
	public static boolean scalePhotoByConfig(Context context, String photoPath) {
		// 超过限制
		int photoMaxFileSize = AppConfig.mConfig.getInt(800,
				AppConfigC.MEDIA.toString(),
				AppConfigK.MEDIA_PHOTOMAXFILESIZE.toString());
		if (photoMaxFileSize > 0
				&& new File(photoPath).length() > photoMaxFileSize * 1024) {
			if (context != null) {
				Toast.makeText(context,
						"因大小超过" + photoMaxFileSize
								+ "KB，照片将被压缩。",
						Toast.LENGTH_SHORT).show();
			}
			AppLog.debug(MediaUtil.class, "[parsePhotoIntent]因大小超过"
					+ photoMaxFileSize
					+ "KB，照片将被压缩。");
			int defaultWH = AppConfig.mConfig.getInt(2048,
					AppConfigC.MEDIA.toString(),
					AppConfigK.MEDIA_PHOTODEFAULTWH.toString());
			Bitmap photo = BmpTool.scaleBmp(photoPath, defaultWH,
					photoPath);
			if (photo == null) {
				if (context != null) {
					Toast.makeText(context, "压缩图片失败.",
							Toast.LENGTH_SHORT).show();
				}
				AppLog.debug(MediaUtil.class, "[parsePhotoIntent]压缩图片["
						+ photoPath + "]失败");
				return false;
			}
		} else {
			BmpTool.checkPhotoRotate(photoPath);
		}

		return true;
	}

	/**
	 * 保存地图截屏
	 * 
	 * @param bitmap
	 */
	public static MediaBean saveMapScreenShot(Bitmap bitmap) {
		// Returns null for a null bitmap or a failed save. The bitmap is recycled in either save
		// outcome, so callers must not use it afterwards.
		if (bitmap == null) {
			return null;
		}
		MediaBean bean = null;
		// The prefix plus the current ms makes the name unique per millisecond and exempt from
		// resultPick.
		String file_name = (Prefix_Map_Photo + System.currentTimeMillis() + ".jpg");
		String save_path = AppPath.MEDIADIR.toString() + file_name;
		if (BmpTool.saveBmp(bitmap, save_path)) {
			bean = new MediaBean();
			bean.setType(MediaType.PHOTO.typeID());
			bean.setFile(save_path);
			bean.setName(file_name);
			bean.isSelected = true;
		}
		bitmap.recycle();
		return bean;
	}

	/**
	 * 防止重复
	 * 
	 * @param context
	 * @param mList
	 * @param targets
	 */
	public static void addMediaToList(Context context,
			ArrayList<MediaBean> mList, ArrayList<MediaBean> targets) {
		// 拍照返回后
		if (mList != null && mList.size() > 0) {
			// Every incoming bean is marked selected, duplicates included. A bean is appended
			// unless some target has the same file path ignoring case, and all duplicates share
			// one count toast. Example: targets hold a.jpg and the input is A.JPG and b.jpg, so
			// only b.jpg is added and the toast reports 1.
			boolean exists = false;
			ArrayList<MediaBean> existsList = new ArrayList<MediaBean>();
			for (MediaBean media : mList) {
				exists = false;
				media.isSelected = true;
				// 防止重复
				for (MediaBean old : targets) {
					// Each target must have a non-null file path.
					if (old.getFile().equalsIgnoreCase(
							media.getFile())) {
						exists = true;
						break;
					}
				}
				if (!exists)
					targets.add(media);
				else
					existsList.add(media);
			}
			if (existsList.size() > 0) {
				Toast.makeText(context,
						"[" + existsList.size()
								+ "]个选择重复",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
