/*
 * Grid adapter for a report's attached media, always in Show mode, with an "add media" tile at
 * position 0 ahead of the media list. The tile is cached, but it is rebuilt when the base
 * adapter's media label no longer matches the tag the tile was built with.
 */
package com.ralletix.ma.module.media.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.media.MediaItemModel;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.MediaDLRule;
import com.ralletix.ma.util.view.group.WHRatioView;

import java.util.List;

public class MediaReportGridAdapter extends MediaBaseAdapter<MediaBean> {

	private WHRatioView addMedia;

	public MediaReportGridAdapter(Context context, List<MediaBean> mediaList) {
		super(context, mediaList, MediaItemModel.Show, null);
	}

	public MediaReportGridAdapter(Context context, List<MediaBean> mediaList, MediaDLRule rule) {
		super(context, mediaList, MediaItemModel.Show, rule);
	}

	@Override
	public int getCount() {
		// The extra cell is the add tile.
		return (super.getCount() + 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			// The cached tile is dropped when its tag and the current label differ: either the tag
			// is null and the label is set, or the tag's text is not equal to the label. A null
			// tag with a null label keeps the tile.
			if (addMedia != null && ((addMedia.getTag() == null && this.getMediaLabel() != null) || (addMedia.getTag() != null && !addMedia.getTag().toString().equals(this.getMediaLabel())))) {
				addMedia = null;
			}

			if (addMedia == null) {
				addMedia = getWHRatioView(parent, R.drawable.module_media_ic_add_pic);
				addMedia.setRatio(1f);
				// The tag records the label in use at build time, for the check above.
				addMedia.setTag(getMediaLabel());
			}

			return addMedia;

		} else {

			return super.getView(position - 1, convertView, parent);
		}
	}

}
