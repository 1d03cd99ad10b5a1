/*
 * Serves one page per media item to a ViewPager, building each page through a MediaBaseAdapter in
 * a browse model. Pages therefore get that adapter's zoomable image, enlarged play button and
 * background downloads. Pages are created fresh in instantiateItem and removed in destroyItem, and
 * each page view serves as its own key object.
 */
package com.ralletix.ma.module.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralletix.ma.module.media.MediaItemModel;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.MediaDLRule;

import java.util.ArrayList;

/**
 * 多媒体浏览对应适配器.
 *
 */
public class MediaBrowsePageAdapter extends PagerAdapter {
	private ArrayList<MediaBean> mediaList;
	private MediaBaseAdapter<MediaBean> mediaBaseAdapter;
	
	/**构造函数.
	 * @param context 上下文
	 * @param mediaList 多媒体实体列表
	 * @param mediaDLRule 多媒体下载规则
	 * @param isPick 是否挑选模式
	 */
	public MediaBrowsePageAdapter(Context context, ArrayList<MediaBean> mediaList, MediaDLRule mediaDLRule, boolean isPick) {
		this(context, mediaList, mediaDLRule, isPick, false);
	}
	
	/**构造函数.
	 * @param context 上下文
	 * @param mediaList 多媒体实体列表
	 * @param mediaDLRule 多媒体下载规则
	 * @param isPick 是否挑选模式
	 */
	public MediaBrowsePageAdapter(Context context, ArrayList<MediaBean> mediaList, 
			MediaDLRule mediaDLRule, boolean isPick, boolean onlyPhoto) {
		this.mediaList = mediaList;
		// BrowsePick is used only when isPick is true and onlyPhoto is false; every other
		// combination gives Browse. The same list instance backs both adapters.
		this.mediaBaseAdapter = new MediaBaseAdapter<MediaBean>(
				context, mediaList, isPick && !onlyPhoto ? 
						MediaItemModel.BrowsePick : MediaItemModel.Browse, 
				mediaDLRule);
	}

	@Override
	public int getCount() {
		return  mediaList == null ? 0 : mediaList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Passing null as convertView makes the inner adapter inflate a new page on every call.
		View view = mediaBaseAdapter.getView(position, null, container);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
