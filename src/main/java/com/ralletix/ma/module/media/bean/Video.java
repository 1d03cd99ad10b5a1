package com.ralletix.ma.module.media.bean;

import com.ralletix.ma.module.media.enums.MediaType;

public class Video extends Sound {

	private static final long serialVersionUID = -2628594206934540826L;

	/**
	 * size comes before duration here, unlike Sound's order. path fills Sound's url slot.
	 */
	public Video(int id, String title, String mimeType, String path, long size, long duration, long date) {
		super(id, path, title, mimeType, duration, size, date);
	}

	@Override
	public int getType() {
		return MediaType.VIDEO.typeID();
	}
}
