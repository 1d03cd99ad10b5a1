/*
 * Tests the app's React Native Module the way JavaScript would call it. Before each test the
 * device and app are started, the fake MediaStore is installed and the module is fetched from the
 * React context. A method that opens a screen for a result is followed by started(), which takes
 * the intent MainActivity started. answer() then delivers a chosen result back to MainActivity, so
 * started() must come after the module call and before answer(). JsPromise records what the module
 * resolved or rejected.
 */
package com.gartatec.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.gartatec.MainActivity;
import com.gartatec.TestDevice;
import com.gartatec.TestMediaStore;
import com.gartatec.WebRtcActivity;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.media.activity.MediaPickActivity;
import com.ralletix.ma.module.media.activity.SoundPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleTest {
	/**
	 * All three are set again by startApp before every test, so no test sees another's app or
	 * store.
	 */
	private MainActivity main;
	private Module module;
	private TestMediaStore store;

	/** The JavaScript side's promise. */
	static class JsPromise implements Promise {
		Object value;
		String rejected;

		@Override
		public void resolve(Object value) {
			this.value = value;
		}

		@Override
		public void reject(String code, String message) {
			rejected = code;
		}
	}

	@Before
	public void startApp() throws Exception {
		main = TestDevice.start();
		store = TestMediaStore.install();
		module = ReactActivity.getReactContext().getNativeModule(Module.class);
	}

	/**
	 * Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
	 * final key.
	 */
	private static WritableMap map(String... kv) {
		WritableMap map = Arguments.createMap();
		for (int i = 0; i < kv.length; i += 2) {
			map.putString(kv[i], kv[i + 1]);
		}
		return map;
	}

	private static void idle() {
		// Runs main-looper work due within the next 300 ms of fake time, including posted and
		// delayed tasks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The started screen's result comes back to MainActivity, as the system hands it. */
	private Intent started() {
		// Each call removes the intent it returns, so repeated calls walk the started screens in
		// order; with none left, .intent throws a NullPointerException.
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	private void answer(Intent request, int resultCode, Intent data) {
		// The request must be the intent MainActivity started, so the result reaches the
		// onActivityResult waiting for it.
		shadowOf(main).receiveResult(request, resultCode, data);
	}

	private static JavaOnlyMap first(JsPromise promise) {
		// Expects the promise to hold an array whose first element is a map. An unresolved promise
		// or another value type throws here.
		return (JavaOnlyMap) ((JavaOnlyArray) promise.value).get(0);
	}

	@Test
	public void systemScreensOpen() {
		module.call(map("phone", "10086"));
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());
		module.openAPN();
		// Each check takes the next activity started from the application, not from MainActivity.
		assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		module.openNotification();
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
		// Both the "app_package" extra and Settings.EXTRA_APP_PACKAGE must carry the package name.
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), settings.getStringExtra("app_package"));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
		int sdk = Build.VERSION.SDK_INT;
		// Lowering SDK_INT to 20 drives openNotification down its pre-API-21 branch. The value is
		// restored before asserting, so a failed assertion cannot leave it changed.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
		module.openNotification();
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		module.openWebRTC(map("url", "https://127.0.0.1/call?room=1", "name", "Alice"));
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The permissions are denied before the page is built, so it has to ask for them; the
		// assertion also checks the order of the request.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		WebRtcActivity page = Robolectric.buildActivity(WebRtcActivity.class, call).setup().get();
		assertEquals("Alice", page.getTitle().toString());
		// The WebView is expected as the first child of the page's content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://127.0.0.1/call?room=1", shadowOf(web).getLastLoadedUrl());
		assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
				Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
	}

	@Test
	public void timePickerResolvesThePickedTime() {
		JsPromise promise = new JsPromise();
		module.timePicker(map("time", "1700000000000", "mode", "datetime"), promise);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// "1700000000000" is milliseconds, and confirming without changes resolves the same
		// instant as a Double; the delta of 0 needs an exact match.
		assertEquals(1700000000000d, (Double) promise.value, 0);

		// Each pair is a mode and how many picker fields it shows: "month" 2 and "weekday" 3. The
		// mode name is the failure message.
		for (String[] mode : new String[][]{{"month", "2"}, {"weekday", "3"}}) {
			module.timePicker(map("mode", mode[0]), new JsPromise());
			AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
			// The fields are counted among the siblings of the first NumberPicker found in the
			// dialog's window.
			ViewGroup fields = (ViewGroup) find(picker.getWindow().getDecorView(), NumberPicker.class).getParent();
			int shown = 0;
			for (int i = 0; i < fields.getChildCount(); i++) {
				shown += fields.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
			}
			assertEquals(mode[0], Integer.parseInt(mode[1]), shown);
		}

		// the main activity is recreated (a rotation): the picker opens on the new one
		main.recreate();
		idle();
		module.timePicker(map("mode", "date"), new JsPromise());
		Context owner = ShadowDialog.getLatestDialog().getContext();
		// The dialog's context may wrap the activity in ContextWrappers, so they are unwrapped
		// until an Activity is reached.
		while (!(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		assertSame(ReactActivity.getReactContext().getCurrentActivity(), owner);
	}

	/**
	 * Searches depth first and returns the first view of the given type, or null if none matches.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void pickersResolveThePickedMedia() throws Exception {
		// Three device files get store rows: a 40×30 photo, a video of 3000 ms and an amr voice
		// clip of 2000 ms, each in its own folder.
		File photo = TestDevice.photo("DCIM/Camera/a.jpg", 40, 30);
		store.add(photo, 0);
		File clip = TestDevice.file("Movies/clip.mp4", 2048);
		store.add(clip, 3000);
		File voice = TestDevice.file("Recordings/v.amr", 1024);
		store.add(voice, 2000);

		JsPromise photos = new JsPromise();
		module.pickPhoto(photos);
		Intent request = started();
		// The picker is built from the request intent, as the system would start it. It is made
		// visible so the grid lays out its children before one is clicked.
		MediaPickActivity picker = Robolectric.buildActivity(MediaPickActivity.class, request).setup().visible().get();
		idle();
		((GridView) picker.findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum)).getChildAt(1)
				.findViewById(R.id.model_media_grid_item_vSelectorRect).performClick();
		// The OK item makes the picker set its result, and that result intent is handed back to
		// MainActivity.
		picker.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_action_ok));
		answer(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("file://" + photo.getPath(), first(photos).get("mediaPath"));
		assertEquals("photo", first(photos).get("mediaType"));
		assertEquals("image/jpeg", first(photos).get("mimeType"));

		JsPromise videos = new JsPromise();
		module.pickVideo(videos);
		request = started();
		// pickVideo asks the same picker for type 2.
		assertEquals(2, request.getIntExtra("type", 0));
		MediaPickActivity videoPicker = Robolectric.buildActivity(MediaPickActivity.class, request).setup().visible().get();
		idle();
		((GridView) videoPicker.findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum)).getChildAt(1)
				.findViewById(R.id.model_media_grid_item_vSelectorRect).performClick();
		videoPicker.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_action_ok));
		answer(request, Activity.RESULT_OK, shadowOf(videoPicker).getResultIntent());
		assertEquals("clip.mp4", first(videos).get("mediaName"));
		assertEquals("video", first(videos).get("mediaType"));

		JsPromise voices = new JsPromise();
		module.pickVoice(voices);
		request = started();
		SoundPickActivity sounds = Robolectric.buildActivity(SoundPickActivity.class, request).setup().visible().get();
		ListView list = sounds.findViewById(R.id.model_media_activity_sound_pick_listview);
		// The loop sleeps in real time and idles the looper, so rows that come from another thread
		// can be posted. It stops at two rows or after 100 rounds.
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
			Thread.sleep(20);
			idle();
		}
		((CheckBox) list.getChildAt(1).findViewById(R.id.model_media_soundlist_item_cb)).setChecked(true);
		sounds.onOptionsItemSelected(new RoboMenuItem(R.id.base_menu_action_ok));
		answer(request, Activity.RESULT_OK, shadowOf(sounds).getResultIntent());
		assertEquals("file://" + voice.getPath(), first(voices).get("url"));
		assertEquals("voice", first(voices).get("mediaType"));

		JsPromise nothing = new JsPromise();
		module.pickVoice(nothing);
		// An OK result with an empty intent rejects with "NO_PICK".
		answer(started(), Activity.RESULT_OK, new Intent());
		assertEquals("NO_PICK", nothing.rejected);
		JsPromise cancelled = new JsPromise();
		module.pickPhoto(cancelled);
		// A cancelled picker rejects with the code "取消".
		answer(started(), Activity.RESULT_CANCELED, null);
		assertEquals("取消", cancelled.rejected);
	}

	@Test
	public void cameraCapturesCropsAndKeepsThePhoto() throws Exception {
		// With checkActivities on, only intents some app answers can start. Just a capture app is
		// installed, so no crop step follows.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		TestDevice.installApp(MediaStore.ACTION_IMAGE_CAPTURE);
		JsPromise uncropped = new JsPromise();
		module.openCamera(uncropped);
		Intent taken = started();
		answer(taken, Activity.RESULT_OK, new Intent());
		// With no crop app, the promise resolves the capture's own EXTRA_OUTPUT uri.
		assertEquals("no app crops: the photo as taken", taken.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), uncropped.value);

		// Turning the check off again lets every intent start, and a crop app is now installed as
		// well.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		TestDevice.installApp("com.android.camera.action.CROP");
		JsPromise promise = new JsPromise();
		module.openCamera(promise);
		Intent capture = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is given a content uri from the module's provider authority, not a file path.
		assertEquals("com.ralletix.ma.module.provider", output.getAuthority());
		// the camera app writes the photo where it was asked to
		File photo = TestDevice.photo("HeadImage/" + output.getLastPathSegment(), 40, 40);
		answer(capture, Activity.RESULT_OK, new Intent());
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request asks for an output 800 pixels wide.
		assertEquals(800, crop.getIntExtra("outputX", 0));
		answer(crop, Activity.RESULT_OK, new Intent());
		assertEquals(output.toString(), promise.value);

		module.pickPhoto(new JsPromise());
		answer(started(), Activity.RESULT_CANCELED, null);
		// Cancelling a later pick must not delete the photo the camera returned.
		assertTrue("a later cancel keeps the returned photo", photo.exists());

		// the folder cannot be made (a dangling link stands in its place)
		TestDevice.delete(photo.getParentFile());
		// Where HeadImage stood there is now a link to a path that doesn't exist, so the folder
		// cannot be created and openCamera rejects with "未知错误".
		java.nio.file.Files.createSymbolicLink(photo.getParentFile().toPath(), new File(photo.getParentFile(), "none/none").toPath());
		JsPromise noFolder = new JsPromise();
		module.openCamera(noFolder);
		assertEquals("未知错误", noFolder.rejected);
	}

	@Test
	public void aMissingPermissionRejects() {
		// With CAMERA denied, pickPhoto and openCamera both reject at once with
		// "PERMISSION_DENIED".
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		JsPromise promise = new JsPromise();
		module.pickPhoto(promise);
		assertEquals("PERMISSION_DENIED", promise.rejected);
		module.openCamera(promise);
		assertEquals("PERMISSION_DENIED", promise.rejected);
	}

	@Test
	public void exitAppEndsTheProcess() {
		SecurityManager previous = System.getSecurityManager();
		// checkExit throws, so System.exit turns into an exception carrying the status.
		// checkPermission allows everything, so the original manager can be set back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			module.exitApp();
		} catch (SecurityException e) {
			// The message proves exit was called with status 0; the finally block still restores
			// the previous manager after this return.
			assertEquals("exit 0", e.getMessage());
			return;
		} finally {
			System.setSecurityManager(previous);
		}
		// Reached only when exitApp returns without trying to exit.
		throw new AssertionError("the process did not end");
	}
}
