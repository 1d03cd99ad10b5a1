package com.ralletix.ma.module.media.bean;

import com.ralletix.ma.module.media.enums.MediaType;

public class Sound extends Image {

	private static final long serialVersionUID = -3124099821873590380L;

	/**
	 * url goes to the second Image argument, and null to the third. getType always reports VOICE.
	 */
	public Sound(int id, String url, String title, String mimeType, long duration, long size, long date) {
		super(id, url, null, title, mimeType, size, date);
		this.duration = duration;
	}

	private long duration;// 声音长度

	public long getDuration() {
		return duration;
	}

	/**
	 * Returns the MIME type, which may be null.
	 */
	@Override
	public String toString() {
		return this.getMimeType();
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public int getType() {
		return MediaType.VOICE.typeID();
	}
}
