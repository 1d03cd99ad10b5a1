/*
 * List adapter over recordings. Row 0 is a fixed "add recording" row built once in the
 * constructor, and each later row shows one Sound with its title, size, date and a checkbox.
 * Checking a box is tested against a size limit read from AppConfig and against the static
 * MediaOperateGrid.pickableMediaCount. A change of selection moves
 * MediaOperateGrid.pickedMediaCount up or down. In single-choice mode the field selected holds the
 * list index of the one checked sound. Checking another sound unchecks that one, through its
 * checkbox if the row is visible or directly on the Sound if not.
 */
package com.ralletix.ma.module.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.util.java.bean.KVMap;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.Sound;
import com.ralletix.ma.module.media.view.MediaOperateGrid;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.anim.AnimTool;
import com.ralletix.ma.util.tool.app.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class SoundListAdapter extends BaseAdapter {
	private List<Sound> list;
	private LayoutInflater inflater;
	private View addSound;

	// A list index, not a row position; its row is selected + 1 because of the add row. -1 means
	// nothing is selected.
	public int selected = -1;
	private boolean isSingleChoice;

	private int maxSoundSize;

	public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public SoundListAdapter(Context context, List<Sound> list, boolean isSingleChoice) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.isSingleChoice = isSingleChoice;

		// In single-choice mode only the first sound flagged isSelected keeps its flag. Flags
		// [false, true, true] leave selected = 1 and clear the third sound's flag.
		if (this.isSingleChoice && (list != null) && (list.size() > 0)) {
			for (int i = 0; i < list.size(); i++) {
				Sound sound = list.get(i);
				if (sound.isSelected) {
					if (selected == -1) {
						selected = i;
					} else {
						sound.isSelected = false;
					}
				}
			}
		}

		// The add row reuses the item layout with the checkbox, date and size hidden. This one
		// instance is what position 0 returns.
		addSound = inflater.inflate(R.layout.module_media_soundlist_item, null);
		addSound.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.dip2px(44)));
		ViewHolder holder = new ViewHolder(addSound);
		holder.cb.setVisibility(View.GONE);
		holder.tvDate.setVisibility(View.GONE);
		holder.tvSize.setVisibility(View.GONE);
		holder.tvTitle.setText("添加录音");
		holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		// Relative compound drawables need API 17, so on older versions the add row has no icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			holder.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.module_media_icon_add_sounds, 0, 0, 0);
			holder.tvTitle.setCompoundDrawablePadding(AppUtil.dip2px(10));
		}

		KVMap<String, String> config = AppConfig.mConfig;
		// The config value is in kilobytes and defaults to 5120, so maxSoundSize defaults to 5120
		// * 1024 = 5,242,880 bytes.
		this.maxSoundSize = config.getInt(5120, AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_SOUNDMAXFILESIZE.toString()) * 1024;
	}

	@Override
	public int getCount() {
		// The add row is always counted, so a null or empty list still shows one row.
		return list != null ? (list.size() + 1) : 1;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {

		if (position == 0) {
			return addSound;
		}

		ViewHolder holder;

		// The add row must never be rebound as a sound row, so a convertView that is the add row
		// gets replaced by a fresh inflation.
		if ((convertView == null) || (convertView == addSound)) {
			convertView = inflater.inflate(R.layout.module_media_soundlist_item, null);
			holder = new ViewHolder(convertView);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row position 1 maps to list index 0.
		final Sound sound = list.get(position - 1);
		holder.setView((ListView) parent, sound, position - 1);

		return convertView;
	}

	public class ViewHolder {
		public TextView tvTitle;// 录音标题
		public TextView tvDate;// 日期
		public TextView tvSize;// 大小
		public CheckBox cb;// 勾选按钮

		public ViewHolder(View convertView) {
			tvTitle = (TextView) convertView.findViewById(R.id.model_media_soundlist_item_tvTitle);
			tvDate = (TextView) convertView.findViewById(R.id.model_media_soundlist_item_tvDate);
			cb = (CheckBox) convertView.findViewById(R.id.model_media_soundlist_item_cb);
			tvSize = (TextView) convertView.findViewById(R.id.model_media_soundlist_item_tvSize);
			// The holder is stored as the view's tag so getView can recover it from a recycled
			// view.
			convertView.setTag(this);
		}

		/**
		 * position here is the list index. Any exception is logged, and the row may be left partly
		 * filled.
		 */
		public void setView(final ListView listView, Sound sound, final int position) {
			try {
				tvTitle.setText(sound.getDisplayName());
				File f = new File(sound.getFile());

				long size = f.length();
				// Sizes of 1024 KB and up show rounded megabytes, and smaller sizes show rounded
				// kilobytes: 1,572,864 bytes gives "2M", and 3,000 bytes gives "3KB".
				if ((size / 1024) >= 1024) {
					tvSize.setText(Math.round(size / (1024 * 1024.0)) + "M");

				} else {
					tvSize.setText(Math.round(size / (1024.0)) + "KB");
				}

				if (sound.getDate() <= 0) {
					tvDate.setText("未知");

				} else {
					// The stored date is read as seconds since the epoch, so it is multiplied by
					// 1000 for Date.
					Date date = new Date(sound.getDate() * 1000L);
					tvDate.setText(format.format(date));
				}

				cb.setTag(sound);
				// The old listener is removed before setChecked. Otherwise binding a recycled row
				// would fire the previous sound's listener and change the counters.
				cb.setOnCheckedChangeListener(null);

				// Binding a selected sound also updates selected, so it follows the data after a
				// reload.
				if (sound.isSelected) {
					selected = position;
				}

				cb.setChecked(sound.isSelected);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						MediaBean tempSound = (MediaBean) buttonView.getTag();

						// With a positive limit that is already reached, the check is undone.
						// setChecked(false) calls this listener again with isChecked false, but
						// isSelected is still false, so the counters stay unchanged.
						if (isChecked && (MediaOperateGrid.pickableMediaCount > 0) && (MediaOperateGrid.pickedMediaCount >= MediaOperateGrid.pickableMediaCount)) {
							Toast.makeText(inflater.getContext(), String.format(inflater.getContext().getString(R.string.module_media_string_over_restcount), MediaOperateGrid.pickableMediaCount), Toast.LENGTH_SHORT).show();
							buttonView.setChecked(false);
							return;
						}

						if (isChecked && (maxSoundSize > 0) && (tempSound != null) && (tempSound.getFile() != null)) {
							File f = new File(tempSound.getFile());

							if (f.length() > maxSoundSize) {
								// maxSoundSize is converted back to KB for the message: 5,242,880
								// bytes gives 5120 KB and shows "5M", while a 512 KB limit would
								// show "512K".
								int maxSizeM = maxSoundSize / 1024;
								String maxSizeStr = maxSizeM >= 1024 ? (maxSizeM / 1024) + "M" : (maxSizeM) + "K";
								Toast.makeText(inflater.getContext(), AppUtil.getContext().getResources().getString(R.string.module_media_string_size_toobig2, maxSizeStr), Toast.LENGTH_SHORT).show();
								buttonView.setChecked(false);
								return;
							}
						}

						// Counters move only on a real change of isSelected, so the repeated call
						// from setChecked above does not count twice.
						if ((tempSound != null) && (tempSound.isSelected != isChecked)) {
							tempSound.isSelected = isChecked;

							if (isChecked) {
								if (isSingleChoice) {
									// If the previous selection's row (selected + 1) is on screen,
									// unchecking its checkbox runs that row's own listener, which
									// clears its flag and decrements the count. The child index is
									// that row minus the first visible position.
									if ((selected != -1) && (listView.getFirstVisiblePosition() <= selected + 1) && (selected + 1 <= listView.getLastVisiblePosition())) {
										View v = listView.getChildAt(selected - listView.getFirstVisiblePosition() + 1);
										CheckBox cb = (CheckBox) v.findViewById(R.id.model_media_soundlist_item_cb);
										cb.setChecked(false);
									} else if (selected != -1) {
										// The previous sound is off screen: it is unchecked here.
										list.get(selected).isSelected = false;
										MediaOperateGrid.pickedMediaCount--;
									}
								}

								// This must come after the previous sound is unchecked, because
								// that listener resets selected to -1 when its position equals
								// selected.
								selected = position;

								AnimTool.runScaleAnim(buttonView, null);
								MediaOperateGrid.pickedMediaCount++;
							} else {
								if (position == selected) {
									selected = -1;
								}

								MediaOperateGrid.pickedMediaCount--;
							}
						}
					}
				});
			} catch (Exception e) {
				AppLog.error(getClass(), "[setView]" + e.getMessage(), e);
			}
		}
	}
}
