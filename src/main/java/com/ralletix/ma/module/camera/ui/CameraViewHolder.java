/*
 * Manages the camera screen's views and switches between its panels when the business layer calls
 * setShowModel. curShowModel remembers the last mode, so a later Default request knows which panel
 * to close. Pinch gestures reach the GestureDetector through the activity's touch events and move
 * the zoom SeekBar. Each SeekBar change sets the camera's zoom level, and the camera's zoom
 * callback updates the zoom label. The zoom panel hides three seconds after a pinch or a slider
 * drag ends, and it also hides whenever the camera opens.
 */
package com.ralletix.ma.module.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualelin.ma.util.java.LDMath;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.layer.ui.BActivity;
import com.ralletix.ma.module.base.layer.ui.BViewHolder;
import com.ralletix.ma.module.base.layer.ui.BViewRes;
import com.ralletix.ma.module.camera.business.OnLDCameraEvent;
import com.ralletix.ma.module.camera.business.OnLDCameraZoomEvent;
import com.ralletix.ma.module.camera.view.CameraView;
import com.ralletix.ma.module.camera.view.LDCameraPV;
import com.ralletix.ma.module.camera.view.LDCameraParam;
import com.ralletix.ma.util.tool.view.GestureDetector;
import com.ralletix.ma.util.view.adapterv.LDHSlideListView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Acts both as the screen's ICameraVao and as the listener for gestures, the zoom slider and
 * camera zoom changes.
 */
public class CameraViewHolder extends BViewHolder implements ICameraVao, GestureDetector.OnGestureListener, SeekBar.OnSeekBarChangeListener, OnLDCameraZoomEvent {

    /**
     * Maps each flash mode to its option in the flash menu, so showTopSetting can mark the current
     * mode as selected.
     */
    private HashMap<LDCameraPV, TextView> flashModelViewMap=new HashMap<>();
    private ThumbListAdapter adapter;// 多照片展示的列表控件的适配器对象

    private RelativeLayout rlytTopMain;// 顶部布局
    private Button btnFlash;// 闪光灯按钮
    private Button btnSwitchCamera;// 切换摄像头按钮
    private LinearLayout rlytTopMenu;// 顶部菜单布局
    private ImageView ivTopMenuIcon;// 顶部菜单图标
    private RelativeLayout rlytFlash;// 闪光灯布局
    private TextView tvFlashAuto;// 自动
    private TextView tvFlashOpen;// 打开
    private TextView tvFlashClose;// 关闭

    private CameraView cameraView;// 照相机预览组件

    private TextView tvBottomCancel;// 拍照主页面的取消
    private ImageButton btnTakePhoto;// 拍照按钮

    private RelativeLayout rlytZoom;// 缩放组件布局
    private TextView tvZoomLevel;// 缩放比例展示
    private SeekBar zoomBar;// 缩放控制条

    private LinearLayout rlytPicTaken;// 拍照预览界面的布局
    private RelativeLayout rlytTopThumb;// 顶部照片的缩略图列表布局
    private LDHSlideListView horizontalListView;// 照片的缩略图列表
    private TextView tvTopThumbCancel;// 取消

    private LinearLayout llytPicture;// 照片放置容器
    private ImageView ivPicTaken;// 拍摄照片展示组件

    private TextView tvPicTakenSave;// 照片确认
    private TextView tvPicTakenContinue;// 继续拍摄
    private TextView tvPicTakenRetake;// 重新拍摄

    /**
     * Starts as null, so a Default request before any other mode matches none of the close
     * branches.
     */
    private EShowModel curShowModel;// 当前展示状态
    private GestureDetector gestureDetector;//触摸事件
    /**
     * Slider progress at the start of a pinch, or after the last zoom step applied; onScaling adds
     * or subtracts steps from this value.
     */
    private int zoomBarZoom;// 当前缩放值
    /**
     * When false, the taken-photo view hides Continue and the thumbnail strip, and refreshThumb
     * does nothing.
     */
    private boolean isMultiple;// 是否可以拍摄多张照片

