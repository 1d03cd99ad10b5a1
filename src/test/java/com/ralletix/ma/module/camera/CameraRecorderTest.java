/*
 * Drives the camera and sound recorder pages end to end under Robolectric, with native graphics
 * and the JpegCamera shadow. startApp gets the host activity from TestDevice, declares a camera
 * feature and registers two cameras. openCamera then starts the photo request and builds the
 * camera page from the intent it fires. Shots finish on other threads, so shoot waits in real time
 * while advancing the main looper until the taken-picture panel shows. Results come back through
 * the activity result code and intent, read through Robolectric shadows.
 */
package com.ralletix.ma.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartatec.MainActivity;
import com.gartatec.TestDevice;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.camera.business.CameraFileBusiness;
import com.ralletix.ma.module.camera.ui.CameraActivity;
import com.ralletix.ma.module.camera.ui.CameraViewHolder;
import com.ralletix.ma.module.camera.view.CameraView;
import com.ralletix.ma.module.camera.view.LDCameraPV;
import com.ralletix.ma.module.media.MediaUtil;
import com.ralletix.ma.module.recorder.RecoderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegCamera.class)
public class CameraRecorderTest {
	private MainActivity host;

	@Before
	public void startApp() throws Exception {
		host = TestDevice.start();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Facing equals the id, so camera 0 faces back and camera 1 faces front.
			info.facing = id;
			JpegCamera.addCameraInfo(id, info);
		}
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private CameraActivity openCamera() {
		MediaUtil.takePhoto(host, 1024);
		// MediaUtil starts the camera for a result, and that intent, with its extras, builds the
		// page.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().visible().get();
		// the preview surface comes up (Robolectric's surface holder has no Surface to report)
		((CameraView) camera.findViewById(R.id.module_camera_cameraView)).startPreview();
		return camera;
	}

