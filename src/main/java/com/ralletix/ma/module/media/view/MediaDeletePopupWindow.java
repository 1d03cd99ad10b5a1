/*
 * Shows a small popup above an anchor view with two actions on one media item. Remove only
 * dismisses the popup and reports the item through OnMediaDeleteEvent.onRemove. Delete asks for
 * confirmation in a SweetAlertDialog, then deletes the file through MediaTool according to the
 * item's type and reports it through onDelete. initPop builds the content and must be called
 * before showPop, which measures that content to place the popup.
 */
package com.ralletix.ma.module.media.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.util.tool.media.MediaTool;
import com.ralletix.ma.util.view.popup.sweetAlert.SweetAlertDialog;

public class MediaDeletePopupWindow extends PopupWindow {

	private Context context;
	private MediaBean media;

	/**
	 * Both click handlers read this.media when clicked, so swapping the item here retargets them
	 * without rebuilding the popup.
	 */
	public void setMedia(MediaBean media) {
		this.media = media;
	}

	public MediaDeletePopupWindow(Context context) {
		super(context);
		this.context = context;
	}

	public MediaDeletePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MediaDeletePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * Must run before showPop, which measures the content view set at the end of this method.
	 */
	public void initPop(MediaBean media, final OnMediaDeleteEvent onMediaDeleteEvent) {
		this.media = media;
		setFocusable(true);
		setOutsideTouchable(true);
		// With outside touches enabled, a background drawable is set so that taps outside the
		// popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		View view = View.inflate(context, R.layout.module_media_pop_delete, null);
		View tvRemove = view.findViewById(R.id.model_media_pop_delete_tvRemove);
		View tvDelete = view.findViewById(R.id.model_media_pop_delete_tvDelete);
		tvRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remove touches no file; it only hands the item to the caller, and the callback
				// may be null.
				dismiss();
				if (onMediaDeleteEvent != null) {
					onMediaDeleteEvent.onRemove(MediaDeletePopupWindow.this.media);
				}
			}
		});
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Nothing is deleted unless the user confirms in this dialog; cancelling leaves
				// the file and the list untouched.
				new SweetAlertDialog(context).setTitleText("\u63d0\u793a")
						.setContentText("\u786e\u5b9a\u4ece\u5217\u8868\u4e2d\u79fb\u9664\u8be5\u591a\u5a92\u4f53\uff0c\u5e76\u5220\u9664\u624b\u673a\u4e0a\u6587\u4ef6\uff1f")
						.setCancelText("\u53d6\u6d88").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// The file is deleted before onDelete is called, so the caller is told
						// only after deletion has been attempted.
						deleteMedia(MediaDeletePopupWindow.this.media);
						if (onMediaDeleteEvent != null) {
							onMediaDeleteEvent.onDelete(MediaDeletePopupWindow.this.media);
						}
						sweetAlertDialog.dismiss();
					}
				}).show();
			}
		});
		setContentView(view);
	}

	protected void deleteMedia(MediaBean media) {
		MediaType mediaType = MediaType.parseByType(media.getType());
		// Only PHOTO, VOICE and VIDEO have a delete call; any other parsed type matches no case
		// and nothing is deleted.
		switch (mediaType) {
			case PHOTO:
				MediaTool.deletePhoto(MApp.appContext, media.getFile());
				break;
			case VOICE:
				MediaTool.deleteSound(MApp.appContext, media.getFile());
				break;
			case VIDEO:
				MediaTool.deleteVideo(MApp.appContext, media.getFile());
				break;
		}
	}

	public void showPop(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		// Measures with an upper bound of 1000 px on both sides to learn the popup's size before
		// it is shown.
		int w = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
		getContentView().measure(w, w);
		int popupWidth = getContentView().getMeasuredWidth();
		int popupHeight = getContentView().getMeasuredHeight();

		// Centres the popup horizontally over the anchor with its bottom at the anchor's top, e.g.
		// anchor at (200, 500) width 100 and popup 160×80 gives x 170, y 420.
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0] + anchor.getWidth() / 2
						- popupWidth / 2,
				location[1] - popupHeight);
	}

	public interface OnMediaDeleteEvent {
		void onRemove(MediaBean media);

		void onDelete(MediaBean media);
	}
}
