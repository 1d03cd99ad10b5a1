/*
 * Serialisable description of one media item as a type name, a relative path and a label.
 * getMediaBean turns it into a MediaBean.
 */
package com.ralletix.ma.module.media.bean;

import com.qualelin.ma.util.java.bean.NoProguard;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.module.media.enums.MediaType;

/**
 * 多媒体实体类
 */
public class Media implements NoProguard {
	private static final long serialVersionUID = 2606550199930617103L;
	private String mediaType;
	private String mediaPath;
	private String label;

	/**
	 * The stored type name is parsed through MediaType to give its numeric id.
	 */
	public int getType() {
		return MediaType.parseByType(mediaType).typeID();
	}

	public MediaBean getMediaBean() {
		// file becomes the relative path prefixed with AppPath.MEDIADIR, and url is the bare
		// relative path.
		MediaBean bean = new MediaBean(this.getType(), AppPath.MEDIADIR.toString() + this.getMediaPath(), this.getMediaPath());
		bean.setLabel(this.getLabel());
		return bean;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
