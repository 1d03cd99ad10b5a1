package com.gartatec;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.util.tool.sqllite.AppDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The device's part: its storage volume and granted permissions; then the app starts. */
public class TestDevice {
	/** The device's one sdcard, as the app's statics see it for the whole run; emptied at each start. */
	private static File sdcard;

	public static MainActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		AppDB.closeAll();
		if (sdcard == null) {
			sdcard = java.nio.file.Files.createTempDirectory("sdcard").toFile();
		}
		delete(sdcard);
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowStatFs.registerStats(sdcard, 100000, 50000, 50000);
		StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
		Shadows.shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary",
				sdcard, "sdcard", Process.myUserHandle(), "mounted").build());
		// its media player plays any file for 3 s
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		AppConfig.mConfig.clear();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		long end = System.currentTimeMillis() + 20000;
		while (AppConfig.mConfig.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return activity;
	}

	/** An app of the device that answers these actions (camera, recorder, ...). */
	public static void installApp(String... actions) {
		for (String action : actions) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "device.app";
			info.activityInfo.name = action;
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(action), info);
		}
	}

	/** A JPEG of the given size on the device's storage (noise, so that it is not tiny). */
	public static File photo(String path, int width, int height) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		int[] pixels = new int[width * height];
		java.util.Random random = new java.util.Random(width);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xff000000 | random.nextInt();
		}
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(pixels, width, height,
				android.graphics.Bitmap.Config.ARGB_8888);
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Any other file of the device's storage, of the given size. */
	public static File file(String path, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}
}
