/*
 * Chooses and applies Android camera settings for a preview view: picture format, focus and flash
 * from cached values, preview and picture sizes matched to the view's aspect ratio, and display
 * and capture rotation. initCameraParam fetches one Parameters object, lets each setter adjust it
 * in turn and writes it back once at the end. Each setter checks the device's supported list and
 * falls back to a preferred default or the first supported entry. The display rotation is read in
 * the constructor into a static field shared by every instance, so the most recently built
 * instance decides it.
 */
package com.ralletix.ma.module.camera.view;

import static android.view.OrientationEventListener.ORIENTATION_UNKNOWN;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Surface;

import com.ralletix.ma.util.tool.Convert;

import java.util.List;

/**
 * 摄像头设置工具
 * 
 */
public class CameraParamUtil {

	/**
	 * 程序初始化时默认显示方向
	 */
	private static int defaultDisplayRotation;

	/**
	 * 构造函数,获取默认显示方向
	 * 
	 * @param activity
	 *            当前App运行Activity
	 */
	public CameraParamUtil(Activity activity) {
		// 获取默认显示方向
		defaultDisplayRotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
	}

	/**
	 * 初始化相机参数
	 * 
	 * @param cameraFacing
	 *            相机前后置参数
	 * @param camera
	 *            相机
	 * @param previewWidth
	 *            预览宽度
	 * @param previewHeight
	 *            预览高度
	 * @param cacher
	 *            之前的设置
	 */
	public void initCameraParam(int cameraFacing, Camera camera,
			int previewWidth, int previewHeight, CameraParamCacher cacher) {
		// Changes below reach the hardware only through the single setParameters call at the end,
		// except the display orientation, which is applied to the camera directly.
		Parameters parameters = camera.getParameters();
		// 设置照片格式参数
		setPictureFormat(parameters,
				Convert.parseInt(cacher.getParam(LDCameraParam.Facing),
						ImageFormat.JPEG));

		// 设置聚焦参数
		setFocusMode(parameters,
				cacher.getParam(LDCameraParam.FocusMode));

		// 设置闪光灯参数
		setFlashMode(parameters,
				cacher.getParam(LDCameraParam.FlashMode));
		// 设置照片和预览相关参数
		setPreviewSize(parameters, previewWidth, previewHeight);
		setPictureSize(parameters, previewWidth, previewHeight);
		// 设置显示图像的方向
		setCameraDisplayOrientation(cameraFacing, camera);
		// 拍出的照片方向
		setCameraRotation(cameraFacing, parameters, 0);
		Log.i("预览尺寸", "width=" + parameters.getPreviewSize().width + ",height="
				+ parameters.getPreviewSize().height);
		Log.i("图片尺寸", "width=" + parameters.getPictureSize().width + ",height="
				+ parameters.getPictureSize().height);
		// A value the device rejects makes this throw, and the exception propagates to the caller.
		camera.setParameters(parameters);
	}

	/**
	 * 设置预览尺寸
	 * 
	 * @param parameters
	 *            相机参数
	 * @param width
	 *            预览宽度
	 * @param height
	 *            预览高度
	 */
	public void setPreviewSize(Camera.Parameters parameters, int width,
			int height) {
		List<Size> supportedPreviewSizes = parameters
				.getSupportedPreviewSizes();

		if (supportedPreviewSizes != null && supportedPreviewSizes.size() != 0) {
			// false skips the minimum-size filter, so any supported preview size can win on aspect
			// ratio alone.
			int[] previewSize = getSuitableSize(supportedPreviewSizes, width, height,
					false);
			parameters.setPreviewSize(previewSize[0], previewSize[1]);
		}
	}

	/**
	 * 设置照片尺寸
	 * 
	 * @param parameters
	 *            相机参数
	 * @param width
	 *            预览宽度
	 * @param height
	 *            预览高度
	 */
	public void setPictureSize(Camera.Parameters parameters, int width,
			int height) {
		List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();

		if (supportedPictureSizes != null && supportedPictureSizes.size() != 0) {
			// true keeps only sizes at least as large as the view with width and height swapped,
			// so the photo is not smaller than the screen.
			int[] pictureSize = getSuitableSize(supportedPictureSizes, width, height,
					true);
			parameters.setPictureSize(pictureSize[0], pictureSize[1]);
		}
	}

	/**
	 * 获取合适的尺寸
	 * 
	 * @param sizes
	 *            尺寸列表
	 * @param width
	 *            屏幕宽度
	 * @param height
	 *            屏幕高度
	 * @param isPicture
	 *            是否是照片
	 * @return 适应屏幕的尺寸
	 */
	private int[] getSuitableSize(List<Size> sizes, int width, int height,
			boolean isPicture) {
		// The target is height over width while each camera size is width over height, so a
		// portrait view is matched against landscape sizes; a 1080x1920 view targets about 1.778,
		// met exactly by 1920x1080.
		float expectedRatio = (float) height / (float) width;
		float ratio;

		int[] bestSize = new int[] { -1, -1 };
		float minDiffRatio = Float.MAX_VALUE;

		for (Size s : sizes) {
			if (isPicture) {
				// For a 1080x1920 view a picture size of 1280x720 is skipped, since its width is
				// below 1920.
				if (s.width < height || s.height < width) {
					continue;
				}
			}

			// 比例差
			float ratioDiff;
			ratio = (float) s.width / (float) s.height;
			ratioDiff = Math.abs(ratio - expectedRatio);// abs:绝对值
			// 比例差相近时取较大的尺寸
			if (Math.abs(minDiffRatio - ratioDiff) <= 0.01f) {
				// Ratio errors within 0.01 of the best count as ties; the tied size replaces the
				// best only if neither dimension shrinks, and the best error is not lowered.
				if (bestSize[0] <= s.width && bestSize[1] <= s.height) {
					bestSize[0] = s.width;
					bestSize[1] = s.height;
				}
			} else if (minDiffRatio > ratioDiff) {
				// The first size always lands here, because minDiffRatio starts at
				// Float.MAX_VALUE.
				minDiffRatio = ratioDiff;
				bestSize[0] = s.width;
				bestSize[1] = s.height;
			}
		}
		// When the picture filter rejects every size, the last list entry is used whatever its
		// size or ratio.
		if (bestSize[0] == -1) {
			Size s = sizes.get(sizes.size() - 1);
			bestSize[0] = s.width;
			bestSize[1] = s.height;
		}
		return bestSize;

	}

