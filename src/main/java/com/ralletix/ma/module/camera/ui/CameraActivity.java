/*
 * Hosts the camera screen and connects the view layer to CameraBusiness. The view resources, view
 * holder and business object are each built lazily by the getters the base activity overrides.
 * getBusiness creates the view holder if needed and hands it to the business as its ICameraVao.
 * Every control's click reaches onClick, which turns it into a business call by view ID. Touches
 * go to the view holder for pinch zoom, and camera-open and picture-taken events go to the
 * business.
 */
package com.ralletix.ma.module.camera.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.layer.business.BBusiness;
import com.ralletix.ma.module.base.layer.business.BizResult;
import com.ralletix.ma.module.base.layer.ui.BActivity;
import com.ralletix.ma.module.base.layer.ui.BViewHolder;
import com.ralletix.ma.module.base.layer.ui.BViewRes;
import com.ralletix.ma.module.camera.CameraOptions;
import com.ralletix.ma.module.camera.business.CameraBusiness;
import com.ralletix.ma.module.camera.business.OnLDCameraEvent;
import com.ralletix.ma.module.camera.view.CameraView;
import com.ralletix.ma.module.camera.view.LDCameraPV;
import com.ralletix.ma.module.camera.view.LDCameraParam;

/**
 * 拍照作业的入口界面
 */
public class CameraActivity extends BActivity implements AdapterView.OnItemClickListener , OnLDCameraEvent {

    /**
     * 拍照作业参数的intent key
     */
    public static final String IntentKey_Options = "CameraOptions";

    /**
     * 拍照作业结果的intent key
     */
    public static final String IntentKey_Result = "CameraResult";
    /**
     * Each of these three fields is null until its getter first runs, and after that the getter
     * returns the same instance.
     */
    private CameraViewHolder viewHolder;
    private CameraViewRes viewRes;
    private CameraBusiness cameraBusiness;

    /*###################################### 重载父类函数区 Start ######################################*/

    /**
     * 创建界面时调用的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Android only accepts window features before content is added to the window, so this call
        // comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);       // 去掉标题栏
        super.onCreate(savedInstanceState);
    }

    /**
     * 在初始化前执行的操作
     *
     * @return
     */
    @Override
    protected BizResult<?> doBeforeSetUp(){
        // Returns null when setup may go on; when the device reports no camera, it returns a
        // result carrying only the message.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   // 屏幕常亮
        // 判断相机是否存在
        if(!checkCameraHardWare(this)){
            BizResult result=new BizResult<>();
            result.setMsg("相机不存在");
            return result;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Feeds the gesture detector for pinch zoom and ignores its result. viewHolder is assigned
        // only in getViewHolder, so that getter must have run before any touch arrives.
        viewHolder.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * 点击事件的回调方法
     */
    @Override
    public void onClick(View view){
        // Both cancel buttons, on the main screen and on the taken-photo screen, finish without
        // saving. Save finishes with true. The top menu icon closes the setting with null, and
        // each flash option closes it with its chosen mode.
        if(view.getId() == R.id.module_camera_bottom_tvCancel
                || view.getId() == R.id.module_camera_pictaken_topthumb_tvCancel){// 取消按钮
            cameraBusiness.finish(this , false);
        }else if(view.getId() == R.id.module_camera_bottom_btnTakePhoto){// 拍照按钮
            cameraBusiness.takePicture();
        }else if(view.getId() == R.id.module_camera_pictaken_bottom_tvSave){// 保存
            cameraBusiness.finish(this , true);
        }else if(view.getId() == R.id.module_camera_pictaken_bottombtn_tvContinue){// 继续
            cameraBusiness.takePictureContinue(this);
        }else if(view.getId() == R.id.module_camera_pictaken_bottombtn_tvRetake){// 重拍
            cameraBusiness.reTakePicture();
        }else if(view.getId() == R.id.module_camera_topmenu_ivIcon){// 顶部建点击
            cameraBusiness.endSetting(null);
        }else if(view.getId() == R.id.module_camera_btnFlash){// 设置闪关灯
            cameraBusiness.startSetting(LDCameraParam.FlashMode);
        }else if(view.getId() == R.id.module_camera_topmenu_flash_tvAuto){// 闪光灯自动
            cameraBusiness.endSetting(LDCameraPV.FlashMode_Auto);
        }else if(view.getId() == R.id.module_camera_topmenu_flash_tvOpen){// 闪光灯常亮
            cameraBusiness.endSetting(LDCameraPV.FlashMode_On);
        }else if(view.getId() == R.id.module_camera_topmenu_flash_tvClose){// 闪光灯关闭
            cameraBusiness.endSetting(LDCameraPV.FlashMode_Off);
        }else if(view.getId() == R.id.module_camera_btnSwitchCamera){// 切换摄像头(前置摄像头 ， 后置摄像头)
            cameraBusiness.switchCamera();
        }
    }
    /*###################################### 重载父类函数区 End ######################################*/

    /**
     * 在相机打开之后的回调函数
     */
    @Override
    public void onCameraOpened(){
        // Camera callbacks arrive here because getViewHolder registers this activity as the
        // camera's OnLDCameraEvent listener.
        cameraBusiness.onCameraOpened();
    }

    /**
     * 拍好照片之后的回调函数
     *
     * @param bmp    拍好的原始照片
     * @param camera
     */
    @Override
    public void onPictureTaken(Bitmap bmp , CameraView camera){
        cameraBusiness.onPictureTaken(this , bmp , camera);
    }

    /**
     * 判断是否安装了相机设备
     *
     * @return
     */
    private boolean checkCameraHardWare(Context context){
        // Checks the activity's own package manager and does not use the context argument.
        PackageManager packageManager=getPackageManager();
        if(packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        }
        return false;
    }

    /**
     * Thumbnail clicks are routed here by setUpHorizontalListView but have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent , View view , int position , long id){
    }

    @Override
    protected BViewRes getViewRes(){
        if(viewRes == null){
            viewRes=new CameraViewRes(this);
        }
        return viewRes;
    }

    @Override
    protected BViewHolder getViewHolder(){
        // Needs getViewRes first. It then registers this activity as both the thumbnail click
        // listener and the camera event listener before returning.
        if(viewHolder == null){
            viewHolder=new CameraViewHolder(this , getViewRes());
            viewHolder.setUpHorizontalListView(this);
            viewHolder.setUpCamera(this , this);//设置CameraActivity为拍照界面的监听者activity
        }
        return viewHolder;
    }

    @Override
    protected BBusiness getBusiness(){
        // The options come from the launching intent and are null if that extra is absent. When
        // initialization fails, only a toast is shown, and the business object is still returned.
        if(cameraBusiness == null){
            CameraOptions options=(CameraOptions)getIntent().getSerializableExtra(IntentKey_Options);
            cameraBusiness=new CameraBusiness(options , (ICameraVao)getViewHolder());
            if(!cameraBusiness.isInited()){
                this.showShortToast("创建存储路径失败");
            }
        }
        return cameraBusiness;
    }

}
