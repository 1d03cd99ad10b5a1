/*
 * Shows a live camera preview on a SurfaceView and handles capture, flash, zoom and switching
 * between front and back cameras. setUpCamera must run first: it registers the surface callback,
 * loads cached settings and builds the parameter helper. Surface size changes reconfigure or
 * reopen the camera through reOpenCamera, and destroying the surface releases the camera and saves
 * the cached settings. Captured JPEG data is decoded and transformed on a worker thread, then
 * handed to the event listener on the thread that created the view.
 */
package com.ralletix.ma.module.camera.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.mms.exif.ExifInterface;
import com.ralletix.ma.module.camera.business.OnLDCameraEvent;
import com.ralletix.ma.module.camera.business.OnLDCameraZoomEvent;
import com.ralletix.ma.util.tool.AppLog;

import java.io.IOException;
import java.util.List;

/**
 * 照片控件
 * 
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	/** 摄像头对象 */
	private Camera camera = null;
	/** 预览显示的容器 */
	private SurfaceHolder surfaceHolder = null;
	/** 当前摄像头状态(前置或后置)默认0为后置 */
	private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	/**
	 * 摄像头参数设定,原始数据 {@link com.ralletix.ma.module.camera.view.LDCameraParam
	 * LDCameraParam}
	 */
	private CameraParamCacher cameraParamCacher;
	/** 摄像头参数设定 */
	private CameraParamUtil cameraParamUtil;
	/** 相机事件 */
	private OnLDCameraEvent onLDCameraEvent;
	/** 拍摄照片回调 */
	private Camera.PictureCallback pictureCallback;
	/** 在主线程设置View */
	private Handler handler = new Handler();
	/** 缩放事件 */
	private OnLDCameraZoomEvent onLDCameraZoomEvent;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            程序上下文
	 */
	public CameraView(Context context) {
		super(context);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化相机控件
	 * 
	 * @param activity
	 *            当前Activity
	 * @param onLDCameraEvent
	 *            相机事件
	 * @return 始终为true
	 */
	public boolean setUpCamera(Activity activity,
			OnLDCameraEvent onLDCameraEvent) {
		surfaceHolder = this.getHolder();
		// 不是自己管理的缓冲区
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 将Callback传入
		surfaceHolder.addCallback(this);
		// 获取摄像头参数设定工具
		cameraParamCacher = new CameraParamCacher(activity);
		cameraParamCacher.loadCache();
		cameraParamUtil = new CameraParamUtil(activity);
		// 相机事件
		this.onLDCameraEvent = onLDCameraEvent;
		// 初始化Callback
		initPictureCallback();

		// Always true; the camera is opened later, when the surface reports its size.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (surfaceHolder.getSurface() == null) {
			return;
		}

		// false keeps an already open camera, so only the preview is stopped, parameters are
		// reapplied for the new size and the preview restarts.
		reOpenCamera(false);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			// 释放资源
			camera.release();
			camera = null;
		}
		// Settings changed with saveParam since loading reach storage only here.
		cameraParamCacher.saveCache();
	}

	/**
	 * 初始化相机拍摄事件
	 */
	private void initPictureCallback() {
		pictureCallback = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(final byte[] data, Camera camera) {
				// A null buffer is reported as a null picture without showing the progress dialog.
				if (data == null) {
					if (onLDCameraEvent != null) {
						onLDCameraEvent.onPictureTaken(null, CameraView.this);
					}
					return;
				}
				final ProgressDialog dialog = ProgressDialog.show(
						getContext(), null, "正在处理数据...");
				new Thread() {
					public void run() {
						int angle = 0;
						Matrix m = null;
						try {
							ExifInterface exif = new ExifInterface();
							exif.readExif(data);
							Integer val = exif
									.getTagIntValue(ExifInterface.TAG_ORIENTATION);

							if (val != null) {
								// EXIF orientation values 6, 8 and 3 map to 90, 270 and 180
								// degrees; any other value, or a parse failure, leaves the image
								// unrotated.
								if (val == 6) {
									angle = 90;
								} else if (val == 8) {
									angle = 270;
								} else if (val == 3) {
									angle = 180;
								}
							}

							if (angle != 0) {
								m = new Matrix();
								m.setRotate(angle);
							}
						} catch (IOException e) {
							Log.e("CWAC-Camera", "Exception parsing JPEG", e);
						}

						// 前置摄像头需水平镜像
						if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							if (m == null) {
								m = new Matrix();
							}
							// postScale applies the mirror after the rotation already set on the
							// matrix.
							m.postScale(-1, 1);
						}
						Bitmap bitmap = null;
						Bitmap mirroredImage = null;
						try {
							if (m == null) {
								bitmap = BitmapFactory.decodeByteArray(data, 0,
										data.length);
							} else {
								mirroredImage = BitmapFactory.decodeByteArray(
										data, 0, data.length);
								bitmap = Bitmap.createBitmap(
										mirroredImage, 0, 0,
										mirroredImage.getWidth(),
										mirroredImage.getHeight(), m, true);
							}
						} catch (OutOfMemoryError e) {
							if (mirroredImage != null) {
								mirroredImage.recycle();
								mirroredImage = null;
							}
							System.gc();
							AppLog.error(CameraView.class,
									"OutOfMemoryError: try with samplesize 2",
									null);
							try {
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inJustDecodeBounds = false;
								// The retry decodes at half width and height, so 4000x3000 comes
								// out as 2000x1500.
								opts.inSampleSize = 2;
								if (m == null) {
									bitmap = BitmapFactory.decodeByteArray(
											data, 0, data.length, opts);
								} else {
									mirroredImage = BitmapFactory
											.decodeByteArray(data, 0,
													data.length, opts);
									bitmap = Bitmap.createBitmap(
											mirroredImage, 0, 0,
											mirroredImage.getWidth(),
											mirroredImage.getHeight(), m, true);
								}
							} catch (OutOfMemoryError ex) {
								// If the retry also runs out of memory, bitmap stays null and the
								// listener receives null.
								AppLog.error(
										CameraView.class,
										"OutOfMemoryError2: try with samplesize 2 fail",
										null);
							}
						}
						// Frees the intermediate decode once the transformed bitmap has been built
						// from it.
						if (mirroredImage != null) {
							mirroredImage.recycle();
						}
						final Bitmap picture = bitmap;
						// The handler was created with the view, so dismissal and the listener
						// call run back on that thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								if (onLDCameraEvent != null) {
									onLDCameraEvent.onPictureTaken(picture,
											CameraView.this);
								}
							}
						});
						System.gc();
					};
				}.start();
			}

		};
	}

	/**
	 * 拍照
	 */
	public void takePicture() {
		// camera is set only after reOpenCamera succeeds, so this needs an opened preview.
		camera.takePicture(null, null, pictureCallback);
	}

	/**
	 * 开始预览照片
	 */
	public void startPreview() {
		if (camera == null)
			reOpenCamera(false);
		if (camera != null)
			camera.startPreview();
	}

	/**
	 * 获取闪光灯模式
	 */
	public LDCameraPV getFlashMode() {
		// A missing stored value parses to Null; "auto" resolves to FlashMode_Auto because parse
		// returns the first match in declaration order.
		return LDCameraPV.parse(cameraParamCacher
				.getParam(LDCameraParam.FlashMode));
	}

	/**
	 * 设置闪光灯模式
	 */
	public void setFlashMode(LDCameraPV mode) {
		Camera.Parameters param = camera.getParameters();
		String tMode = (String) mode.value();
		// The device check may replace the requested mode with a fallback, while the requested
		// string is what gets cached below.
		cameraParamUtil.setFlashMode(param, tMode);
		camera.setParameters(param);
		cameraParamCacher.saveParam(LDCameraParam.FlashMode, tMode);
	}

	/**
	 * 前后摄像头切换
	 */
	public boolean switchCamera() {
		if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		} else {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		// true releases the current camera so the other facing can be opened.
		return reOpenCamera(true);
	}

	/**
	 * 重开相机
	 * 
	 * @param isReleaseCamera
	 *            是否释放相机
	 */
	private boolean reOpenCamera(boolean isReleaseCamera) {
		if (camera != null) {
			try {
				// A failure to stop the preview is only logged and the reopen continues.
				camera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isReleaseCamera) {
				camera.release();
				camera = null;
			}
		}

		try {
			// A camera kept from the step above skips opening and surface binding and only has its
			// parameters reapplied.
			if (camera == null) {
				camera = openCamera();
				if (camera == null) {
					// openCamera swallows open failures, so null here means the device camera
					// could not be opened.
					return false;
				}
				camera.setPreviewDisplay(surfaceHolder);
			}
			// The view's current pixel size drives preview and picture size choice, so this must
			// run after layout.
			cameraParamUtil.initCameraParam(cameraFacing, camera, getWidth(),
					getHeight(), cameraParamCacher);
			camera.startPreview();
			// Called without a null check, so setUpCamera needs a listener; any exception thrown
			// here is caught below and makes the method return false.
			onLDCameraEvent.onCameraOpened();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 打开照相机
	 */
	private Camera openCamera() {
		Camera c = null;
		try {
			// The facing constants are passed as camera ids, so back opens id 0 and front opens id
			// 1.
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// 前置摄像头
				c = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
			} else {
				// 后置摄像头
				c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 获取最大缩放率
	 */
	public int getMaxZoom() {
		// 默认的相机参数
		Camera.Parameters param = camera.getParameters();
		// 取得当前摄像头支持的最大变焦距
		return param.getMaxZoom();
	}

	/**
	 * 设置缩放比率
	 * 
	 * @param zoomLevel
	 *            缩放层数
	 */
	public void setZoomLevel(int zoomLevel) {
		// 默认的相机参数
		Camera.Parameters param = camera.getParameters();
		// 判断zoomLevel正确
		if (zoomLevel >= 0 && zoomLevel <= param.getMaxZoom()) {
			// 取得所有zoom的比率值列表
			List<Integer> ratios = param.getZoomRatios();
			// 设置zoom
			float scale = 1;
			if (zoomLevel < ratios.size()) {
				// Zoom ratios are in hundredths, so an entry of 150 gives scale 1.5; levels past
				// the list end keep 1.
				scale = ratios.get(zoomLevel) / 100f;
			}
			final float zoomScale = scale;
			if (param.isSmoothZoomSupported()) {
				// Every step reports the target level's scale and passes true, including
				// intermediate zoom values.
				camera.setZoomChangeListener(new Camera.OnZoomChangeListener() {
					@Override
					public void onZoomChange(int zoomValue, boolean stopped,
							Camera camera) {
						if (onLDCameraZoomEvent != null) {
							onLDCameraZoomEvent.onZoomChange(zoomValue, true,
									CameraView.this, zoomScale);
						}
					}
				});
				camera.startSmoothZoom(zoomLevel);
			} else {
				// 设置zoomLevel参数
				param.setZoom(zoomLevel);
				// 设置相机参数
				camera.setParameters(param);
				// 事件
				if (onLDCameraZoomEvent != null) {
					// Without smooth zoom the change is immediate, so the listener is called once
					// here.
					onLDCameraZoomEvent.onZoomChange(zoomLevel, true,
							CameraView.this, zoomScale);
				}
			}
		}
	}

	/**
	 * 缩放事件
	 */
	public void setOnLDCameraZoomEvent(OnLDCameraZoomEvent onLDCameraZoomEvent) {
		this.onLDCameraZoomEvent = onLDCameraZoomEvent;
	}

	/**
	 * 是否支持缩放
	 */
	public boolean isZoomSupported() {
		return camera.getParameters().isZoomSupported();
	}

	/**
	 * 获取前后摄像头
	 */
	public LDCameraPV getCameraFacing() {
		// cameraFacing is 0 or 1, and its string matches Facing_Back or Facing_Front in parse.
		return LDCameraPV.parse(cameraFacing + "");
	}
}