	/**
	 * 设置聚焦参数
	 * 
	 * @param parameters
	 *            相机参数
	 * @param focusMode
	 *            聚焦方式
	 */
	public void setFocusMode(Parameters parameters, String focusMode) {
		List<String> focusModes = parameters.getSupportedFocusModes();

		if (focusModes == null || focusModes.size() == 0) {
			return;
		}

		// A null or unsupported cached mode falls back to continuous-picture focus, then auto,
		// then the first supported mode.
		if (focusMode == null || !focusModes.contains(focusMode)) {
			if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				focusMode = Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
			} else if (focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
				focusMode = Parameters.FOCUS_MODE_AUTO;
			} else {
				focusMode = focusModes.get(0);
			}
		}
		parameters.setFocusMode(focusMode);

	}

	/**
	 * 照片格式
	 * 
	 * @param parameters
	 *            相机参数
	 * @param pictureFormat
	 *            照片格式
	 */
	public void setPictureFormat(Camera.Parameters parameters, int pictureFormat) {
		List<Integer> supportedPictureFormats = parameters
				.getSupportedPictureFormats();

		if (supportedPictureFormats == null
				|| supportedPictureFormats.size() == 0) {
			return;
		}

		// An unsupported format falls back to JPEG, else to the first supported format.
		if (!supportedPictureFormats.contains(pictureFormat)) {
			if (supportedPictureFormats.contains(ImageFormat.JPEG)) {
				pictureFormat = ImageFormat.JPEG;
			} else {
				pictureFormat = supportedPictureFormats.get(0);
			}
		}
		parameters.setPictureFormat(pictureFormat);
	}

	/**
	 * 设置照片方向
	 * 
	 * @param cameraId
	 *            {@link Camera.CameraInfo}
	 * @param parameters
	 *            相机参数
	 * @param rotation
	 *            显示方向
	 */
	public void setCameraRotation(int cameraId, Camera.Parameters parameters,
			int rotation) {
		if (rotation == ORIENTATION_UNKNOWN) {
			return;
		}

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		// 取最接近的90度倍数
		rotation = ((rotation + 45) / 90) * 90;
		// After rounding to a multiple of 90 (100 becomes 90, 44 becomes 0), front cameras
		// subtract the angle from the sensor orientation and back cameras add it; a back sensor at
		// 90 with angle 0 gives 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotation = (info.orientation - rotation + 360) % 360;
		} else {
			rotation = (info.orientation + rotation) % 360;
		}

		parameters.setRotation(rotation);
	}

	/**
	 * 设置Camera显示方向
	 * 
	 * @param cameraId
	 *            {@link Camera.CameraInfo}
	 * @param camera
	 *            相机
	 */
	public void setCameraDisplayOrientation(int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int rotation = 0;
		switch (defaultDisplayRotation) {
		case Surface.ROTATION_0:
			rotation = 0;
			break;
		case Surface.ROTATION_90:
			rotation = 90;
			break;
		case Surface.ROTATION_180:
			rotation = 180;
			break;
		case Surface.ROTATION_270:
			rotation = 270;
			break;
		}

		int result;
		// Front cameras add the display angle, then negate it to undo the preview mirror: sensor
		// 270 at display 0 gives 270, then 90; a back sensor at 90 with display 90 gives 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + rotation) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - rotation + 360) % 360;
		}

		camera.setDisplayOrientation(result);
	}

	/**
	 * 设置闪光灯参数
	 * 
	 * @param parameters
	 *            相机参数
	 * @param flashMode
	 *            闪光灯参数
	 */
	public void setFlashMode(Camera.Parameters parameters, String flashMode) {
		List<String> supportedFlashModes = parameters.getSupportedFlashModes();

		if (supportedFlashModes == null || supportedFlashModes.size() == 0) {
			return;
		}

		// A missing or unsupported mode falls back to auto, then off, then the first supported
		// mode.
		if (flashMode == null || !supportedFlashModes.contains(flashMode)) {
			if (supportedFlashModes.contains(Parameters.FLASH_MODE_AUTO)) {
				flashMode = Parameters.FLASH_MODE_AUTO;
			} else if (supportedFlashModes.contains(Parameters.FLASH_MODE_OFF)) {
				flashMode = Parameters.FLASH_MODE_OFF;
			} else {
				flashMode = supportedFlashModes.get(0);
			}
		}

		parameters.setFlashMode(flashMode);
	}
}