    /**
     * 控制按钮展示的构造函数
     *
     * @param activity
     */
    public CameraViewHolder(BActivity activity , BViewRes viewRes){
        // Views are looked up from the activity, so the activity's layout must already be set when
        // this constructor runs.
        super(activity , viewRes);

        rlytTopMain=(RelativeLayout)activity.findViewById(R.id.module_camera_rlytTopMain);
        btnFlash=(Button)activity.findViewById(R.id.module_camera_btnFlash);
        btnSwitchCamera=(Button)activity.findViewById(R.id.module_camera_btnSwitchCamera);

        rlytTopMenu=(LinearLayout)activity.findViewById(R.id.module_camera_rlytTopMenu);
        ivTopMenuIcon=(ImageView)activity.findViewById(R.id.module_camera_topmenu_ivIcon);
        rlytFlash=(RelativeLayout)activity.findViewById(R.id.module_camera_topmenu_rlytFlash);
        tvFlashAuto=(TextView)activity.findViewById(R.id.module_camera_topmenu_flash_tvAuto);
        tvFlashOpen=(TextView)activity.findViewById(R.id.module_camera_topmenu_flash_tvOpen);
        tvFlashClose=(TextView)activity.findViewById(R.id.module_camera_topmenu_flash_tvClose);

        cameraView=(CameraView)activity.findViewById(R.id.module_camera_cameraView);

        tvBottomCancel=(TextView)activity.findViewById(R.id.module_camera_bottom_tvCancel);
        btnTakePhoto=(ImageButton)activity.findViewById(R.id.module_camera_bottom_btnTakePhoto);

        rlytZoom=(RelativeLayout)activity.findViewById(R.id.module_camera_rlytZoom);
        tvZoomLevel=(TextView)activity.findViewById(R.id.module_camera_zoom_tvZoomLevel);
        zoomBar=(SeekBar)activity.findViewById(R.id.module_camera_zoom_zoomBar);

        rlytPicTaken=(LinearLayout)activity.findViewById(R.id.module_camera_rlytPicTaken);
        rlytTopThumb=(RelativeLayout)activity.findViewById(R.id.module_camera_pictaken_rlytTopThumb);
        horizontalListView=(LDHSlideListView)activity.findViewById(R.id.module_camera_pictaken_topthumb_listview);
        tvTopThumbCancel=(TextView)activity.findViewById(R.id.module_camera_pictaken_topthumb_tvCancel);

        llytPicture=(LinearLayout)activity.findViewById(R.id.module_camera_pictaken_llytPicture);
        ivPicTaken=(ImageView)activity.findViewById(R.id.module_camera_pictaken_ivPicture);

        tvPicTakenSave=(TextView)activity.findViewById(R.id.module_camera_pictaken_bottom_tvSave);
        tvPicTakenContinue=(TextView)activity.findViewById(R.id.module_camera_pictaken_bottombtn_tvContinue);
        tvPicTakenRetake=(TextView)activity.findViewById(R.id.module_camera_pictaken_bottombtn_tvRetake);

        // All clickable views report to the activity, whose onClick tells them apart by view ID.
        btnFlash.setOnClickListener(activity);
        btnSwitchCamera.setOnClickListener(activity);
        ivTopMenuIcon.setOnClickListener(activity);
        tvFlashAuto.setOnClickListener(activity);
        tvFlashOpen.setOnClickListener(activity);
        tvFlashClose.setOnClickListener(activity);

        tvBottomCancel.setOnClickListener(activity);
        tvTopThumbCancel.setOnClickListener(activity);
        tvPicTakenSave.setOnClickListener(activity);
        tvPicTakenContinue.setOnClickListener(activity);
        tvPicTakenRetake.setOnClickListener(activity);
        btnTakePhoto.setOnClickListener(activity);

        // Each entry is set on its own, so the map's unordered iteration in showTopSetting is
        // harmless.
        flashModelViewMap.put(LDCameraPV.FlashMode_Off , tvFlashClose);
        flashModelViewMap.put(LDCameraPV.FlashMode_Auto , tvFlashAuto);
        flashModelViewMap.put(LDCameraPV.FlashMode_On , tvFlashOpen);

        // Only the scale callbacks below do anything with the gestures this detector reports.
        gestureDetector=new GestureDetector(this);
    }

    @Override
    public void setUpHorizontalListView(AdapterView.OnItemClickListener listener){
        horizontalListView.setOnItemClickListener(listener);
    }

