/*
 * Grid adapter for picking images from a MediaBucket. Grid position 0 is a fixed camera tile, and
 * every later position goes to MediaBaseAdapter, shifted down by one. The bucket's mediaList and
 * selectedList go to the base adapter at construction. setImages replaces both together and then
 * refreshes the grid.
 */
package com.ralletix.ma.module.media.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.media.MediaItemModel;
import com.ralletix.ma.module.media.bean.Image;
import com.ralletix.ma.module.media.bean.MediaBucket;
import com.ralletix.ma.util.view.group.WHRatioView;

import java.util.ArrayList;

public class MediaPickGridAdapter extends MediaBaseAdapter<Image> {

	/**
	 * Camera tile, built on the first request for position 0 and returned unchanged after that, so
	 * it never goes through view recycling.
	 */
	private WHRatioView cameraView;
	private int cameraViewRes;

	public MediaPickGridAdapter(Context context, MediaBucket<Image> bucket, MediaItemModel imgModel, boolean isVideo) {
		super(context, bucket == null ? null : bucket.mediaList, imgModel, null);
		setSelectedList(bucket == null ? null : bucket.selectedList);
		// isVideo only chooses which drawable the camera tile shows.
		this.cameraViewRes = isVideo ? R.drawable.module_media_compose_photo_video : R.drawable.module_media_compose_photo_photograph;
	}

	// 重新设置图片list
	public void setImages(MediaBucket<Image> bucket) {
		// Unlike the constructor, this needs a non-null bucket. A null mediaList is replaced
		// inside the bucket itself, so the bucket and the adapter then share one list.
		if (bucket.mediaList == null) {
			bucket.mediaList = new ArrayList<Image>();
		}
		mediaList = bucket.mediaList;
		setSelectedList(bucket.selectedList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra cell for the camera tile: 3 images give a 4-cell grid.
		return (super.getCount() + 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			if (cameraView == null) {
				cameraView = getWHRatioView(parent, cameraViewRes);
				cameraView.setRatio(1f);
			}

			return cameraView;

		} else {

			// Grid position 1 maps to image 0.
			return super.getView(position - 1, convertView, parent);
		}
	}
}
