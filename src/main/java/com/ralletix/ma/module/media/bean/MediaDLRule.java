/*
 * Settings for fetching media: a storage id, an owner type and a thumbnail suffix, which default
 * to -1, REC and ".SLT".
 */
package com.ralletix.ma.module.media.bean;

import com.qualelin.ma.util.java.bean.NoProguard;

public class MediaDLRule implements NoProguard {
	private static final long serialVersionUID = 2160196902001505183L;
	private int storageID = -1;
	private MediaOwnerType owner = MediaOwnerType.REC;
	private String thumbSuffix = ".SLT";

	/**
	 * An argument that fails its check keeps the default: a negative storageID, a null owner or a
	 * null suffix. The setters apply no such checks.
	 */
	public MediaDLRule(int storageID, MediaOwnerType owner, String thumbSuffix) {
		if (storageID >= 0) {
			this.storageID = storageID;
		}

		if (owner != null) {
			this.owner = owner;
		}

		if (thumbSuffix != null) {
			this.thumbSuffix = thumbSuffix;
		}
	}

	public MediaDLRule(MediaOwnerType owner) {
		// Leaves storageID at -1 and the suffix at ".SLT", and a null owner gives REC.
		this(-1, owner, null);
	}

	public int getStorageID() {
		return storageID;
	}

	public void setStorageID(int storageID) {
		this.storageID = storageID;
	}

	public MediaOwnerType getOwner() {
		return owner;
	}

	public void setOwner(MediaOwnerType owner) {
		this.owner = owner;
	}

	public String getThumbSuffix() {
		return thumbSuffix;
	}

	public void setThumbSuffix(String thumbSuffix) {
		this.thumbSuffix = thumbSuffix;
	}
}
