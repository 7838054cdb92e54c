/*
 * Shares a ShareContent to Facebook, either as a feed post (type 1) or as a Messenger generic
 * template (type 7). shareInner runs on the share executor and converts the content there. It then
 * posts to the main thread, where a ShareDialog or MessageDialog is created, given a callback on
 * IF's callback manager and shown. Every path ends in notifyShareResult with 1 for success, 3 for
 * cancel or 2 for failure. This includes missing apps handled by handlerNotSupport and any
 * exception thrown along the way.
 */
package com.mellaren.of.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrolio.chatservice.model.LanguageManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;

public class FacebookShare extends BaseShare {

	private static final String TAG = "FacebookShare";
	private static final String PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";

	/**
	 * Holds the content of the most recent shareInner call.
	 */
	private ShareContent mShareContent;

	protected FacebookShare() {
	}

	@Override
	protected void shareInner(ShareContent shareContent) {
		try {
			if (!checkShareContent(shareContent)) {
				throw new IllegalArgumentException("Share content is null!!!");
			}
			mShareContent = shareContent;
			// Only types 1 and 7 are handled; any other type throws and is reported as failure 2
			// by the catch.
			if (shareContent.getType() == 1) {
				shareToFacebook(shareContent);
			} else if (shareContent.getType() == 7) {
				shareToMessenger(shareContent);
			} else {
				throw new UnsupportedOperationException("Share type not support.");
			}
		} catch (Exception e) {
			Log.d(TAG, "shareInner", e);
			notifyShareResult(shareContent, 2);
		}
	}

