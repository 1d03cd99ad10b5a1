/*
 * Binds a list of media buckets to rows that show each bucket's name, its item count in
 * parentheses and a cover image. getView reuses rows through the static ViewHolder stored in the
 * row's tag. It picks the cover source from the type given to the constructor: for photos, the
 * first image's path is loaded through the shared ImageLoader; for videos, either the stored
 * thumbnail file or a thumbnail read from MediaStore by the video's ID. Any exception while
 * filling a row is logged, and the row is returned as filled so far.
 */
package com.ralletix.ma.module.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.media.activity.MediaPickActivity;
import com.ralletix.ma.module.media.bean.Image;
import com.ralletix.ma.module.media.bean.MediaBucket;
import com.ralletix.ma.module.media.bean.Video;
import com.ralletix.ma.util.tool.AppLog;

import java.util.List;

/**
 * 图集文件夹列表适配器
 */
public class MediaAlmubListAdapter extends BaseAdapter {
    /**上下文*/
    private Context context;
    /**列表（图集按名称分组列表）*/
    private List<MediaBucket<Image>> bucketList;
    /**类型（1：图集；其他：视频）*/
    private int type;
    /**图片显示配置*/
    private DisplayImageOptions options;
    /**
     * Shared singleton loader; ImageLoader must have been initialised with a configuration before
     * the first displayImage call.
     */
    private ImageLoader mLoader = ImageLoader.getInstance();

    /**
     * @param context 上下文
     * @param bucketList 图集按名称分组列表
     * @param type  类型（1：图集；其他：视频）
     */
	public MediaAlmubListAdapter(Context context, List<MediaBucket<Image>> bucketList,
                                 int type) {
		this.context = context;
		this.bucketList = bucketList;
        this.type = type;

        // 构建图片显示配置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder() ;
        // Memory caching lets rows scrolled back into view show their cover without decoding it
        // again, and EXIF orientation is honoured; the displayer uses a corner radius of 0 px, so
        // covers keep square corners.
        builder.cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0));
        options = builder.build() ;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return bucketList == null ? 0 : bucketList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.module_media_photoalbumlist_item, null);
                // The holder looks up the child views once per inflated row; later calls for a
                // recycled row read it back from the tag.
                convertView.setTag(ViewHolder.getHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // 初始化数据项
            MediaBucket bucket = bucketList.get(position);
            holder.tvName.setText(bucket.bucketName);
            // For example, a bucket with count 12 shows "(12)".
            holder.tvCount.setText(String.format("(%d)", bucket.count));

            // A recycled row drops the previous bucket's cover before this one loads.
            holder.ivImage.setImageDrawable(null);
            // The first entry of the bucket is used as its cover.
            if(type == MediaPickActivity.TYPE_PHOTO) {
			    mLoader.displayImage("file://" + ((Image) bucket.mediaList.get(0)).getFile().trim(), holder.ivImage, options);
            } else {
                Video video = (Video) bucket.mediaList.get(0);
                if(TextUtils.isEmpty(video.getThumbnailPath())) {
                    // Without a stored thumbnail path, the MINI_KIND thumbnail is read
                    // synchronously through the content resolver on the calling thread, using the
                    // video's MediaStore ID.
                    Bitmap bt = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),video.getID(), MediaStore.Video.Thumbnails.MINI_KIND,null);
                    // The bitmap is wrapped in a RoundedDrawable with corner radius 10 and margin
                    // 0, so this path rounds corners, unlike the ImageLoader path.
                    Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(bt, 10, 0);
                    holder.ivImage.setImageDrawable(drawable);
                } else {
                    mLoader.displayImage("file://" + video.getThumbnailPath(), holder.ivImage, options);
                }
            }
		} catch (Exception e) {
            AppLog.error(this.getClass(), "[getView]" + e.getMessage(), e);
		}
        
		return convertView;
	}
    
	/**
	 * Holds the four child views of one row so getView avoids repeated findViewById calls while
	 * scrolling.
	 */
	public static final class ViewHolder {
		/**图片*/
        public ImageView ivImage;
		/**选中标签*/
        public ImageView ivSelect;
		/**名称*/
        public TextView tvName;
		/**媒体数量*/
        public TextView tvCount;
        
        /**
         * 取得试图持有对象
         * @param view 试图对象
         * @return 试图持有对象
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.ivImage = (ImageView) view.findViewById(R.id.model_media_photoalbumlist_item_image);
            holder.ivSelect = (ImageView) view.findViewById(R.id.model_media_photoalbumlist_item_ivSelect);
            holder.tvName = (TextView) view.findViewById(R.id.model_media_photoalbumlist_item_tvName);
            holder.tvCount = (TextView) view.findViewById(R.id.model_media_photoalbumlist_item_tvCount);
            return holder;
        }
	}
}
