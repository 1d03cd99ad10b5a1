package com.gartatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.facebook.react.ReactActivity;
import com.ralletix.ma.module.base.AppNameEnum;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.util.AppPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		assertEquals(20, AppConfig.mConfig.getInt(0, "LogProperties", "LimitCount"));
		assertTrue(new File(AppPath.DB_CONFIG.toString()).exists());
	}
}
