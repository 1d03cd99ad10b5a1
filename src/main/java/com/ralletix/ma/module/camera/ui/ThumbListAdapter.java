/*
 * Supplies one fixed-size thumbnail cell per bitmap in a caller-held list for an AdapterView.
 * Cells are built in code by the inner holder, tagged onto the returned view and reused when the
 * list hands back a recycled view, so only the bitmap is rebound for each position. The list is
 * read live on each call, so changes to it show once the owning view refreshes.
 */
package com.ralletix.ma.module.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 照片列表适配器
 *
 */
public class ThumbListAdapter extends BaseAdapter {
	/** 图片列表 */
	private List<Bitmap> bitmapList = null;
	private Context context;

	public ThumbListAdapter(Context context, List<Bitmap> bitmaps) {
		super();
		this.bitmapList = bitmaps;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is stored by reference from the constructor and must be non-null, or the first
		// layout pass fails here.
		return bitmapList.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.getView(context);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries the holder tagged on it when it was first built, so
			// its image view is reused without a lookup.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imageView.setImageBitmap(bitmapList.get(position));

		return convertView;
	}

	public class ViewHolder {
		/**
		 * 显示照片
		 */
		public ImageView imageView;

		/**
		 * 获取布局
		 */
		public View getView(Context context) {
			// Converts 50 dp to pixels with rounding; at density 2.0 this gives 100 px, and the
			// gap below is then 10 px.
			int cellSideLength = (int) (context.getResources()
					.getDisplayMetrics().density * 50 + 0.5f);
			int gap = cellSideLength / 10;

			LinearLayout linearLayout = new LinearLayout(context);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(layoutParams);

			LinearLayout haloLayout = new LinearLayout(context);
			// The one-pixel padding over a white background leaves a thin white frame around the
			// cropped photo.
			haloLayout.setPadding(1, 1, 1, 1);
			haloLayout.setBackgroundColor(Color.WHITE);
			imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			LayoutParams haloParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			haloLayout.addView(imageView, haloParams);

			LayoutParams photoParams = new LayoutParams(cellSideLength,
					cellSideLength);
			linearLayout.addView(haloLayout, photoParams);

			// A blank view one tenth of the cell wide keeps neighbouring thumbnails apart.
			View emptyView = new View(context);
			LayoutParams emptyParams = new LayoutParams(gap,
					LayoutParams.MATCH_PARENT);
			linearLayout.addView(emptyView, emptyParams);
			return linearLayout;
		}
	}

}
