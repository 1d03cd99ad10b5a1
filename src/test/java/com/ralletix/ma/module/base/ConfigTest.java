/*
 * Saves settings through the app, base and user config classes, wipes what is held in memory,
 * reloads, and checks that the stored values come back. All three keep static state, so the test
 * puts the demo flag and the user back when done.
 */
package com.ralletix.ma.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartatec.TestDevice;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigBean;
import com.ralletix.ma.module.base.config.BaseConfig;
import com.ralletix.ma.module.base.user.UserBean;
import com.ralletix.ma.module.base.user.UserConfig;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.util.tool.sqllite.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void configsSurviveARestart() throws Exception {
		TestDevice.start();
		assertTrue(AppConfig.save("Server", "IsEncryUrl", "true"));
		// Saving the same key twice updates one row, as the count below shows.
		assertTrue(AppConfig.save("Server", "IsEncryUrl", "false"));
		AppConfig.mConfig.clear();
		assertTrue(AppConfig.doInit());
		// After the reload, section and key are found whatever their case.
		assertEquals("false", AppConfig.mConfig.getString("server", "isencryurl"));
		assertEquals(1024000, AppConfig.mConfig.getInt(0, "LogProperties", "LimitSize"));
		assertEquals(1, new DBUtil<>(AppConfigBean.class, AppPath.DB_CONFIG.toString()).getCount("Key='IsEncryUrl'"));

		BaseConfig.server = "http://127.0.0.1:9/app";
		BaseConfig.isDemo = true;
		assertTrue(BaseConfig.save());
		BaseConfig.server = "";
		BaseConfig.isDemo = false;
		BaseConfig.doInit();
		// Reloading adds a trailing slash to the server address.
		assertEquals("http://127.0.0.1:9/app/", BaseConfig.server);
		assertTrue(BaseConfig.isDemo);
		BaseConfig.isDemo = false;

		UserConfig.user = new UserBean();
		UserConfig.user.setID(7);
		assertTrue(UserConfig.save("PhoneNumber", "555"));
		assertTrue(UserConfig.save("PhoneNumber", "556"));
		UserConfig.setPhoneNum("");
		// User settings are loaded by user ID, so this ID must match the one set above.
		assertTrue(UserConfig.doInit(7));
		assertEquals("556", UserConfig.getPhoneNum());
		UserConfig.user = null;
	}
}
