/*
 * Maps file paths and type codes to one of four media kinds, each with a numeric id and a
 * lowercase name, and falls back to UNKNOW whenever nothing matches.
 */
package com.ralletix.ma.module.media.enums;

/**
 * 类描述：文件类型 -1=未知 0=图片 1=音频 2=视频
 * 
 */
public enum MediaType {
	UNKNOW(-1, "unknow"), PHOTO(0, "photo"), VOICE(1, "voice"), VIDEO(2, "video");
	private int typeID;
	private String typeStr = "";

	private MediaType(int typeID, String typeStr) {
		this.typeID = typeID;
		this.typeStr = typeStr;
	}

	/**
	 * Checks only the extension after lowercasing, so "clip.MP4" gives VIDEO and "note.txt" gives
	 * UNKNOW; filePath must not be null.
	 */
	public static MediaType parseByFile(String filePath) {
		String path = filePath.toLowerCase();
		if (path.endsWith(".3gp") || path.endsWith(".mp4") || path.endsWith(".flv")) {
			return VIDEO;
		} else if (path.endsWith(".amr") || path.endsWith(".mp3")) {
			return VOICE;
		} else if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
			return PHOTO;
		} else {
			return UNKNOW;
		}
	}

	public static MediaType parseByType(String type) {
		for (MediaType t : values()) {
			if (t.typeStr.equalsIgnoreCase(type)) {
				return t;
			}
		}
		return UNKNOW;
	}

	/**
	 * Matches on typeID, so 2 gives VIDEO and 5 gives UNKNOW.
	 */
	public static MediaType parseByType(int type) {
		for (MediaType t : values()) {
			if (t.typeID == type) {
				return t;
			}
		}
		return UNKNOW;
	}

	public int typeID() {
		return typeID;
	}

	public String typeStr() {
		return typeStr;
	}

	/**
	 * UNKNOW gets the empty string.
	 */
	public String getIntentType() {
		String t = "";
		if (typeID == PHOTO.typeID()) {
			t = "image/*";
		} else if (typeID == VOICE.typeID()) {
			t = "audio/*";
		} else if (typeID == VIDEO.typeID()) {
			t = "video/*";
		}
		return t;
	}

	/**
	 * Printing a constant gives "photo", not "PHOTO".
	 */
	@Override
	public String toString() {
		return typeStr;
	}
}
