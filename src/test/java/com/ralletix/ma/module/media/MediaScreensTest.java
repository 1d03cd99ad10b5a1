/*
 * Drives the media screens under Robolectric: the photo and video picker, the browser pager, the
 * sound picker, the player, the attachment grid and the photo helpers in MediaUtil and
 * MediaLoadUtil. Each test makes its files through TestDevice and adds them to the TestMediaStore
 * installed before it. It then opens a screen with an intent, clicks views as the user would, and
 * reads the result intent the screen sets. The pick counters on MediaOperateGrid are static and
 * shared by every screen, so setup and several tests zero them before a screen opens. Looper
 * idling lets posted work run before views are inspected.
 */
package com.ralletix.ma.module.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gartatec.TestDevice;
import com.gartatec.TestMediaStore;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.media.activity.MediaBrowseActivity;
import com.ralletix.ma.module.media.activity.MediaPickActivity;
import com.ralletix.ma.module.media.activity.SoundPickActivity;
import com.ralletix.ma.module.media.adapter.MediaBaseAdapter;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.module.media.video.VideoPlayer;
import com.ralletix.ma.module.media.view.MediaOperateGrid;
import com.ralletix.ma.util.view.popup.BottomDialog.BottomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {
	/**
	 * The device's media store. Each test adds its files here before opening the screen that lists
	 * them.
	 */
	private TestMediaStore store;

	/**
	 * Runs before each test. It resets the device and its media store, and zeroes the grid's
	 * static pick counters so counts from an earlier test do not carry over.
	 */
	@Before
	public void startApp() throws Exception {
		TestDevice.start();
		store = TestMediaStore.install();
		MediaOperateGrid.pickableMediaCount = 0;
		MediaOperateGrid.pickedMediaCount = 0;
	}

	/**
	 * Advances the main looper by 300 ms of fake time so delayed posts and layout run. Grid and
	 * list children exist only after layout, so tests call this before getChildAt.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * Type 1 asks for photos and 2 for videos, as the result checks below show. An empty
	 * preselected set goes with it.
	 */
	private static Intent pick(int type) {
		return new Intent().putExtra("type", type).putExtra("selected_media", new HashSet<Integer>());
	}

	/** Taps the selection corner of grid cell i. */
	private static void select(GridView grid, int i) {
		// getChildAt counts the views on screen, so index i is the i-th cell only while the grid
		// is at its top.
		grid.getChildAt(i).findViewById(R.id.model_media_grid_item_vSelectorRect).performClick();
	}

	@SuppressWarnings("unchecked")
	private static HashMap<Integer, MediaBean> picked(Activity activity) {
		// Fails unless the screen set RESULT_OK. The picks come back as a plain Serializable,
		// hence the unchecked cast to the integer-keyed map.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return (HashMap<Integer, MediaBean>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_media");
	}

	@Test
	public void pickerListsAlbumsAndReturnsPicksWithinTheLimit() throws Exception {
		// Three photos in one folder and one in another make two photo albums. The clip sits in a
		// third folder and is used in the video pass.
		for (String name : Arrays.asList("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg", "Pictures/Shots/d.jpg")) {
			store.add(TestDevice.photo(name, 40, 30), 0);
		}
		File clip = TestDevice.file("Movies/Trip/clip.mp4", 2048);
		store.add(clip, 3000);
		// Caps the picker at two picks, so the third tap below must be refused.
		MediaOperateGrid.pickableMediaCount = 2;

		MediaPickActivity photos = Robolectric.buildActivity(MediaPickActivity.class, pick(1)).setup().visible().get();
		ListView albums = photos.findViewById(R.id.model_media_activity_photo_vedio_pick_animdown_lvContent);
		// Two drop-down entries, one per photo folder; the video folder is not listed by the photo
		// picker.
		assertEquals(2, albums.getAdapter().getCount());
		GridView grid = photos.findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum);
		// the user opens the album of three photos from the title's drop-down
		for (int album = 0; grid.getAdapter().getCount() != 4; album++) {
			// Album order is not fixed, so entries are clicked in turn until the grid holds four
			// cells. Those are the three photos plus a leading cell, which is why picks start at
			// index 1.
			albums.performItemClick(null, album, 0);
		}
		idle();
		select(grid, 1);
		select(grid, 2);
		select(grid, 3);
		// The third tap passes the limit of two, so the latest toast is the limit message and only
		// two picks stand.
		assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
		// The OK menu item is what writes the result intent that picked() reads.
		photos.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_action_ok));
		HashMap<Integer, MediaBean> result = picked(photos);
		assertEquals(2, result.size());
		for (MediaBean bean : result.values()) {
			// Each pick must be a DCIM/Camera photo. The folder is rebuilt from the clip's path,
			// three levels up from Movies/Trip/clip.mp4, which is the root TestDevice writes
			// under.
			assertTrue(bean.getFile().startsWith(new File(clip.getParentFile().getParentFile().getParentFile(), "DCIM/Camera").getPath()));
			assertEquals(MediaType.PHOTO.typeID(), bean.getType());
		}

		// The counter is static, so it is zeroed before a new picker opens.
		MediaOperateGrid.pickedMediaCount = 0;
		// Type 2 lists videos. No album is clicked, and cell 1 is expected to be the clip.
		MediaPickActivity videos = Robolectric.buildActivity(MediaPickActivity.class, pick(2)).setup().visible().get();
		GridView videoGrid = videos.findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum);
		idle();
		select(videoGrid, 1);
		videos.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_action_ok));
		MediaBean video = picked(videos).values().iterator().next();
		assertEquals(MediaType.VIDEO.typeID(), video.getType());
		assertEquals(clip.getPath(), video.getFile());
		assertEquals("video/mp4", video.getMimeType());

		// a single pick that skips PNG images, with no preselected set
		store.add(TestDevice.photo("Pictures/Shots/e.png", 40, 30), 0);
		// No selected_media extra is passed here. Single pick and the skip list use the activity's
		// own keys.
		MediaPickActivity single = Robolectric.buildActivity(MediaPickActivity.class, new Intent().putExtra("type", 1)
				.putExtra(MediaPickActivity.KEY_IS_SINGLE_PICK, true)
				.putExtra(MediaPickActivity.KEY_SKIP_MIMETYPE_ARR, new String[] { "png" })).setup().visible().get();
		ListView singleAlbums = single.findViewById(R.id.model_media_activity_photo_vedio_pick_animdown_lvContent);
		GridView singleGrid = single.findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum);
		// Sums the media cells over every album, less the leading cell in each. Five photos are
		// stored; with the PNG skipped, four must be offered in total.
		int offered = 0;
		for (int album = 0; album < singleAlbums.getAdapter().getCount(); album++) {
			singleAlbums.performItemClick(null, album, 0);
			offered += singleGrid.getAdapter().getCount() - 1;
		}
		assertEquals(4, offered);
	}

	@Test
	public void browserPagesAndReturnsTheSelection() throws Exception {
		ArrayList<MediaBean> list = new ArrayList<>();
		for (String name : Arrays.asList("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg")) {
			MediaBean bean = new MediaBean(MediaType.PHOTO.typeID(), TestDevice.photo(name, 40, 30).getPath());
			// IDs follow list order, 1 and 2, so the second page carries ID 2.
			bean.setID(list.size() + 1);
			list.add(bean);
		}
		// Opens the browser at index 1, the second of the two photos.
		Intent intent = new Intent().putExtra(MediaBrowseActivity.KEY_SELECTED_MEDIA, list)
				.putExtra(MediaBrowseActivity.KEY_SELECTED_INDEX, 1);
		MediaBrowseActivity browser = Robolectric.buildActivity(MediaBrowseActivity.class, intent).setup().visible().get();
		idle();
		ViewPager pager = browser.findViewById(R.id.model_media_activity_media_browse_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// The counter shows the one-based position over the total.
		assertEquals("2/2", ((TextView) browser.findViewById(R.id.module_media_activity_media_browse_tvCurrentCount)).getText().toString());
		// the user ticks the page on screen
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager keeps neighbouring pages as children too. The page on screen is the one
			// whose left edge equals the pager's scroll offset.
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				page.findViewById(R.id.model_media_grid_item_vSelectorRect).performClick();
			}
		}
		browser.findViewById(R.id.module_media_activity_media_browse_tvOk).performClick();
		ArrayList<?> selected = (ArrayList<?>) shadowOf(browser).getResultIntent().getSerializableExtra(MediaBrowseActivity.KEY_SELECTED_MEDIA);
		assertEquals(1, selected.size());
		// ID 2 shows the tick went to the page at index 1, not to a kept neighbour.
		assertEquals(2, ((MediaBean) selected.get(0)).getID());

		// ticked while browsing, then left by the back icon: the picked count is as before
		MediaOperateGrid.pickedMediaCount = 0;
		// Reopens the browser with the same intent.
		MediaBrowseActivity again = Robolectric.buildActivity(MediaBrowseActivity.class, intent).setup().visible().get();
		idle();
		ViewPager pages = again.findViewById(R.id.model_media_activity_media_browse_viewpager);
		// Any loaded page will do, since this step only checks that a tick raises the shared
		// count.
		pages.getChildAt(0).findViewById(R.id.model_media_grid_item_vSelectorRect).performClick();
		assertTrue(MediaOperateGrid.pickedMediaCount != 0);
		again.findViewById(R.id.module_media_activity_media_browse_ivBack).performClick();
		// Leaving by the back icon must undo ticks made while browsing, bringing the count back to
		// zero.
		assertEquals(0, MediaOperateGrid.pickedMediaCount);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void soundPickerReturnsTheCheckedSoundsWithinTheSizeLimit() throws Exception {
		// The toast below names 2K, so with this limit the 1024-byte file fits and the 4096-byte
		// one does not.
		AppConfig.save("Media", "SoundMaxFileSize", "2");
		store.add(TestDevice.file("Recordings/small.amr", 1024), 4000);
		store.add(TestDevice.file("Recordings/large.amr", 4096), 9000);
		SoundPickActivity sounds = Robolectric.buildActivity(SoundPickActivity.class,
				new Intent().putExtra("selected_media", new HashSet<Integer>())).setup().visible().get();
		ListView list = sounds.findViewById(R.id.model_media_activity_sound_pick_listview);
		// Polls up to 100 rounds, sleeping real time between idles so loading outside the main
		// looper can finish. Two sounds give three rows, one leading row plus the sounds.
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(3, list.getAdapter().getCount());
		// One more idle lays out the rows before getChildAt reads them.
		idle();
		// Checks both sound rows. Only the small file may stay checked.
		for (int row = 1; row <= 2; row++) {
			((CheckBox) list.getChildAt(row).findViewById(R.id.model_media_soundlist_item_cb)).setChecked(true);
		}
		// The large file is refused with the size toast.
		assertEquals("文件不能超过2K", ShadowToast.getTextOfLatestToast());
		sounds.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_action_ok));
		HashMap<Integer, MediaBean> result = (HashMap<Integer, MediaBean>) shadowOf(sounds).getResultIntent().getSerializableExtra("selected_media");
		assertEquals(1, result.size());
		MediaBean sound = result.values().iterator().next();
		assertTrue(sound.getFile().endsWith("small.amr"));
		assertEquals(MediaType.VOICE.typeID(), sound.getType());

		// single choice: the checked sound scrolls away and another is checked
		for (int i = 0; i < 15; i++) {
			// The 15 added here plus the two sounds already stored make 17 sounds, so 18 rows with
			// the leading one. That is enough rows that the list must scroll.
			store.add(TestDevice.file("Recordings/s" + i + ".amr", 1024), 1000);
		}
		MediaOperateGrid.pickedMediaCount = 0;
		// Single choice, and this time no selected_media extra at all.
		SoundPickActivity one = Robolectric.buildActivity(SoundPickActivity.class,
				new Intent().putExtra(SoundPickActivity.KEY_ISSINGLECHOICE, true)).setup().visible().get();
		ListView rows = one.findViewById(R.id.model_media_activity_sound_pick_listview);
		for (int i = 0; i < 100 && rows.getAdapter().getCount() < 18; i++) {
			Thread.sleep(20);
			idle();
		}
		((CheckBox) rows.getChildAt(1).findViewById(R.id.model_media_soundlist_item_cb)).setChecked(true);
		// Scrolls to the last row so the row checked first leaves the screen before another is
		// checked.
		rows.setSelection(rows.getAdapter().getCount() - 1);
		idle();
		((CheckBox) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.model_media_soundlist_item_cb)).setChecked(true);
		// Under single choice only one sound may stay picked, even though the first check's row
		// was off screen.
		assertEquals(1, MediaOperateGrid.pickedMediaCount);
		one.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_action_ok));
		assertEquals(1, ((HashMap<?, ?>) shadowOf(one).getResultIntent().getSerializableExtra("selected_media")).size());
	}

	@Test
	public void playerPlaysAFile() throws Exception {
		// The voice file is not added to the store; the player gets only its path and the voice
		// flag.
		File voice = TestDevice.file("Recordings/talk.amr", 1024);
		org.robolectric.android.controller.ActivityController<VideoPlayer> screen = Robolectric.buildActivity(VideoPlayer.class, new Intent()
				.putExtra(VideoPlayer.FILE_PATH, voice.getPath()).putExtra(VideoPlayer.IS_VOICE, true)).setup();
		VideoPlayer player = screen.get();
		// In voice mode the name view shows the file name.
		assertEquals("talk.amr", ((TextView) player.findViewById(R.id.tv_voice_name)).getText().toString());
		android.view.SurfaceView surface = player.findViewById(R.id.surfaceview);
		// Robolectric's fake surface never reports creation by itself, so each registered callback
		// is told by hand.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		idle();
		// The duration is shown as hours, minutes and seconds.
		assertEquals("00:00:03", ((TextView) player.findViewById(R.id.tv_duration)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second of fake time moves the shown position to one second.
		assertEquals("00:00:01", ((TextView) player.findViewById(R.id.tv_showtime)).getText().toString());
		player.findViewById(R.id.ibtn_play_or_pause).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Paused, so three more seconds, past the three-second length, must not close the screen.
		assertTrue("paused, not at the end", !player.isFinishing());
		player.findViewById(R.id.ibtn_play_or_pause).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Resumed, the player runs to its end, and reaching it finishes the activity.
		assertTrue("closes at the end", player.isFinishing());
		// The private mediaPlayer field is read by reflection before destroy, so its state can be
		// checked afterwards.
		android.media.MediaPlayer decoder = org.robolectric.util.ReflectionHelpers.getField(player, "mediaPlayer");
		screen.destroy();
		// Destroying the screen must leave the decoder in END, the state a released MediaPlayer is
		// in.
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(decoder).getState());
	}

	@Test
	public void attachmentGridAddsPickedPhotosAndRemovesOnLongPress() throws Exception {
		for (String name : Arrays.asList("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg")) {
			store.add(TestDevice.photo(name, 40, 30), 0);
		}
		// A plain activity hosts the grid and records the activities the grid starts.
		Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
		final ArrayList<MediaBean> attachments = new ArrayList<>();
		final MediaOperateGrid grid = new MediaOperateGrid(host);
		grid.setNumColumns(4);
		host.setContentView(grid);
		// With a maximum of three, the grid still shows its add cell after two picks, which is why
		// three children are expected below.
		grid.setMaxMediaCount(3);
		// The attachments list is bound to the grid; later steps check it as the grid changes it.
		grid.initGrid(host, attachments, null, null, true);
		idle();
		// With no attachments, cell 0 is the add cell; clicking it opens the bottom chooser.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		BottomDialog chooser = (BottomDialog) ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.tvPicture).performClick();
		// The intent the grid started opens a real picker, so the picker sees the grid's own
		// extras.
		Intent toPicker = shadowOf(host).getNextStartedActivityForResult().intent;
		MediaPickActivity picker = Robolectric.buildActivity(MediaPickActivity.class, toPicker).setup().visible().get();
		GridView cells = picker.findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum);
		idle();
		select(cells, 1);
		select(cells, 2);
		picker.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_action_ok));
		// Request code 4 carries the picker's result back into the list and the grid.
		assertTrue(MediaUtil.onActivityResult(host, 4, Activity.RESULT_OK, shadowOf(picker).getResultIntent(), attachments, grid));
		assertEquals(2, attachments.size());
		idle();
		// Two attachments plus the add cell give three children.
		assertEquals(3, grid.getChildCount());

		// Long-pressing an attachment opens a popup offering remove and delete.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		android.widget.PopupWindow pop = shadowOf(host.getApplication()).getLatestPopupWindow();
		// Remove takes the attachment off the list only.
		pop.getContentView().findViewById(R.id.model_media_pop_delete_tvRemove).performClick();
		assertEquals(1, attachments.size());
		// The remaining attachment's file is kept so the delete step can be checked on disk.
		File kept = new File(attachments.get(0).getFile());
		idle();
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		pop.getContentView().findViewById(R.id.model_media_pop_delete_tvDelete).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, attachments.size());
		// Delete asks for confirmation and then removes the file from storage, not only from the
		// list.
		assertTrue("deleted from the phone", !kept.exists());

		// a map screenshot and a camera shot (which has no name), then photos picked or none
		MediaBean map = new MediaBean(MediaType.PHOTO.typeID(), TestDevice.photo("Media/map.jpg", 40, 30).getPath());
		map.setName(MediaUtil.Prefix_Map_Photo + "1.jpg");
		attachments.add(map);
		attachments.add(new MediaBean(MediaType.PHOTO.typeID(), TestDevice.photo("DCIM/Camera/shot.jpg", 40, 30).getPath()));
		HashMap<Integer, MediaBean> photos = new HashMap<>();
		MediaBean chosen = new MediaBean(MediaType.PHOTO.typeID(), TestDevice.photo("DCIM/Camera/c.jpg", 40, 30).getPath());
		photos.put(7, chosen);
		// resultPick replaces the photos in the list with the new picks. The map screenshot stays,
		// while the unnamed camera shot goes.
		MediaUtil.resultPick(new Intent().putExtra("selected_media", photos), MediaType.PHOTO, attachments, grid);
		assertEquals(Arrays.asList(map, chosen), attachments);
		// An empty pick removes the earlier chosen photo but still keeps the map one.
		MediaUtil.resultPick(new Intent().putExtra("selected_media", new HashMap<Integer, MediaBean>()), MediaType.PHOTO, attachments, grid);
		assertEquals(Arrays.asList(map), attachments);

		// a recorder that answers with a list of sound paths and no uri
		File voice = TestDevice.file("Recordings/rec.amr", 1024);
		store.add(voice, 2000);
		ArrayList<String> sounds = new ArrayList<>(Arrays.asList(voice.getPath()));
		// Request code 3 takes the recorder's paths from the sounds extra, since the intent has no
		// data uri.
		assertTrue(MediaUtil.onActivityResult(host, 3, Activity.RESULT_OK, new Intent().putStringArrayListExtra("sounds", sounds), attachments, grid));
		// 600 ms lets the grid's posted update run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The sound lands after the map photo, at index 1.
		assertEquals(voice.getPath(), attachments.get(1).getFile());

		// photo only, skipping GIFs: the add cell opens the photo picker at once
		grid.setOnlyPhoto(true);
		// Photo-only with GIFs skipped.
		grid.setSkipMimeTypeArr(new String[] { "gif" });
		// Now the add cell skips the chooser and starts the picker at once, passing the skip list
		// on.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent direct = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(MediaPickActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals("gif", direct.getStringArrayExtra(MediaPickActivity.KEY_SKIP_MIMETYPE_ARR)[0]);
	}

	@Test
	public void largePhotosAreScaledByConfig() throws Exception {
		// With a size limit of 1 the 400x300 photo is too large. A default of 100 scales it to
		// 100x75, since 100/400 is 0.25 and 300 times 0.25 is 75.
		AppConfig.save("Media", "PhotoMaxFileSize", "1");
		AppConfig.save("Media", "PhotoDefaultWH", "100");
		File photo = TestDevice.photo("DCIM/Camera/big.jpg", 400, 300);
		// A null context is passed; the file on disk is rewritten in place, as the bounds check
		// shows.
		assertTrue(MediaUtil.scalePhotoByConfig(null, photo.getPath()));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the stored size, no pixels.
		BitmapFactory.decodeFile(photo.getPath(), bounds);
		assertEquals(100, bounds.outWidth);
		assertEquals(75, bounds.outHeight);
	}

	@Test
	public void aPhotoShowsItsThumbnailWhenOnlyThatIsHere() throws Exception {
		// Only the thumbnail file exists: the bean's path is the same name without .SLT, and that
		// file is never written.
		File thumb = TestDevice.photo("Media/p.jpg.SLT", 20, 20);
		MediaBean photo = new MediaBean(MediaType.PHOTO.typeID(), thumb.getPath().replace(".SLT", ""), "downE.htm?file=p.jpg");
		android.widget.ImageView view = new android.widget.ImageView(Robolectric.buildActivity(Activity.class).setup().get());
		// The view should be loading the local thumbnail. The loader's key adds an underscore and
		// a suffix to the uri, so only the prefix is compared.
		MediaLoadUtil.loadPhotoImage(view, photo, new com.ralletix.ma.module.media.bean.MediaDLRule(null), null, true);
		assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView(view)
				.startsWith("file://" + thumb.getPath() + "_"));
	}
}
