package com.ralletix.ma.module.media.bean;

import com.ralletix.ma.module.media.enums.MediaType;

public class Video extends Sound {

	private static final long serialVersionUID = -2628594206934540826L;

	/**
	 * date comes before duration here, the reverse of Sound's order. thumbPath fills Sound's url
	 * slot.
	 */
	public Video(int id, String title, String displayName, String thumbPath, long date, long duration, long size) {
		super(id, thumbPath, title, displayName, duration, date, size);
	}

	@Override
	public int getType() {
		return MediaType.VIDEO.typeID();
	}
}