	private void shareToMessenger(final ShareContent shareContent) {
		Log.d(TAG, "shareToMessenger");
		ShareMessengerGenericTemplateElement content = getMessengerShareContent(shareContent);
		ShareMessengerGenericTemplateContent.ImageAspectRatio imageAspectRatio
				= ShareMessengerGenericTemplateContent.ImageAspectRatio.HORIZONTAL;
		// Image show type 1 selects a square image; every other value, including the default 0,
		// keeps horizontal.
		if (shareContent.getImageShowType() == 1) {
			imageAspectRatio = ShareMessengerGenericTemplateContent.ImageAspectRatio.SQUARE;
		}
		final ShareMessengerGenericTemplateContent genericTemplateContent = new
				ShareMessengerGenericTemplateContent.Builder()
				.setPageId(PAGE_ID)
				.setImageAspectRatio(imageAspectRatio)
				.setGenericTemplateElement(content)
				.build();

		// The template is built on the executor thread, and only the dialog work is posted to the
		// main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareMessengerOnUIThread(shareContent, genericTemplateContent);
			}
		});
	}

	private void shareMessengerOnUIThread(final ShareContent shareContent, ShareMessengerGenericTemplateContent genericTemplateContent) {
		Log.d(TAG, "shareMessengerOnUIThread");
		try {
			MessageDialog messageDialog = new MessageDialog(mActivity);
			// The result callback is registered before show, so onSuccess, onCancel and onError
			// map to results 1, 3 and 2.
			messageDialog.registerCallback(IF.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {

				@Override
				public void onCancel() {
					Log.d(TAG, "share Messenger onCancel");
					notifyShareResult(shareContent, 3);
				}

				@Override
				public void onError(FacebookException error) {
					Log.d(TAG, "share Messenger onError", error);
					notifyShareResult(shareContent, 2);
				}

				@Override
				public void onSuccess(Sharer.Result result) {
					Log.d(TAG, "share Messenger onSuccess" + result);
					notifyShareResult(shareContent, 1);
				}
			});
			// When canShow is false, the not-supported path shows a dialog and reports failure
			// instead of showing anything.
			if (messageDialog.canShow(genericTemplateContent)) {
				Log.d(TAG, "share Messenger show share content");
				messageDialog.show(genericTemplateContent);
			} else {
				handlerNotSupport(shareContent);
			}
		} catch (Exception e) {
			Log.d(TAG, "shareMessengerOnUIThread", e);
			notifyShareResult(shareContent, 2);
		}
	}

	private ShareMessengerGenericTemplateElement getMessengerShareContent(ShareContent shareContent) {
		ShareMessengerGenericTemplateElement.Builder builder = new ShareMessengerGenericTemplateElement.Builder();
		// With a URL, the element gets a button labeled by the URL title, or by the language
		// string for key 140541 when that title is empty.
		if (shareContent.hasUrl()) {
			String urlTitle = shareContent.getUrlTitle();
			if (TextUtils.isEmpty(urlTitle)) {
				urlTitle = LanguageManager.getLangByKey("140541");
			}
			ShareMessengerURLActionButton actionButton
					= new ShareMessengerURLActionButton.Builder()
					.setTitle(urlTitle)
					.setUrl(Uri.parse(shareContent.getUrl()))
					.build();
			builder.setButton(actionButton);
		}
		// With a title, the content text becomes the subtitle; without one, the content text is
		// used as the title.
		if (shareContent.hasTitle()) {
			builder.setTitle(shareContent.getTitle());
			builder.setSubtitle(shareContent.getContent());
		} else {
			builder.setTitle(shareContent.getContent());
		}
		if (shareContent.hasImage()) {
			builder.setImageUrl(Uri.parse(shareContent.getImage()));
		}
		return builder.build();
	}

	private void shareToFacebook(final ShareContent shareContent) throws Exception {
		// The content is built here, before the UI hop, so the blocking image load in
		// wrapPhotoContent runs on the executor thread.
		final com.facebook.share.model.ShareContent content = getShareContent(shareContent);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareToFacebookOnUIThread(shareContent, content);
			}
		});
	}

	private void shareToFacebookOnUIThread(final ShareContent shareContent, com.facebook.share.model.ShareContent content) {
		try {
			ShareDialog shareDialog = new ShareDialog(mActivity);
			shareDialog.registerCallback(IF.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {

				@Override
				public void onSuccess(Sharer.Result result) {
					Log.d(TAG, "share Facebook onSuccess" + result);
					notifyShareResult(shareContent, 1);
				}

				@Override
				public void onCancel() {
					Log.d(TAG, "share Facebook onCancel");
					notifyShareResult(shareContent, 3);
				}

				@Override
				public void onError(FacebookException error) {
					Log.d(TAG, "share Facebook onError", error);
					notifyShareResult(shareContent, 2);
				}
			});
			if (shareDialog.canShow(content)) {
				Log.d(TAG, "share Facebook show share content");
				shareDialog.show(content);
			} else {
				handlerNotSupport(shareContent);
			}
		} catch (Exception e) {
			Log.d(TAG, "shareToFacebookOnUIThread", e);
			notifyShareResult(shareContent, 2);
		}
	}

	@Override
	protected boolean isSupport() {
		return true;
	}

	@Override
	protected int getDefaultType() {
		return 1;
	}

	@Override
	protected void handlerNotSupport(ShareContent content) {
		// Type 1 means the feed dialog could not show; any other type is treated as the Messenger
		// case. Both end with failure result 2.
		if (content.getType() == 1) {
			showUnSupportDialog("132198");
			notifyFacebookNotInstall();
		} else {
			showUnSupportDialog("650009");
			notifyMessagerNotInstall();
		}
		notifyShareResult(content, 2);
	}

	private void notifyFacebookNotInstall() {
		// Posts the fb_app_not_install notification through Native with no payload.
		Native.postNotification("fb_app_not_install", null);
	}

	private void notifyMessagerNotInstall() {
	}

	private com.facebook.share.model.ShareContent getShareContent(ShareContent shareContent) throws Exception {
		com.facebook.share.model.ShareContent content;
		// A URL wins over an image: content with both becomes link content carrying the image URL.
		// Content with neither throws, which shareInner reports as failure.
		if (shareContent.hasUrl()) {
			content = wrapLinkContent(shareContent);
		} else if (shareContent.hasImage()) {
			content = wrapPhotoContent(shareContent);
		} else {
			throw new UnsupportedOperationException("Not support share!!!!");
		}
		return content;
	}

	private com.facebook.share.model.ShareContent wrapLinkContent(ShareContent shareContent) {
		ShareLinkContent content = null;
		if (shareContent.hasUrl()) {
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
			Uri uri = Uri.parse(shareContent.getUrl());
			builder.setContentUrl(uri);
			// A missing title or description falls back to the fixed text "Clash of Kings".
			if (shareContent.hasTitle()) {
				builder.setContentTitle(shareContent.getTitle());
			} else {
				builder.setContentTitle("Clash of Kings");
			}
			if (shareContent.hasContent()) {
				builder.setContentDescription(shareContent.getContent());
			} else {
				builder.setContentDescription("Clash of Kings");
			}
			if (shareContent.hasImage()) {
				builder.setImageUrl(Uri.parse(shareContent.getImage()));
			}
			content = builder.build();
		}
		return content;
	}

	private com.facebook.share.model.ShareContent wrapPhotoContent(ShareContent shareContent) throws Exception {
		SharePhotoContent content = null;
		if (shareContent.hasImage()) {
			// Glide's get() blocks until the image is loaded and fit-centered within 1000 by 1000
			// pixels, and throws on failure, which reaches shareInner's catch.
			Bitmap decodedByte = Glide.with(mActivity)
					.asBitmap()
					.apply(new RequestOptions().fitCenter())
					.load(shareContent.getImage())
					.into(1000, 1000)
					.get();
			SharePhoto photo = new SharePhoto.Builder().setBitmap(decodedByte).build();
			content = new SharePhotoContent.Builder().addPhoto(photo).build();
		}
		return content;
	}


}
