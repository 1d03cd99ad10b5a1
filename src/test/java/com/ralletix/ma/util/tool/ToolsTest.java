/*
 * Tests the gesture detector, the animation helpers, the bitmap tools and the media intent
 * helpers. Gestures are fed hand-built MotionEvents and the listener calls are recorded as
 * strings, so the order of callbacks is compared in one assertion. The bitmap test writes a JPEG
 * and tags it rotated with EXIF. It then checks scaling, rotation and that no descriptor stays
 * open. The intent checks install a test media store and handler apps so the started intents can
 * be read back.
 */
package com.ralletix.ma.util.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.gartatec.TestDevice;
import com.gartatec.TestMediaStore;
import com.ralletix.ma.util.tool.anim.AnimListener;
import com.ralletix.ma.util.tool.anim.AnimTool;
import com.ralletix.ma.util.tool.media.BmpTool;
import com.ralletix.ma.util.tool.media.MediaTool;
import com.ralletix.ma.util.tool.view.GestureDetector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an event from x,y pairs, one pointer per pair with ids 0, 1 and so on. The action may
	 * carry a pointer index in its upper bits.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		int[] ids = new int[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void gesturesAndAnimationsRun() throws Exception {
		// Copy-on-write, since the long press arrives by timer while the test thread polls the
		// list's size.
		final List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
		GestureDetector detector = new GestureDetector(new GestureDetector.OnGestureListenerSimple() {
			public void onTap(double[] p) { got.add("tap " + (int) p[0]); }
			public void OnLongPress(double[] p) { got.add("long " + (int) p[0]); }
		});
		detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
		// A one-pixel move between down and up still counts as a tap, reported at x 10.
		detector.onTouchEvent(event(MotionEvent.ACTION_UP, 11, 10));
		detector.setLongPressEnabled(true);
		detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 30, 30));
		// Waits up to five seconds of real time, 250 rounds of 20 ms, for the long press while the
		// finger stays down at 30.
		for (int i = 0; i < 250 && got.size() < 2; i++) {
			Thread.sleep(20);
		}
		detector.onTouchEvent(event(MotionEvent.ACTION_UP, 30, 30));
		assertEquals("[tap 10, long 30]", got.toString());

		got.clear();
		GestureDetector full = new GestureDetector(new GestureDetector.OnGestureListener() {
			public void onDown(double[] p) { }
			public void onTap(double[] p) { got.add("tap"); }
			public void OnLongPress(double[] p) { }
			public void onMultiDown(double[] a, double[] b) { got.add("multi"); }
			public void onStartMove(double[] a, double[] b) { got.add("move"); }
			public void onMoving(double[] a, double[] b) { got.add("moving " + (int) b[0]); }
			public void onStopMove(double[] a, double[] b) { got.add("stop " + (int) a[0] + ">" + (int) b[0]); }
			public void onStartScale(double s, double[] a, double[] b) { got.add("scale " + s); }
			public void onScaling(double s, double[] a, double[] b) { got.add("scaling " + s); }
			public void OnStopScale(double s, double[] a, double[] b) { got.add("stopScale " + s); }
		});
		// Moving to 100 starts the drag but is not reported as moving. The move to 150 reports
		// moving, and the up ends with stop from 0 to 150.
		full.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
		full.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 0));
		full.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 0));
		full.onTouchEvent(event(MotionEvent.ACTION_UP, 150, 0));
		full.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
		// A second pointer at index 1 goes down 100 from the first.
		full.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
		// Spreads the pointers to 150 and then 200. Scale is 150/100 = 1.5 at the start, then
		// 200/150 for the step, and 200/100 = 2.0 against the start when the pointer lifts.
		full.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 150, 0));
		full.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 200, 0));
		full.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 200, 0));
		assertEquals("[move, moving 150, stop 0>150, multi, scale 1.5, scaling 1.3333333333333333, stopScale 2.0]", got.toString());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		View view = new View(activity);
		root.addView(view, new FrameLayout.LayoutParams(100, 100));
		activity.setContentView(root);
		// Lays out the 100x100 view before animating it.
		shadowOf(Looper.getMainLooper()).idle();
		final List<String> ends = new ArrayList<>();
		AnimListener listener = new AnimListener() {
			@Override
			public void onAnimationEnd() {
				ends.add("end");
			}
		};
		AnimTool.rotate3D(view, 0, 90, true, listener);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AnimTool.translate(view, 0, 1, 0, 0, true, listener);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Each animation must call onAnimationEnd once within its two seconds of fake time.
		assertEquals(2, ends.size());
	}

	@Test
	public void bitmapsScaleAndTurnByExifAndMediaIntentsStart() throws Exception {
		// A 400x200 JPEG that is then tagged with EXIF orientation 90.
		File photo = tmp.newFile("p.jpg");
		Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, BmpTool.getBitmapDegree(photo.getPath()));

		File scaledDir = tmp.newFolder("scaled");
		// The photo is turned by 90 degrees, so its upright form is 200x400. The longer side, 400,
		// becomes 100, which makes the width 50.
		Bitmap scaled = BmpTool.scaleBmp(photo.getPath(), 100, scaledDir.getPath() + "/s.jpg");
		assertEquals(50, scaled.getWidth());
		assertEquals(100, scaled.getHeight());
		// checkPhotoRotate rewrites the file upright, so its stored size swaps to 200x400.
		BmpTool.checkPhotoRotate(photo.getPath());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), bounds);
		assertEquals(200, bounds.outWidth);
		assertEquals(400, bounds.outHeight);
		// getFileBmp leaves no descriptor open on the file
		File copy = new File(tmp.getRoot(), "q.jpg");
		// The copy is the upright 200x400 file, so asking for 100 gives a height of 100.
		java.nio.file.Files.copy(photo.toPath(), copy.toPath());
		assertEquals(100, BmpTool.getFileBmp(copy.getPath(), 100).getHeight());
		// Walks this process's open descriptors under /proc/self/fd; none may resolve to the copy.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(copy.getCanonicalPath().equals(fd.getCanonicalPath()));
		}

		TestMediaStore.install();
		// Registers handlers for the three capture actions so starting them resolves.
		TestDevice.installApp(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE,
				MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MediaTool.takePhoto(activity, photo.getPath());
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
		// the device's MediaStore hands the camera a content uri for the file
		android.database.Cursor c = activity.getContentResolver().query(
				(Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[] { "_data" }, null, null, null);
		// The EXTRA_OUTPUT uri must resolve in the store to the given file path.
		assertTrue(c.moveToFirst());
		assertEquals(photo.getPath(), c.getString(0));
		MediaTool.insertPhoto(activity, photo.getPath());
		assertTrue("insertPhoto closes its query", TestMediaStore.lastQuery.isClosed());
		MediaTool.takeVideo(activity, 0);
		// A limit of 0 makes takeVideo send 30 as the duration limit.
		assertEquals(30, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		MediaTool.recordSound(activity, 1000);
		// The size limit goes out as a long max-bytes extra.
		assertEquals(1000L, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES, 0));
	}
}
