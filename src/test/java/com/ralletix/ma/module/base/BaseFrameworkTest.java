/*
 * Runs the base framework under Robolectric: the annotation-driven broadcast bus, the template
 * page's title bar and close behaviour, and the server clock kept in AppTime. Broadcasts and timed
 * work only run when the main looper is idled, so each test advances it by hand before asserting.
 * AppTime is static, so the clock test acts out a new start by writing the stored uptime straight
 * into shared preferences and clearing the in-memory field by reflection.
 */
package com.ralletix.ma.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralletix.ma.module.base.broadcastbus.Action;
import com.ralletix.ma.module.base.broadcastbus.BroadcastBus;
import com.ralletix.ma.module.base.layer.business.BizResult;
import com.ralletix.ma.module.base.layer.temp.TempActivity;
import com.ralletix.ma.module.base.layer.temp.TempViewRes;
import com.ralletix.ma.module.base.layer.ui.BViewRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFrameworkTest {

	/**
	 * Records every action it is handed, so the test can see which broadcasts reached it.
	 */
	public static class Subscriber {
		List<String> got = new ArrayList<>();

		/**
		 * Subscribes the method to both listed actions, and only to those.
		 */
		@Action({ "a.one", "a.two" })
		public Boolean onAction(Intent intent) {
			got.add(intent.getAction());
			return false;
		}
	}

	@Test
	public void actionMethodsReceiveLocalBroadcasts() {
		Subscriber s = new Subscriber();
		// The returned receiver is the handle needed later to unregister.
		android.content.BroadcastReceiver r = BroadcastBus.get().regist(s, 5000);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		lbm.sendBroadcast(new Intent("a.two"));
		// Not listed in the annotation, so it must not be delivered.
		lbm.sendBroadcast(new Intent("a.other"));
		// Local broadcasts are delivered through the main looper, so nothing arrives until it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		BroadcastBus.get().unregist(r);
		// Sent after unregistering, so it must not arrive either, which leaves only a.two.
		lbm.sendBroadcast(new Intent("a.one"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList("a.two"), s.got);
	}

	public static class PageActivity extends TempActivity {
		@Override
		protected BViewRes getViewRes() {
			// A stock one-line layout is enough to give the template page a view.
			return new TempViewRes(this, android.R.layout.simple_list_item_1);
		}
	}

	public static class RefusedActivity extends PageActivity {
		@Override
		protected BizResult<?> doBeforeSetUp() {
			// A result with only a message set; the page treats it as a failure, closes, and shows
			// the message as a toast.
			BizResult<Object> result = new BizResult<>();
			result.setMsg("no camera");
			return result;
		}
	}

	@Test
	public void pagesShowACentredTitleAndCloseOnFailure() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
		// The title is a custom TextView in the action bar that holds the page title.
		TextView title = (TextView) page.getSupportActionBar().getCustomView();
		assertEquals(page.getTitle(), title.getText());
		// Masking with CENTER checks both centring bits, whatever other gravity bits are set.
		assertEquals(Gravity.CENTER, title.getGravity() & Gravity.CENTER);
		android.content.res.TypedArray theme = page.getTheme().obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		// The title colour must match the theme's primary text colour.
		assertEquals(theme.getColorStateList(0).getDefaultColor(), title.getCurrentTextColor());
		assertFalse(page.isFinishing());
		// The home (up) item closes the page.
		page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(page.isFinishing());

		RefusedActivity refused = Robolectric.buildActivity(RefusedActivity.class).setup().get();
		// doBeforeSetUp runs during setup, so the page is already finishing by the time setup
		// returns.
		assertTrue(refused.isFinishing());
		assertEquals("no camera", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverClockRunsOnFromItsSyncAcrossAStart() {
		java.util.Date synced = new java.util.Date(1700000000000L);
		// Sets the server time; from here it advances with the device's uptime.
		com.ralletix.ma.util.tool.app.AppTime.setServerDate(synced);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
		// Thirty seconds of idling move the server time on by exactly 30000 ms.
		assertEquals(1700000030000L, com.ralletix.ma.util.tool.app.AppTime.getServerDate().getTime());
		// Running initServerDate again in the same run keeps the running value.
		com.ralletix.ma.util.tool.app.AppTime.initServerDate();
		assertEquals(1700000030000L, com.ralletix.ma.util.tool.app.AppTime.getServerDate().getTime());

		// a start after the phone restarted (uptime below the stored one) drops the sync for good
		com.ralletix.ma.util.tool.app.AppUtil.getContext().getSharedPreferences(com.ralletix.ma.util.tool.app.AppUtil.getAppUID(), 0).edit()
				.putLong("elapsedTimeWhenGetServerDate", android.os.SystemClock.elapsedRealtime() + 60000).commit();
		// Clears the in-memory time, so the next init must rebuild it from storage as on a new
		// start.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.ralletix.ma.util.tool.app.AppTime.class, "serverDate", null);
		com.ralletix.ma.util.tool.app.AppTime.initServerDate();
		// After 120 s the uptime is past the stored value again, yet the second init still returns
		// nothing, so the dropped sync stays dropped.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(120));
		com.ralletix.ma.util.tool.app.AppTime.initServerDate();
		assertEquals(null, com.ralletix.ma.util.tool.app.AppTime.getServerDate());
	}
}
