/*
 * Starts the app through TestDevice and checks what its start sets up. That covers the application
 * class, the app name, the current React activity, and where the config database lives and that it
 * exists. The test then mounts a second volume holding a newer BaseConfig.txt. After clearing the
 * stored preferences and config it starts MainActivity again and expects storage to move to that
 * volume.
 */
package com.gartatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.facebook.react.ReactActivity;
import com.ralletix.ma.module.base.AppNameEnum;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.util.AppPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsFromItsManifest() throws Exception {
		MainActivity activity = TestDevice.start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		assertEquals(AppNameEnum.GartaTec, MApp.appName);
		assertEquals(activity, ReactActivity.getReactContext().getCurrentActivity());
		assertTrue(AppPath.DB_CONFIG.toString().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// 20 is read from the loaded config, so this also shows that the config finished loading.
		assertEquals(20, AppConfig.mConfig.getInt(0, "LogProperties", "LimitCount"));
		assertTrue(new File(AppPath.DB_CONFIG.toString()).exists());

		// a second, smaller volume holds the newest BaseConfig.txt: a new start picks it
		File other = java.nio.file.Files.createTempDirectory("card").toFile();
		new File(other, "BaseConfig.txt").createNewFile();
		// A minute ahead of now, the file is newer than anything the first start wrote.
		new File(other, "BaseConfig.txt").setLastModified(System.currentTimeMillis() + 60000);
		// 1000 blocks against the 100000 that TestDevice gives the primary sdcard, so this volume
		// is the smaller one.
		ShadowStatFs.registerStats(other, 1000, 500, 500);
		StorageManager storage = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", other, "card", Process.myUserHandle(), "mounted").build());
		// Clearing the preferences named after the app keeps the second start from beginning with
		// what the first one stored there.
		activity.getSharedPreferences(MApp.appName.name(), Context.MODE_PRIVATE).edit().clear().commit();
		AppConfig.mConfig.clear();
		Robolectric.setupActivity(MainActivity.class);
		// The storage path is expected with a trailing slash.
		assertEquals(other.getPath() + "/", AppPath.STORAGE.toString());
		// The test ends only once AppConfig.mConfig is filled again; unlike TestDevice.start, this
		// wait has no time limit.
		while (AppConfig.mConfig.isEmpty()) {
			Thread.sleep(20);
		}
	}
}
