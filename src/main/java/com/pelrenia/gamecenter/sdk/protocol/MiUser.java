/*
 * Serializable holder for a user's id and optional status fields. The -1 and "" defaults mark
 * values the reply did not carry, and id stays null until set.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.io.Serializable;

public final class MiUser implements Serializable {
	/**
	 * Pinned so that serialized copies stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = -7846320486884573987L;
	private String id;

	private int mobileStatus = -1;

	public int getMobileStatus() {
		return mobileStatus;
	}

	private int condition = -1;

	public int getCondition() {
		return condition;
	}

	private String showUrl = "";

	public String getShowUrl() {
		return showUrl;
	}

	private int errcode = -1;

	public int getErrcode() {
		return errcode;
	}

	public String getId() {
		return this.id;
	}

	public void setMobileStatus(int mobileStatus) {
		this.mobileStatus = mobileStatus;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setId(String id) {
		this.id = id;
	}
}
