/*
 * A React Native module that gives JavaScript device actions: exiting, dialling, opening settings
 * screens, a date/time wheel picker, a WebRTC screen, multi-select pickers for photos, videos and
 * sounds, and camera capture followed by a square crop. The constructor registers the module for
 * activity results, so every result reaches onActivityResult, which chooses a branch by request
 * code. A single mCallback field carries the pending promise from the launching method to that
 * result; a newer request overwrites it. Camera capture runs in order: openCamera stores mFullPath
 * and mUri, the camera result starts the crop on mUri, and the crop result resolves with mUri.
 */
package com.gartatec.module;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.gartatec.MainActivity;
import com.gartatec.WebRtcActivity;
import com.gartatec.utils.PermissionsUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.ralletix.ma.module.media.MediaUtil;
import com.ralletix.ma.module.media.activity.MediaPickActivity;
import com.ralletix.ma.module.media.activity.SoundPickActivity;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.Sound;
import com.ralletix.ma.module.media.enums.MediaType;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class Module extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * onActivityResult branches on these request codes, so each must stay distinct from the
     * others.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_CROP = 2;
    private static final int REQUEST_CODE_PHOTO = 4;
    private static final int REQUEST_CODE_VIDEO = 5;
    private static final int REQUEST_CODE_VOICE = 6;
    /**
     * Computed once when the class loads; each camera photo gets a timestamp-named .png file in
     * this directory.
     */
    private static final String HEAD_IMAGE_PATH
            = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HeadImage/";
    /**
     * timePicker, openWebRTC and the pick methods set this field, and their later callbacks read
     * it; openCamera uses a local variable instead.
     */
    private MainActivity activity;
    private ReactApplicationContext reactContext;
    /**
     * Holds one pending promise at a time. timePicker, startPick and openCamera replace it;
     * onActivityResult and the time listener settle it.
     */
    private Promise mCallback;
    /**
     * Absolute path of the current camera file. openCamera sets it, a finished crop clears it, and
     * a cancel deletes the file it names.
     */
    private String mFullPath;
    /**
     * The camera output location: a file URI, or a FileProvider content URI on Android N and
     * later. The crop step reuses it, and the crop result resolves it.
     */
    private Uri mUri;

    public Module(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Without this registration, results from activities started here would never reach
        // onActivityResult.
        this.reactContext.addActivityEventListener(this);
    }


    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "Module";
    }

    @ReactMethod
    public void exitApp() {
        // Ends the whole process with status 0 at once, without finishing activities.
        Runtime.getRuntime().exit(0);
    }

    @ReactMethod
    public void call(ReadableMap readableMap) {
        String phone = readableMap.getString("phone");
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. A missing "phone" key leaves the text "tel:null".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // The activity is started from the React context rather than an activity, so it needs
        // NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void openAPN() {
        Intent it = new Intent();
        it.setAction(Settings.ACTION_APN_SETTINGS);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(it);
    }

    @ReactMethod
    public void timePicker(ReadableMap readableMap, Promise callBack) {
        // The current activity is fetched on each call, so a recreated MainActivity is used, and it
        // must be a MainActivity or the cast fails.
        activity = (MainActivity) getCurrentActivity();
        // Only the select listener below resolves this promise, so closing the picker without
        // choosing leaves it unsettled.
        mCallback = callBack;
        // A missing key becomes an empty string. An empty time means no preset date, and an empty
        // mode falls to the default case.
        String time = readableMap.hasKey("time") ? readableMap.getString("time") : "";
        String mode = readableMap.hasKey("mode") ? readableMap.getString("mode") : "";
        // React methods do not run on the main thread, and the picker dialog must be built and
        // shown there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TimePickerBuilder timePickerBuilder
                        = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The bridge has no long type, so the epoch milliseconds go out as a
                        // double. Values below 2^53 convert exactly.
                        mCallback.resolve((double) date.getTime());
                    }
                });
                // Each array turns the library's columns on or off in the order year, month, day,
                // hour, minute, second. For example, "month" shows only year and month.
                switch (mode) {
                    case "year":
                        timePickerBuilder.setType(
                                new boolean[]{true, false, false, false, false, false});
                        break;
                    case "month":
                        timePickerBuilder.setType(
                                new boolean[]{true, true, false, false, false, false});
                        break;
                    case "date":
                        timePickerBuilder.setType(
                                new boolean[]{true, true, true, false, false, false});
                        break;
                    case "time":
                        timePickerBuilder.setType(
                                new boolean[]{false, false, false, true, true, false});
                        break;
                    case "datetime":
                        timePickerBuilder.setType(
                                new boolean[]{true, true, true, true, true, false});
                        break;
                    case "all":
                        timePickerBuilder.setType(
                                new boolean[]{true, true, true, true, true, true});
                        // Only the six-column mode changes the content text size.
                        timePickerBuilder.setContentTextSize(17);
                        break;
                    // An unknown or empty mode gets the same three columns as "date".
                    default:
                        timePickerBuilder.setType(
                                new boolean[]{true, true, true, false, false, false});
                        break;
                }
                Calendar calendar = null;
                // When no time was given, calendar stays null and setDate receives null.
                if (!time.isEmpty()) {
                    calendar = Calendar.getInstance();
                    // The time must be a whole number of milliseconds as text. A value such as
                    // "abc" throws NumberFormatException inside this runnable on the UI thread.
                    calendar.setTimeInMillis(Long.parseLong(time));
                }
                timePickerBuilder.setDate(calendar);
                timePickerBuilder.build().show();
            }
        });
    }

    @ReactMethod
    public void openWebRTC(ReadableMap readableMap) {
        activity = (MainActivity) getCurrentActivity();
        // Missing keys are sent as empty string extras, never left out.
        String url = readableMap.hasKey("url") ? readableMap.getString("url") : "";
        String name = readableMap.hasKey("name") ? readableMap.getString("name") : "";
        // The activity serves only as the Intent's context. The start goes through reactContext,
        // hence NEW_TASK.
        Intent intent = new Intent(activity, WebRtcActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void openNotification() {
        // From API 21, this opens the app's own notification screen. Older releases read the
        // "app_package" and "app_uid" extras, newer ones read EXTRA_APP_PACKAGE, so all three are
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", reactContext.getPackageName());
            intent.putExtra("app_uid", reactContext.getApplicationInfo().uid);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.startActivity(intent);
        } else {
            // Below API 21, there is no notification screen, so this opens the app's details page
            // instead.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + reactContext.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.startActivity(intent);
        }

    }

    @ReactMethod
    public void pickPhoto(Promise callBack) {
        activity = (MainActivity) getCurrentActivity();
        // Photo and video share MediaPickActivity. Only the request code differs, and startPick
        // turns it into the type extra.
        startPick(MediaPickActivity.class, REQUEST_CODE_PHOTO, callBack);
    }

    @ReactMethod
    public void pickVoice(Promise callBack) {
        activity = (MainActivity) getCurrentActivity();
        startPick(SoundPickActivity.class, REQUEST_CODE_VOICE, callBack);
    }

    @ReactMethod
    public void pickVideo(Promise callBack) {
        activity = (MainActivity) getCurrentActivity();
        startPick(MediaPickActivity.class, REQUEST_CODE_VIDEO, callBack);
    }

    /**
     * The permission check receives callBack too. mCallback is replaced only when the callable
     * runs, so a refused permission leaves the previous pending promise in place.
     */
    private void startPick(Class<?> clazz, int requestCode, Promise callBack) {
        List<String> permissions;
        // Voice picking needs RECORD_AUDIO and the others need CAMERA. Both groups also need read
        // and write access to external storage.
        if (requestCode == REQUEST_CODE_VOICE) {
            permissions
                    = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        } else {
            permissions
                    = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
        PermissionsUtil.permissionsCheck(activity, callBack, permissions, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Intent intent = new Intent();
                intent.setClass(activity, clazz);
                // Photo and video requests send the picker's type. The sound picker gets no type.
                if (requestCode == REQUEST_CODE_PHOTO) {
                    intent.putExtra(MediaPickActivity.KEY_TYPE, MediaPickActivity.TYPE_PHOTO);
                } else if (requestCode == REQUEST_CODE_VIDEO) {
                    intent.putExtra(MediaPickActivity.KEY_TYPE, MediaPickActivity.TYPE_VIDEO);
                }

                // Starts with an empty preselection and allows multiple picks. The result comes
                // back under the same "selected_media" key.
                intent.putExtra("selected_media", new HashSet<>());
                intent.putExtra("is_single_pick", false);
                mCallback = callBack;
                activity.startActivityForResult(intent, requestCode);
                return null;
            }
        });

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // All branches share this array. Pick results fill it, and the camera and crop branches
        // ignore it.
        WritableArray array = Arguments.createArray();
        WritableMap map;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_VOICE) {
                // Anything other than a HashMap of Sound values rejects with NO_PICK, including a
                // null extra, since instanceof is false for null. An empty map resolves an empty
                // array.
                Serializable pathSet = data.getSerializableExtra("selected_media");
                if (pathSet instanceof HashMap) {
                    for (Map.Entry<String, Sound> next : ((HashMap<String, Sound>) pathSet).entrySet()) {
                        Sound sound = next.getValue();
                        map = Arguments.createMap();
                        String path = sound.getFile();
                        String[] pathSplit = path.split("/");
                        map.putString("url", "file://" + path);
                        map.putString("mediaPath", "file://" + path);
                        map.putString("mediaName", pathSplit[pathSplit.length - 1]);
                        map.putString("mimeType", sound.getMimeType());
                        map.putString("mediaType", sound.getMediaType());
                        array.pushMap(map);
                    }
                    mCallback.resolve(array);
                } else {
                    mCallback.reject("NO_PICK", "NO_PICK");
                }
            } else if (requestCode == REQUEST_CODE_PHOTO || requestCode == REQUEST_CODE_VIDEO) {
                Serializable pathSet = data.getSerializableExtra("selected_media");
                if (pathSet instanceof HashMap) {
                    for (Map.Entry<String, MediaBean> next : ((HashMap<String, MediaBean>) pathSet).entrySet()) {
                        MediaBean mediaBean = next.getValue();
                        // Photos go through MediaUtil.scalePhotoByConfig before their entry is
                        // built. Videos are reported unchanged.
                        if (mediaBean.getType() == MediaType.PHOTO.typeID()) {
                            MediaUtil.scalePhotoByConfig(activity, mediaBean.getFile());
                        }
                        map = Arguments.createMap();
                        String path = mediaBean.getFile();
                        String[] pathSplit = path.split("/");
                        map.putString("url", "file://" + path);
                        map.putString("mediaPath", "file://" + path);
                        map.putString("mediaName", pathSplit[pathSplit.length - 1]);
                        map.putString("mimeType", mediaBean.getMimeType());
                        map.putString("mediaType", mediaBean.getMediaType());
                        array.pushMap(map);
                    }
                    mCallback.resolve(array);
                } else {
                    mCallback.reject("NO_PICK", "NO_PICK");
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                try {
                    // The camera wrote into mUri. cropImage uses that URI as both input and
                    // output, so the crop replaces the captured photo.
                    activity.startActivityForResult(cropImage(mUri), REQUEST_CODE_CROP);
                } catch (ActivityNotFoundException e) {
                    // No app crops: the photo is returned as it was taken.
                    onActivityResult(activity, REQUEST_CODE_CROP, resultCode, data);
                }
            } else if (requestCode == REQUEST_CODE_CROP) {
                mCallback.resolve(mUri.toString());
                // The photo has been returned, so a later cancel must not delete it.
                mFullPath = null;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel of any request rejects the pending promise with the same text as code and
            // message.
            if (mCallback != null) {
                mCallback.reject("取消", "取消");
                // Only openCamera sets mFullPath, and a finished crop clears it. A cancelled
                // camera or crop therefore deletes the unfinished photo.
                if (mFullPath != null && !mFullPath.isEmpty()) {
                    File file = new File(mFullPath);
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void openCamera(Promise callBack) {
        // This local variable shadows the activity field, so the field is not updated here.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            PermissionsUtil.permissionsCheck(activity, callBack,
                    Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // isPathExists creates the directory when needed. If the directory
                            // still cannot be created, the promise is rejected.
                            if (isPathExists()) {
                                // For example, a clock reading of 1234 gives HEAD_IMAGE_PATH +
                                // "1234.png".
                                mFullPath = HEAD_IMAGE_PATH + System.currentTimeMillis() + ".png";
                                mUri = Uri.fromFile(new File(mFullPath));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                                        "file".equals(mUri.getScheme())) {
                                    mUri = FileProvider.getUriForFile(reactContext,
                                            reactContext.getApplicationContext().getPackageName()
                                                    + ".provider",
                                            new File(mFullPath));
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                                mCallback = callBack;
                                activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            } else {
                                callBack.reject("未知错误", "未知错误");
                            }
                            return null;
                        }
                    });
        } else {
            callBack.reject("未知错误", "未知错误");
        }
    }

    private boolean isPathExists() {
        File file = new File(HEAD_IMAGE_PATH);
        if (!file.exists()) {
            // The mkdirs result is ignored; the exists call after it gives the real answer.
            file.mkdirs();
        }
        return file.exists();
    }

    private Intent cropImage(Uri uri) {
        // This action is not part of the public SDK. Devices without a handler throw
        // ActivityNotFoundException, which the camera branch catches.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Putting the URI in ClipData lets these read and write grants reach the content URI,
            // so the cropper can write its output back.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri("output", uri));
        }

        intent.putExtra("crop", "true");
        //设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪图片宽高
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        //是否返回图片数据
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);//黑边
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Sends the enum's name, "PNG", to match the .png file name.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        return intent;
    }
}
