/*
 * Supplies a fixed grid of six media operations, each a text label with an icon; the label and
 * icon arrays are read at the same position and must stay in the same order. When onlyPhoto is
 * set, only positions 0 (take photo) and 3 (photo) stay enabled, both for clicks through isEnabled
 * and visually through getView.
 */
package com.ralletix.ma.module.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralletix.ma.module.R;

public class MediaOperateGridAdapter extends BaseAdapter {
	/**布局加载器*/
	private LayoutInflater inflater;
	/**多媒体类型*/
	private String[] types;
	/**多媒体左侧的ICON*/
	private int[] typeIcons;
	/**仅允许拍摄照片*/
	private boolean onlyPhoto;
	
	/**构造方法.
	 * @param context 上下文
	 */
	public MediaOperateGridAdapter(Context context) {
		this(context, false);
	}
		
	/**构造方法.
	 * @param context 上下文
	 * @param onlyPhoto 仅允许拍摄照片
	 */
	public MediaOperateGridAdapter(Context context, boolean onlyPhoto) {
		this.onlyPhoto = onlyPhoto;
		inflater = LayoutInflater.from(context);
		//设置类型及图标
		types = new String[] {"拍照", "录音", "录像", "照片", "声音", "视频"};
		// Icons follow the order of types: camera, record, video camera, picture, sound, video.
		typeIcons = new int[]{
			R.drawable.module_media_selector_media_camera,
			R.drawable.module_media_selector_media_record,
			R.drawable.module_media_selector_media_videocamera,
			R.drawable.module_media_selector_media_picture,
			R.drawable.module_media_selector_media_sound,
			R.drawable.module_media_selector_media_video,
		};
	}
	
	@Override
	public int getCount() {
		return types.length;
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
	public boolean isEnabled(int position) {
		// Example: with onlyPhoto true, position 1 (record) returns false, so the list ignores
		// clicks on it, while positions 0 and 3 return true; getView repeats this test, and both
		// must change together.
		if (onlyPhoto && position != 0 && position != 3)
			return false;
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new row.
		View item = inflater.inflate(R.layout.module_media_pop_operate_item, null);
		ImageView iv = (ImageView) item.findViewById(R.id.model_media_pop_operate_item_ivIcon);
		TextView tv = (TextView) item.findViewById(R.id.model_media_pop_operate_item_tvType);
		tv.setText(types[position]);
		iv.setImageResource(typeIcons[position]);
		
		boolean enabled = true;
		if (onlyPhoto && position != 0 && position != 3)
			enabled = false;
		item.setEnabled(enabled);
		
		return item;
	}
}