	private static void shoot(Activity camera) throws Exception {
		camera.findViewById(R.id.module_camera_bottom_btnTakePhoto).performClick();
		// Up to 100 rounds of 20 ms real sleep plus 50 ms of looper time, about 2 s of real time,
		// before giving up; the later asserts catch a shot that never came.
		for (int i = 0; i < 100 && camera.findViewById(R.id.module_camera_rlytPicTaken).getVisibility() != android.view.View.VISIBLE; i++) {
			Thread.sleep(20);
			idle(50);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cameraTakesShotsSavesThemAndAsksBeforeDiscarding() throws Exception {
		CameraActivity camera = openCamera();
		camera.findViewById(R.id.module_camera_btnFlash).performClick();
		camera.findViewById(R.id.module_camera_topmenu_flash_tvOpen).performClick();
		CameraView view = camera.findViewById(R.id.module_camera_cameraView);
		// Choosing open in the flash menu sets the view's flash mode to on.
		assertEquals(LDCameraPV.FlashMode_On, view.getFlashMode());
		// a pinch past the top zoom, then one finger wavers: the zoom stays at the top
		CameraViewHolder holder = ReflectionHelpers.getField(camera, "viewHolder");
		SeekBar zoomBar = camera.findViewById(R.id.module_camera_zoom_zoomBar);
		double[] p = { 0, 0 };
		holder.onStartScale(1, p, p);
		// Scaling by 3 goes past the top zoom; a second 3 and a small 0.99 must not pull it off
		// the top, so the bar stays at its maximum of 30.
		holder.onScaling(3, p, p);
		holder.onScaling(3, p, p);
		holder.onScaling(0.99, p, p);
		assertEquals(30, zoomBar.getProgress());
		camera.findViewById(R.id.module_camera_btnSwitchCamera).performClick();
		// Switching opens the front camera, id 1.
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, JpegCamera.getLastOpenedCameraId());

		shoot(camera);
		// the camera is taken by another app while the shot shows: retake opens no preview
		view.surfaceDestroyed(null);
		// Losing the surface and a busy camera act out another app taking the camera; retake must
		// then open no preview.
		JpegCamera.busy = true;
		try {
			camera.findViewById(R.id.module_camera_pictaken_bottombtn_tvRetake).performClick();
		} finally {
			// Reset in finally, so a failing click still leaves the shadow camera free for later
			// steps.
			JpegCamera.busy = false;
		}
		// Once the camera is free again, the preview is restarted by hand, as in openCamera.
		view.startPreview();
		shoot(camera);
		// Continue keeps the current shot and goes back to shooting, so two shots are saved below.
		camera.findViewById(R.id.module_camera_pictaken_bottombtn_tvContinue).performClick();
		shoot(camera);
		camera.findViewById(R.id.module_camera_pictaken_bottom_tvSave).performClick();
		// Saving finishes off the main thread, so this waits up to about 2 s of real time for the
		// page to close.
		for (int i = 0; i < 100 && !camera.isFinishing(); i++) {
			Thread.sleep(20);
			idle(50);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		CameraResult result = CameraResult.initWithIntent(shadowOf(camera).getResultIntent());
		assertTrue(result.isSuccess());
		List<String> paths = result.getData();
		// Two shots: the one taken after the retake and the one taken after continue.
		assertEquals(2, paths.size());
		for (String path : paths) {
			assertTrue(path, new File(path).length() > 0);
		}

		CameraActivity again = openCamera();
		shoot(again);
		CameraFileBusiness files = ReflectionHelpers.getField(ReflectionHelpers.getField(again, "business"), "fileBusiness");
		android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		// Two saves within one second must still produce different file names.
		assertNotEquals("two shots in one second", files.savePictureToFile(frame), files.savePictureToFile(frame));
		again.findViewById(R.id.module_camera_pictaken_topthumb_tvCancel).performClick();
		idle(200);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling with a shot taken asks first, and the page stays open until the positive
		// button is pressed.
		assertEquals("确定放弃已拍照片并退出相机？", shadowOf(ask).getMessage().toString());
		assertFalse(again.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(200);
		assertTrue(again.isFinishing());
	}

	@Test
	public void recorderStopsAtTheLimitPlaysDeletesAndSubmits() throws Exception {
		// The limit of 2000 later shows as 00:02; 3500 ms of idling passes it, so recording stops
		// on its own with a toast.
		MediaUtil.recordSound(host, 1024 * 1024, 2000);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		RecoderActivity recorder = Robolectric.buildActivity(RecoderActivity.class, intent).setup().visible().get();
		recorder.findViewById(R.id.iv_record_stare_or_pause).performClick();
		idle(3500);
		assertEquals("录音已经达到固定时长", ShadowToast.getTextOfLatestToast());
		idle(2000);
		// This click saves the take; playback then runs for 1150 ms and the position reads 00:01.
		recorder.findViewById(R.id.iv_record_save_or_submit).performClick();
		recorder.findViewById(R.id.iv_record_play_or_pause).performClick();
		idle(1150);
		assertEquals("00:01", ((TextView) recorder.findViewById(R.id.tv_time_current)).getText().toString());
		assertEquals("the take ends at the limit", "00:02", ((TextView) recorder.findViewById(R.id.tv_time_duration)).getText().toString());
		// After a save, the record button is enabled again.
		assertTrue("a saved take can be recorded again", recorder.findViewById(R.id.iv_record_stare_or_pause).isEnabled());

		recorder.findViewById(R.id.iv_recording_delete).performClick();
		// Delete asks first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1000);
		assertTrue("a new take can start", recorder.findViewById(R.id.iv_record_stare_or_pause).isEnabled());
		recorder.findViewById(R.id.iv_record_stare_or_pause).performClick();
		idle(1500);
		// The first click saves the new take and the second submits it, which sets the result with
		// the file path.
		recorder.findViewById(R.id.iv_record_save_or_submit).performClick();
		recorder.findViewById(R.id.iv_record_save_or_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		String path = shadowOf(recorder).getResultIntent().getStringExtra(RecoderActivity.RECODER_FILE_PATH);
		// The recording is an AMR file, going by its ending.
		assertTrue(path, path.endsWith(".amr"));
	}
}
