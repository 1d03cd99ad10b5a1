/*
 * Serialisable group of media items: mediaList starts null, while selectedList starts as an empty
 * list. MediaPickGridAdapter reads both.
 */
package com.ralletix.ma.module.media.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaBucket<T> implements Serializable {
	private static final long serialVersionUID = -1025119790445039285L;
	public String id;
	public String bucketName;
	public int count;
	public int clickItem = 0;

	public ArrayList<T> mediaList;
	public ArrayList<T> selectedList = new ArrayList<T>();

}
