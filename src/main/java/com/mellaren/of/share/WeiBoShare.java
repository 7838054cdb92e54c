/*
 * Shares to Weibo through the cached WeiBoShare that ShareManager creates and routes results to.
 * shareInner checks that the Weibo app is installed, wakes the Weibo session, and then builds and
 * sends the message on ShareManager's background executor, because image loading blocks. The
 * content being shared is kept in mShareContent until a success, cancel or fail callback reports
 * it to its listener and clears it. There is only one such slot, so starting a new share replaces
 * the content still waiting for a result.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellaren.of.weibo.WeiBoSdk;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.dalvaria.IF.R;

public class WeiBoShare extends BaseShare {

    private static final String TAG = "WeiBoShare";

    /**
     * The share waiting for a Weibo result. It is set just before shareMessage is called and
     * cleared by destroy or by any of the three result callbacks.
     */
    private ShareContent mShareContent;
    /**
     * Protected so that instances are created only within this package, through ShareManager's
     * cache.
     */
    protected WeiBoShare() {

    }

    public void init(Activity activity) {
        super.init(activity);
        WeiBoSdk.getInstance().init(activity);
    }

    public void destroy() {
        super.destroy();
        mShareContent = null;
    }

    @Override
    protected void shareInner(ShareContent content) {
        if (isSupport()) {
            wakupSessionForShare(content);
        } else {
            handlerNotSupport(content);
        }
    }

    @Override
    protected void handlerNotSupport(ShareContent content) {
        Log.d(TAG, "Not support WeiBo share!!!!");
        // Shows the unsupported-platform dialog with the given string key and then reports
        // failure, so the caller always receives a result.
        showUnSupportDialog("4100036");
        notifyShareResult(content, ShareManager.SHARE_FAILED);
    }

    public void doResultIntent(Activity activity, Intent intent) {
        // Does nothing unless the activity implements WbShareCallback, because the Weibo API
        // delivers the result through that interface.
        if (activity != null && activity instanceof WbShareCallback) {
            WeiBoSdk.getInstance().getApi().doResultIntent(intent, (WbShareCallback)activity);
        }
    }

    private void wakupSessionForShare(final ShareContent content) {
        WeiBoSdk.getInstance().wakupSession(new WeiBoSdk.WeiBoCallback() {
            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete");
                // The message is built off the UI thread, because Glide's blocking get() in the
                // image helpers may not be called on the main thread.
                ShareManager.sExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        shareMessageInner( content);
                    }
                });
            }

            @Override
            public void onError() {
                Log.d(TAG, "onError");
                // A failed session wake-up reports failure directly and never stores the content
                // as pending.
                notifyShareResult(content, ShareManager.SHARE_FAILED);
            }
        });
    }

    private void shareMessageInner(final ShareContent content){
        try {
            // Every failure along the way, including image loading, is caught below and reported
            // as SHARE_FAILED, so the listener is always notified.
            if(!checkShareContent(content)) {
                throw new IllegalArgumentException("Share content is null!!!");
            }

            if(WeiBoSdk.getInstance().getApi()==null){
                throw new IllegalArgumentException("IWeiboShareAPI is null!!!");
            }

            WeiboMultiMessage request = wrapMultiRequest(content);
            if (request == null) {
                throw new IllegalArgumentException("Wrap share request error!!!");
            }
            // The content is stored before the request is sent, so the Weibo callbacks can find
            // which share they belong to.
            mShareContent = content;
            WeiBoSdk.getInstance().getApi().shareMessage(request, false);
        } catch (Exception e) {
            Log.d(TAG, "onComplete", e);
            notifyShareResult(content, ShareManager.SHARE_FAILED);
        }
    }

    private TextObject getTextObj(ShareContent content){
        // The title is preferred over the body text. Returns null when the content has neither,
        // and the message then has no text part.
        if (content.hasTitle() || content.hasContent()) {
            TextObject textObject = new TextObject();
            if(content.hasTitle()){
                textObject.text = content.getTitle();
            } else {
                textObject.text = content.getContent();
            }
            return textObject;
        }
        return null;
    }

    private ImageObject getImageObj(ShareContent shareContent) throws Exception{
        if (shareContent.hasImage()) {
            ImageObject imageObject = new ImageObject();
            // Blocks until the image has loaded and fits within 1000 by 1000 pixels. A load
            // failure throws to shareMessageInner.
            Bitmap bitmap = Glide.with(mActivity).asBitmap().apply(new RequestOptions().fitCenter()).load(shareContent.getImage()).into(1000, 1000).get();
            imageObject.setImageData(bitmap);
            return imageObject;
        }
        return null;
    }

    private MediaObject getWebpageObj(ShareContent shareContent) throws Exception{
        if (shareContent.hasUrl()) {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = UUID.randomUUID().toString();
            // "Clash of Kings" fills in a missing title or description. Each link share gets a
            // random UUID as its identify value.
            mediaObject.title = shareContent.hasTitle() ? shareContent.getTitle() : "Clash of Kings";
            mediaObject.description = shareContent.hasContent() ? shareContent.getContent() : "Clash of Kings";
            // The thumbnail is the content image fitted within 480 by 320, or the app icon when
            // there is no image. It is then compressed to JPEG at quality 80.
            Bitmap bitmap  = shareContent.hasImage() ?
                    Glide.with(mActivity).asBitmap().apply(new RequestOptions().fitCenter()).load(shareContent.getImage()).into(480, 320).get()
                    : BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.cok_icon);

            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bmpStream);
            byte[] thumbData = bmpStream.toByteArray();
            mediaObject.thumbData = thumbData;
            mediaObject.actionUrl = shareContent.getUrl();
            return mediaObject;
        }
        return null;
    }

    /**
     * Always returns a message. The text, image and link parts are each left null when the content
     * does not provide them.
     */
    private WeiboMultiMessage wrapMultiRequest(ShareContent shareContent) throws Exception{
        // 初始化微博的分享消息
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.textObject = getTextObj( shareContent);
        multiMessage.imageObject = getImageObj(shareContent);
        multiMessage.mediaObject = getWebpageObj(shareContent);
        return multiMessage;
    }

    /**
     * Reports success to the pending share and clears it, so a repeated callback reports nothing.
     * The cancel and fail callbacks below follow the same pattern.
     */
    public void onWbShareSuccess() {
        try {
            SDKLog.d(TAG, "onWbShareSuccess");
            ShareContent content = mShareContent;
            if (content != null) {
                notifyShareResult(content, ShareManager.SHARE_SUCCESS);
            }
            mShareContent = null;
        } catch (Exception e) {
            Log.e(TAG, "onResponse", e);
        }
    }

    public void onWbShareCancel() {
        try {
            SDKLog.d(TAG, "onWbShareCancel");
            ShareContent content = mShareContent;
            if (content != null) {
                notifyShareResult(content, ShareManager.SHARE_CANCEL);
            }
            mShareContent = null;
        } catch (Exception e) {
            Log.e(TAG, "onWbShareCancel", e);
        }
    }

    public void onWbShareFail() {
        try {
            SDKLog.d(TAG, "onWbShareFail");
            ShareContent content = mShareContent;
            if (content != null) {
                notifyShareResult(content, ShareManager.SHARE_FAILED);
            }
            mShareContent = null;
        } catch (Exception e) {
            Log.e(TAG, "onWbShareFail", e);
        }
    }

    @Override
    protected boolean isSupport() {
        // False when the Weibo API object was never created, as well as when the Weibo app is not
        // installed.
        return WeiBoSdk.getInstance().getApi()!=null ? WeiBoSdk.getInstance().getApi().isWBAppInstalled() : false;
    }

    public static boolean isEnable(){
        return ShareManager.isEnable();
    }

    /**
     * Wraps the title and image path in content of type SHARE_WEIBO and passes it to the base
     * share method, which leads on to shareInner.
     */
    public void shareMessage(final String title, final String imgPath) {
        ShareContent content = new ShareContent(ShareManager.SHARE_WEIBO, title, null, imgPath);
        share(content);
    }

    @Override
    protected int getDefaultType() {
        return ShareManager.SHARE_WEIBO;
    }
}
