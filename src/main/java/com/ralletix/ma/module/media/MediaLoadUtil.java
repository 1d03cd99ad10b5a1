/*
 * Loads media previews into ImageViews through the Universal Image Loader singleton, which
 * getImageLoader sets up once with memory caching and MD5-named disk caching under the app media
 * directory. Photo loading prefers a local file, or its thumbnail-suffixed variant when low
 * resolution is asked for, and otherwise builds a server download URL through MediaReq. Local-only
 * loading falls back from the full file to an Image's thumbnail and then to an empty view. Video
 * and voice items get a play icon and fixed images, or an unloaded placeholder when their file is
 * absent. Several helpers call ImageLoader.getInstance() directly, so the loader should be
 * initialised first, for example through MediaModel.initModel.
 */
package com.ralletix.ma.module.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.module.media.bean.Image;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.MediaDLRule;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.util.tool.AppLog;

import java.io.File;

public class MediaLoadUtil {
    /**
     * Holds the library singleton once getImageLoader has first run.
     */
    private static ImageLoader imageLoader = null;

    /**
     * The loader is configured only while the library reports it as not inited, so later calls
     * reuse the first configuration and their context argument has no effect.
     */
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        if (!imageLoader.isInited()) {
            // new Handler() binds to the calling thread's Looper, so the first call has to come
            // from a thread that has one, normally the main thread.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)//内存缓存
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.module_media_icon_loading)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .build();
            ImageLoaderConfiguration config;
            try {
                // Bitmaps kept in memory are capped at 320x480, the memory cache gets 13% of
                // available memory, only one size per image is kept in memory, and LIFO ordering
                // serves the newest requests first. The disk cache is capped at 1073741824 bytes
                // (1 GiB).
                config = new ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(options)
                        .memoryCacheExtraOptions(320, 480)
                        .diskCache(new LruDiskCache(new File(getMediaCacheDir()), getFileNameGenerator(), 1073741824L))
                        .threadPriority(3)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCacheSizePercentage(13)
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .build();
            } catch (Exception e) {
                // If the custom configuration cannot be built, the loader is still initialised
                // with library defaults, so callers never get back an uninitialised loader.
                e.printStackTrace();
                config= new ImageLoaderConfiguration.Builder(context).build();
            }
            imageLoader.init(config);
        }
        return imageLoader;
    }

    private static FileNameGenerator getFileNameGenerator() {
        return new Md5FileNameGenerator();
    }

    private static String getMediaCacheDir() {
        return AppPath.MEDIADIR.toString();
    }

    /**
     * low selects the rule's thumbnail suffix, which is appended to both the local file name and
     * the remote URL. Any exception is logged rather than thrown.
     */
    public static void loadPhotoImage(final ImageView ivImage, MediaBean mediaObj, MediaDLRule rule, final ProgressBar pbLoading, boolean low) {
        try {
            String params = low ? rule.getThumbSuffix() : "";
            String file = mediaObj.getFile();
            String url;
            SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, final FailReason reason) {
                    super.onLoadingFailed(imageUri, view, reason);
                }
            };
            //优先加载本地
            if (!TextUtils.isEmpty(file) && (new File(file).exists() || (low && new File(file+params).exists()))) {
                // The full file wins over the suffixed one. With low set, if a.jpg is missing but
                // a.jpg plus the suffix exists, the suffixed path is used. If both exist, the full
                // file is shown even for a low request.
                url = "file://" + (new File(file).exists() ? file : file + params);
            } else if(!TextUtils.isEmpty(mediaObj.getUrl())){
                // The suffixed URL is set on the object that clone() returns, not on mediaObj, and
                // MediaReq then prefixes it with the server address.
                MediaBean downLoadBean = mediaObj.clone();
                downLoadBean.setUrl(mediaObj.getUrl() + params);
                url = MediaReq.getDownLoadUrl(downLoadBean, rule);
            }else{
                // There is neither a local file nor a URL, so the unchecked file path is passed on
                // as it is.
                url="file://" + file;
            }
            // The progress listener is used only when the bar is already visible at call time. It
            // shows the bar on start and hides it on complete, failed or cancelled.
            if(pbLoading != null &&pbLoading.getVisibility()==View.VISIBLE) {
                listener = new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        pbLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, final FailReason reason) {
                        super.onLoadingFailed(imageUri, view, reason);
                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        pbLoading.setVisibility(View.GONE);
                    }
                };
            }
            // Any pending task for this view is cancelled first, so a recycled list cell cannot
            // later receive its previous item's image.
            ImageViewAware imageViewAware = new ImageViewAware(ivImage);
            ImageLoader.getInstance().cancelDisplayTask(imageViewAware);
            getImageLoader(ivImage.getContext()).displayImage(url, imageViewAware, listener);
        } catch (Exception e) {
            AppLog.error(MediaLoadUtil.class, "[loadPhotoImage]"+e.getMessage(), e);
        }
    }
    /**
     * 加载本地图片文件
     * */
    public static void loadPhotoImageLocal(final ImageView ivImage, MediaBean mediaObj) {
        // Only Image beans carry a thumbnail path, so image stays null for other MediaBean types
        // and they skip the thumbnail fallbacks below.
        try {
            final Image image;
            if(mediaObj instanceof Image){
                image=(Image)mediaObj;
            }else{
                image=null;
            }
            if (!TextUtils.isEmpty(mediaObj.getFile())) {
                ImageViewAware imageViewAware = new ImageViewAware(ivImage);
                ImageLoader.getInstance().cancelDisplayTask(imageViewAware);
                // The path is trimmed before loading. If the load fails, the Image's thumbnail is
                // tried, and if that also fails the drawable is cleared so the view ends up empty.
                ImageLoader.getInstance().displayImage("file://" + mediaObj.getFile().trim(), imageViewAware,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        super.onLoadingFailed(imageUri, view, reason);
                        if(image!=null) {
                            //强制加载图片失败时，加载缩略图
                            ImageLoader.getInstance().displayImage("file://" + image.getThumbnailPath(), (ImageView) view,new SimpleImageLoadingListener(){
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                                    super.onLoadingFailed(imageUri, view, reason);
                                    ivImage.setImageDrawable(null);
                                }
                            });
                        }
                    }
                });
            } else {
                // Without a main file, only an Image with a thumbnail path gets anything
                // displayed. Other beans leave the view untouched.
                if(image!=null&& !TextUtils.isEmpty(image.getThumbnailPath())) {
                    ImageLoader.getInstance().displayImage("file://" + image.getThumbnailPath(), ivImage,new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                            super.onLoadingFailed(imageUri, view, reason);
                            ivImage.setImageDrawable(null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            AppLog.error(MediaLoadUtil.class, "[loadPhotoImageLocal]"+e.getMessage(), e);
        }
    }

    /**
     * The play icon is shown only when the local file exists. With isAutoPlay, taps on the play
     * icon go to onClickListener and the image's own click listener is removed.
     */
    public static void loadVideoSoundImage(ImageView ivImage, MediaBean mediaObj, ImageView ivPlay,boolean isAutoPlay,View.OnClickListener onClickListener) {
        try {
            // Cancelling an earlier load for this view stops a late result from overwriting the
            // icon set below.
            ImageLoader.getInstance().cancelDisplayTask(ivImage);
            boolean isVoice = mediaObj.getType() == MediaType.VOICE.typeID();
            if (!TextUtils.isEmpty(mediaObj.getFile()) && new File(mediaObj.getFile()).exists()) {
                ivPlay.setVisibility(View.VISIBLE);
                if (isVoice) {//语音
                    loadSoundImage(ivImage, mediaObj,isAutoPlay);
                    ivPlay.setImageResource(R.drawable.module_media_icon_vidio);
                } else {//视频
                    loadVideoImage(ivImage, mediaObj);
                    ivPlay.setImageResource(R.drawable.module_media_icon_vidio);
                }
                if(isAutoPlay) {
                    ivPlay.setOnClickListener(onClickListener);
                    ivImage.setOnClickListener(null);
                }
            } else {
                // A missing or empty file path shows the icon for the item's type, voice or video.
                loadImage(ivImage, isVoice ? R.drawable.module_media_ic_voice_unload : R.drawable.module_media_ic_video_unload);
            }
        } catch (Exception e) {
            AppLog.error(MediaLoadUtil.class, "[loadVideoSoundImage]"+e.getMessage(), e);
        }
    }
    /**
     * Voice items have no picture of their own, so a fixed volume icon is shown whatever the bean
     * or autoStart holds.
     */
    public static void loadSoundImage(ImageView ivImage, MediaBean mediaObj,boolean autoStart) {
            loadImage(ivImage, R.drawable.module_media_icon_media_volume2);
    }
    /**
     * Hands the local video path to the loader. Failures inside the call are logged, not thrown.
     */
    public static void loadVideoImage(ImageView ivImage, MediaBean mediaObj) {
        try {
            ImageLoader.getInstance().displayImage("file://" + mediaObj.getFile(), ivImage);
        } catch (Exception e) {
            AppLog.error(MediaLoadUtil.class, "[loadVideoImage]"+e.getMessage(), e);
        }
    }

    /**
     * A null item gets a solid colour. An empty thumbnail path triggers a MediaStore
     * mini-thumbnail lookup by the item's ID. Otherwise the thumbnail file is loaded
     * asynchronously.
     */
    public static void displayVideo(ImageView img, Image item) {
        if (item == null)
            img.setImageDrawable(new ColorDrawable(0xffcbc7c2));
        else {
            String thumbPath = item.getThumbnailPath();
            if (TextUtils.isEmpty(thumbPath)) {
                // This lookup runs on the calling thread and may return null, and
                // setImageBitmap(null) then leaves the view empty.
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                        img.getContext().getContentResolver(), item.getID(),
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
                img.setImageBitmap(bitmap);

            } else {
                ImageLoader.getInstance().displayImage("file://" + thumbPath, img);
            }
        }
    }

    /**
     * 通过资源加载图片
     */
    public static void loadImage(ImageView imageView, int sid) {
        imageView.setImageResource(sid);
    }

}
