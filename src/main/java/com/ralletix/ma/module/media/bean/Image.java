/*
 * Media bean for one image from MediaStore. The constructor tags it as a photo and stores the ID,
 * name and MIME type on the base beans. It keeps the thumbnail path, display name and added time
 * itself.
 */
package com.ralletix.ma.module.media.bean;

import com.ralletix.ma.module.media.enums.MediaType;

/**
 * MediaStore中的图片(Sound, Video的基类)
 */
public class Image extends MediaBean {
	private static final long serialVersionUID = 4043496001435829371L;

	private String thumbnailPath;
	private String displayName;
	/** 添加时间(秒) */
	private long date;

	public Image(int id, String path, String thumbnailPath, String displayName, String mimeType, long size, long date) {
		super(MediaType.PHOTO.typeID(), path);
		setID(id);
		// name and displayName start with the same value.
		setName(displayName);
		setMimeType(mimeType);
		this.thumbnailPath = thumbnailPath;
		this.displayName = displayName;
		this.date = date;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getDate() {
		return date;
	}
}
