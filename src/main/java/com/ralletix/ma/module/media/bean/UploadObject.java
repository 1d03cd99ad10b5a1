/*
 * Plain holder pairing an object and its UID with the list of media to upload for it. All fields
 * start null, and it has no logic of its own.
 */
package com.ralletix.ma.module.media.bean;

import java.util.List;

/**
 * 描述：记录需要上传附件的对象
 */
public class UploadObject {
	private String objUID;
	private List<MediaBean> mediaList;
	private Object object;

	public String getObjUID() {
		return objUID;
	}

	public void setObjUID(String objUID) {
		this.objUID = objUID;
	}

	public List<MediaBean> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<MediaBean> mediaList) {
		this.mediaList = mediaList;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
