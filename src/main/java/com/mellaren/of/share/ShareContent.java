/*
 * Value object describing one share request: a channel type, optional title, body text, URL with
 * label, image and image layout, plus an optional result listener. Callers build it directly, or
 * parse builds it from a URI query. The has* checks treat null and empty strings alike. Share
 * channels read it through the getters and use isEmpty to reject content that carries nothing to
 * share.
 */
package com.mellaren.of.share;

import android.net.Uri;
import android.text.TextUtils;

import com.dalrolio.chatservice.util.MathUtil;

public class ShareContent {


	private static final String SHARE_URL = "shareUrl";
	private static final String SHARE_TYPE = "shareType";
	private static final String SHARE_TITLE = "shareTitle";
	private static final String SHARE_CONTENT = "shareContent";
	private static final String SHARE_IMAGE = "shareImg";

	/**
	 * Share channel type; FacebookShare handles 1 and 7, and BaseShare forwards types 1 to 4 to
	 * FBUtil.
	 */
	private int type;
	private String title;
	private String content;
	private String url;
	private String urlTitle;
	private String image;
	private IShare.ShareListener listener;
	/**
	 * It stays 0 unless the seven-argument constructor sets it; 1 selects a square Messenger
	 * image.
	 */
	private int imageShowType;

	/**
	 * Leaves content and urlTitle null and imageShowType at 0.
	 */
	public ShareContent(int type, String title, String url, String image) {
		this.type = type;
		this.title = title;
		this.url = url;
		this.image = image;
	}

	public ShareContent(int type, String title, String content, String url, String image) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.url = url;
		this.image = image;
	}

	public ShareContent(int type, String title, String content, String url, String urlTitle, String image, int imageShowType) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.url = url;
		this.urlTitle = urlTitle;
		this.image = image;
		this.imageShowType = imageShowType;
	}

	public int getImageShowType() {
		return imageShowType;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

	public String getImage() {
		return image;
	}

	public boolean hasTitle() {
		return !TextUtils.isEmpty(title);
	}

	public boolean hasContent() {
		return !TextUtils.isEmpty(content);
	}

	public boolean hasImage() {
		return !TextUtils.isEmpty(image);
	}

	public boolean hasUrl() {
		return !TextUtils.isEmpty(url);
	}

	/**
	 * True only when title, content, url and image are all null or empty; type, urlTitle and
	 * listener are not considered.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(title) && TextUtils.isEmpty(content)
				&& TextUtils.isEmpty(url) && TextUtils.isEmpty(image);
	}

	public boolean hasListener() {
		return listener != null;
	}

	public IShare.ShareListener getListener() {
		return listener;
	}

	public void setListener(IShare.ShareListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns null for a null URI or one with an empty query. Otherwise every absent parameter
	 * becomes a null field, and no listener, URL title or image show type is read.
	 */
	public static ShareContent parse(Uri uri) {
		ShareContent content = null;
		if (uri != null && !TextUtils.isEmpty(uri.getQuery())) {

			String shareUrl = uri.getQueryParameter(SHARE_URL);
			int shareType = MathUtil.parseInt(uri.getQueryParameter(SHARE_TYPE));
			String shareTitle = uri.getQueryParameter(SHARE_TITLE);
			String shareContent = uri.getQueryParameter(SHARE_CONTENT);
			String shareImage = uri.getQueryParameter(SHARE_IMAGE);
			content = new ShareContent(shareType, shareTitle, shareContent, shareUrl, shareImage);
		}
		return content;
	}

	@Override
	public String toString() {
		// Null and empty strings both print as "null".
		return "ShareContent{" +
				"type=" + type +
				", title='" + (hasTitle() ? title : "null") + '\'' +
				", content='" + (hasContent() ? content : "null") + '\'' +
				", url='" + (hasUrl() ? url : "null") + '\'' +
				", image='" + (hasImage() ? image : "null") + '\'' +
				", listener=" + (hasListener() ? listener : "null") +
				'}';
	}
}