    @Override
    public void onCameraOpened(){
        // Cancels any pending hide and hides the zoom panel. When zoom is supported, the slider's
        // range becomes the camera's maximum zoom. The listener is attached before the reset to 0,
        // so that reset reaches the camera through onProgressChanged.
        rlytZoom.removeCallbacks(hideRlytZoomRunnable);
        rlytZoom.setVisibility(View.GONE);
        if(cameraView.isZoomSupported()){
            cameraView.setOnLDCameraZoomEvent(this);
            zoomBar.setMax(cameraView.getMaxZoom());
            zoomBar.setOnSeekBarChangeListener(this);
            if(zoomBar.getProgress() > 0){
                zoomBar.setProgress(0);
            }
            // 设置阴影
            TextPaint p=tvZoomLevel.getPaint();
            p.setAntiAlias(true);
            // Draws a soft dark shadow behind the zoom label so it stays readable over the
            // preview.
            p.setShadowLayer(2, 1, 1, Color.parseColor("#cc000000"));
        }else{
            // Without zoom support, both listeners are detached, so pinches and the slider no
            // longer change the camera.
            cameraView.setOnLDCameraZoomEvent(null);
            zoomBar.setOnSeekBarChangeListener(null);
        }
    }

    @Override
    public void setUpCamera(Activity activity , OnLDCameraEvent onCameraEvent){
        // The flash button icon is set only after the camera is set up, so it shows the camera's
        // current flash mode.
        cameraView.setUpCamera(activity , onCameraEvent);
        setFlashButtonIcon();
    }

    @Override
    public void setMultiple(boolean isMultiple){
        this.isMultiple=isMultiple;
    }

    @Override
    public void setShowModel(EShowModel showModel , Object param){
        // Default closes whichever panel curShowModel names. Leaving Taken expects a Boolean, and
        // a null there fails when it is unboxed. Leaving Setting expects an LDCameraParam. Leaving
        // Taking restarts the preview only when the param is true.
        if(showModel == EShowModel.Default){
            if(curShowModel == EShowModel.TakePhoto_Taken){// 关闭拍完照片的界面
                boolean needRecycle=(Boolean)param;
                hidePictureTaken(needRecycle);
                cameraView.startPreview();
            }else if(curShowModel == EShowModel.Setting){// 设置
                LDCameraParam camParam=(LDCameraParam)param;
                hideTopSetting(camParam);
            }else if(curShowModel == EShowModel.TakePhoto_Taking){// 关闭拍照中界面
                btnTakePhoto.setEnabled(true);
                if(param != null && ((Boolean)param)){
                    cameraView.startPreview();
                }
            }
        }else if(showModel == EShowModel.TakePhoto_Taking){// 拍照中界面
            // The button stays disabled until the Taken or Default mode turns it back on, which
            // blocks a second capture while one is running.
            btnTakePhoto.setEnabled(false);
            cameraView.takePicture();
        }else if(showModel == EShowModel.TakePhoto_Taken){// 拍照结果界面
            rlytPicTaken.setVisibility(View.VISIBLE);
            // INVISIBLE keeps Continue's layout space. These views are not shown again by this
            // method when multiple mode is on.
            if(!isMultiple){
                tvPicTakenContinue.setVisibility(View.INVISIBLE);
                rlytTopThumb.setVisibility(View.GONE);
            }
            // 容器为空时才添加照片展示组件 , 避免重复添加
            if(llytPicture.getChildCount() == 0){
                llytPicture.addView(ivPicTaken);
            }
            // 设置拍完的缩略图片
            Bitmap bmp=(Bitmap)param;
            ivPicTaken.setImageBitmap(bmp);
            btnTakePhoto.setEnabled(true);
        }else if(showModel == EShowModel.Setting){// 设置界面
            LDCameraParam camParam=(LDCameraParam)param;
            showTopSetting(camParam);
        }
        // Recorded for every mode, Default included, so the next Default request closes the right
        // panel.
        curShowModel=showModel;
    }

    /**
     * 隐藏拍照预览界面
     */
    private void hidePictureTaken(boolean isSave){
        // The image view is detached from its container here. setShowModel adds it back the next
        // time a photo is shown.
        rlytPicTaken.setVisibility(View.GONE);
        if(isSave){
            // The drawing cache may be null, so it is checked before recycling, and only when the
            // caller asks for it.
            Bitmap bmp=ivPicTaken.getDrawingCache();
            if(bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
        ivPicTaken.setImageDrawable(null);
        llytPicture.removeView(ivPicTaken);
        // 手动进行内存回收
        System.gc();
    }

    /**
     * 隐藏设置
     */
    private void hideTopSetting(LDCameraParam camParam){
        // For any parameter, the main bar is shown and the menu is hidden. Only FlashMode also
        // hides the flash panel and refreshes the button icon.
        rlytTopMain.setVisibility(View.VISIBLE);
        rlytTopMenu.setVisibility(View.INVISIBLE);
        if(camParam == LDCameraParam.FlashMode){
            rlytFlash.setVisibility(View.GONE);
            setFlashButtonIcon();
        }
    }

    /**
     * 展示设置
     */
    private void showTopSetting(LDCameraParam camParam){
        // Marks as selected only the option whose mode equals the camera's current flash mode. If
        // the current mode has no entry, no option is selected.
        rlytTopMenu.setVisibility(View.VISIBLE);
        rlytTopMain.setVisibility(View.INVISIBLE);
        if(camParam == LDCameraParam.FlashMode){
            ivTopMenuIcon.setImageResource(viewRes.getDrawableID("module_camera_icon_flash"));
            LDCameraPV flashMode=cameraView.getFlashMode();
            Set<LDCameraPV> pvs=flashModelViewMap.keySet();
            TextView lastSelectedView;
            for(LDCameraPV pv : pvs){
                lastSelectedView=flashModelViewMap.get(pv);
                lastSelectedView.setSelected(pv == flashMode);
            }
            rlytFlash.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置闪光灯按钮图标
     */
    private void setFlashButtonIcon(){
        // A Null mode leaves the icon unchanged. On and Off get their own icons, and every other
        // mode uses the generic flash icon.
        LDCameraPV flashMode=cameraView.getFlashMode();
        if(flashMode == LDCameraPV.Null) return;
        if(flashMode == LDCameraPV.FlashMode_On){
            btnFlash.setBackgroundResource(viewRes.getDrawableID("module_camera_icon_flash_on"));
        }else if(flashMode == LDCameraPV.FlashMode_Off){
            btnFlash.setBackgroundResource(viewRes.getDrawableID("module_camera_icon_flash_off"));
        }else{
            btnFlash.setBackgroundResource(viewRes.getDrawableID("module_camera_icon_flash"));
        }
    }

    @Override
    public void switchCamera(){
        cameraView.switchCamera();
    }

    @Override
    public void setFlashMode(LDCameraPV flashModel){
        cameraView.setFlashMode(flashModel);
    }

    /**
     * 刷新图片列表
     *
     * @param bmps
     */
    @Override
    public void refreshThumb(Context context , List<Bitmap> bmps){
        // 只有在多选的情况下才刷新
        if(!isMultiple) return;
        // The adapter is built once around the first list it receives. Later calls only notify it,
        // so their bmps argument is ignored, and callers must change that same list.
        if(adapter == null){
            adapter=new ThumbListAdapter(context , bmps);
            horizontalListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doFinish(){
        // If a taken photo is still on screen, it is hidden and its drawing cache recycled.
        if(rlytPicTaken.getVisibility() == View.VISIBLE){
            hidePictureTaken(true);
        }
    }

    /**
     * 缩放变化事件
     *
     * @param zoom      当前的缩放等级
     * @param isSmooth
     * @param camera    照相机
     * @param cameraZoom 缩放级别 (比如x1,x2....)
     */
    @Override
    public void onZoomChange(int zoom , boolean isSmooth , CameraView camera , float cameraZoom){
        // Rounds the camera zoom to one decimal and changes the label only when that value differs
        // from the one in the tag. For example, 1.96 becomes 2.0, shown as "x2.0", and a later
        // 2.04 leaves the label alone.
        double zoomD=LDMath.roundDouble(cameraZoom , 1);
        Object zoomT=tvZoomLevel.getTag();
        if(zoomT == null || ((Double)zoomT) != zoomD){
            tvZoomLevel.setText("x" + zoomD);
            tvZoomLevel.setTag(zoomD);
        }
    }

    // 缩放级别 , 即{@link #lastScale}的级别 , 即当lastScale的绝对值距离1的差距小于interval时,不改变任何效果
    // 防止用户不小心乱滑
    float interval=1;
    // 缩放级别 , 最新一次的缩放系数
    private float lastScale;
    /**
     * Removed before each repost, so only the most recent three-second hide is pending.
     */
    private Runnable hideRlytZoomRunnable=new Runnable() {
        @Override
        public void run(){
            rlytZoom.setVisibility(View.GONE);
        }
    };

    /**
     * The activity ignores this return value.
     */
    public boolean onTouchEvent(MotionEvent event){
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Single-finger, tap and long-press gestures are ignored; only the scale callbacks change the
     * screen.
     */
    @Override
    public void onDown(double[] tapPoint){
    }

    @Override
    public void onStartMove(double[] currentPonit , double[] moveing){
    }

    @Override
    public void onMoving(double[] currentPonit , double[] stopMovePoint){
    }

    @Override
    public void onStopMove(double[] currentPonit , double[] stopMovePoint){
    }

    @Override
    public void onTap(double[] tapPoint){
    }

    @Override
    public void OnLongPress(double[] tapPoint){
    }

    @Override
    public void onStartScale(double scale , double[] scaleStartPoint1 , double[] scaleStartPoint2){
        // With a maximum of 30, interval is 1/30, about 0.033. A pinch therefore has to change the
        // accumulated scale by that much before onScaling reacts. Each pinch starts from the
        // slider's current progress with a scale of 1.
        if(cameraView.isZoomSupported()){
            rlytZoom.removeCallbacks(hideRlytZoomRunnable);
            if(rlytZoom.getVisibility() == View.GONE){
                rlytZoom.setVisibility(View.VISIBLE);
            }
            zoomBarZoom=zoomBar.getProgress();
            // 一个缩放系数对应的缩放级别
            interval=1 / (float)zoomBar.getMax();
            lastScale=1;
        }
    }

    @Override
    public void onScaling(double currentScale , double[] scaleStartPoint1 , double[] scalePoint1){
        // Multiplies each event's factor into the scale built up since the last applied step. For
        // example, with a maximum of 30, two factors of 1.02 give 1.0404. That passes the 0.033
        // threshold, but 0.0404 × 20 truncates to 0 steps, so nothing changes and the scale keeps
        // growing.
        lastScale*=currentScale;
        float curLevelScale=Math.abs(lastScale - 1);
        if(curLevelScale < interval) return;// 变化值小于一个级别 , 不进行任何处理
        int newZoom;
        // Direction follows the accumulated scale, not this event's factor. With a max of 30,
        // maxScale2 is 20, so an accumulated scale of 1.1 gives 0.1 * 20 = +2 steps.
        float maxScale2=((float)zoomBar.getMax() / 1.5f);
        if(lastScale >= 1){
            newZoom=zoomBarZoom + (int)(curLevelScale * maxScale2);
        }else{
            newZoom=zoomBarZoom - (int)(curLevelScale * maxScale2);
        }
        // Keeps the target within the slider's range, so pinching past either end holds it at 0 or
        // at the maximum.
        if(newZoom < 0){
            newZoom=0;
        }else if(newZoom > zoomBar.getMax()){
            newZoom=zoomBar.getMax();
        }
        // Only an actual change is applied. That sets a new baseline and resets the scale to 1;
        // otherwise small changes keep adding up.
        if(newZoom != zoomBar.getProgress()){
            zoomBar.setProgress(newZoom);
            zoomBarZoom=newZoom;
            lastScale=1;
        }
    }

    @Override
    public void OnStopScale(double scaleStopValue , double[] scaleStopPoint1 , double[] scaleStopPoint2){
        // The zoom panel stays visible for three seconds after the pinch ends, then the runnable
        // hides it.
        rlytZoom.removeCallbacks(hideRlytZoomRunnable);
        rlytZoom.postDelayed(hideRlytZoomRunnable , 3000);
    }

    @Override
    public void onMultiDown(double[] currentPonit1 , double[] currentPonit2){
    }

    @Override
    public void onProgressChanged(SeekBar seekBar , int progress , boolean fromUser){
        // Every progress change goes to the camera, whether from the user, a pinch or the reset in
        // onCameraOpened.
        cameraView.setZoomLevel(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar){
        // Cancels the pending hide so the panel stays visible while the slider is being dragged.
        rlytZoom.removeCallbacks(hideRlytZoomRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar){
        // Restarts the three-second hide once the drag ends.
        rlytZoom.removeCallbacks(hideRlytZoomRunnable);
        rlytZoom.postDelayed(hideRlytZoomRunnable , 3000);
    }

}
