/*
 * Shares text, a link and an image through the installed Twitter app. shareInner checks the
 * share_twitter switch, the content and the app, then wakes a Twitter session. After login it
 * moves to ShareManager's share thread, because preparing the image may mean downloading and
 * saving it, and the app intent is then launched on the UI thread with REQUEST_CODE_TWITTER.
 * mCurrentShare holds the content between launch and result. The result arrives either through
 * onActivityResult, forwarded by ShareManager, or through the upload broadcast passed to
 * notifyShareResult with an Intent. Only one share can be pending, because a new one replaces
 * mCurrentShare.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mellaren.of.twitter.ImageHelper;
import com.mellaren.of.twitter.TwitterSdk;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.URL;

/**
 * <pre>
 *     desc   : twitter share util
 * </pre>
 */
public class TwitterShare extends BaseShare {

    private static final String TAG                     = "TwitterShare";
    /**
     * The request code matched in onActivityResult. ShareManager offers results to this class
     * before VK and Weibo, so no other request code may use this value.
     */
    private static final int    REQUEST_CODE_TWITTER    = 120001;
    private static final String TWITTER_PACKAGE_NAME    = "com.twitter.android";

    /**
     * Set just before a composer launches, read and cleared when a result arrives, and cleared on
     * destroy. It is null when no share is pending.
     */
    private ShareContent mCurrentShare;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        //初始化
        TwitterSdk.initialize(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        mCurrentShare = null;
    }

    @Override
    protected void shareInner(final ShareContent content) {
        try {
            if (!SwitchManager.isEnable("share_twitter")) {
                Log.d(TAG, "Twitter is disable!!!");
            } else if (!checkShareContent(content)) {
                throw new IllegalArgumentException("Share content is null!!!");
            } else {
                //验证是否安装app
                if (isInstallApp(mActivity)) {
                    //登陆Twitter
                    TwitterSdk.wakeUpSession(new TwitterSdk.Callback() {
                        @Override
                        public void success(final TwitterSession session) {
                            Log.d(TAG, "Twitter login success");
                            ShareManager.sExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    shareAfterLogin(session, content);
                                }
                            });
                        }

                        @Override
                        public void failure() {
                            Log.d(TAG, "Twitter login failure");
                            notifyShareResult(content, ShareManager.SHARE_FAILED);
                        }
                    });
                } else {
                    //未安装app
                    handlerNotSupport(content);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "shareInner", e);
            notifyShareResult(content, ShareManager.SHARE_FAILED);
        }
    }

    /**
     * Runs on the share thread and checks for the app again after login; the session is not used
     * on this route.
     */
    private void shareAfterLogin(TwitterSession session, ShareContent content){
        if (isInstallApp(mActivity)) {
            shareForApp(content);
        } else {
            handlerNotSupport(content);
        }
    }

    /**
     * Builds the intent data on the share thread, where any image download happens, records the
     * pending content, then launches the app for a result through runOnUiThread. A failure in
     * either stage reports SHARE_FAILED.
     */
    private void shareForApp(final ShareContent content) {
        Log.d(TAG, "shareForApp");
        try {
            //获取分享内容
            final TweetComposer.Builder builder = getShareContentForApp(content);
            mCurrentShare = content;

            //发送
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkActivity(mActivity);
                        Intent intent = builder.createIntent();
                        mActivity.startActivityForResult(intent, REQUEST_CODE_TWITTER);
                    } catch (Exception e) {
                        Log.e(TAG, "shareInner", e);
                        notifyShareResult(content, ShareManager.SHARE_FAILED);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "shareInner", e);
            notifyShareResult(content, ShareManager.SHARE_FAILED);
        }
    }

    /**
     * Works like shareForApp but uses the session-based ComposerActivity and starts it without a
     * request code, so onActivityResult never sees its outcome. Only the broadcast handler
     * notifyShareResult with an Intent can report it.
     */
    private void shareForComposer(TwitterSession session, final ShareContent content) {
        Log.d(TAG, "shareForComposer");
        try {
            //获取分享内容
            final ComposerActivity.Builder builder = getShareContent(session, content);
            mCurrentShare = content;

            //发送
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkActivity(mActivity);
                        Intent intent = builder.createIntent();
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "shareInner", e);
                        notifyShareResult(content, ShareManager.SHARE_FAILED);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "shareInner", e);
            notifyShareResult(content, ShareManager.SHARE_FAILED);
        }
    }

    /**
     * Returns true only for REQUEST_CODE_TWITTER, and only RESULT_OK counts as success, so a
     * cancelled composer is reported as SHARE_FAILED rather than SHARE_CANCEL. Example: code
     * 120001 with result 0 reports SHARE_FAILED, clears mCurrentShare and returns true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        boolean handler = REQUEST_CODE_TWITTER == requestCode;
        if (handler) {
            ShareContent content = mCurrentShare;
            if (resultCode == Activity.RESULT_OK) {
                notifyShareResult(content, ShareManager.SHARE_SUCCESS);
            } else {
                notifyShareResult(content, ShareManager.SHARE_FAILED);
            }
            mCurrentShare = null;

        }
        return handler;
    }

    private ComposerActivity.Builder getShareContent(final TwitterSession twitterSession, ShareContent content) throws Exception {
        ComposerActivity.Builder builder = new ComposerActivity.Builder(mActivity);
        builder.session(twitterSession);
        StringBuffer buffer = new StringBuffer();
        if (content.hasTitle()) {
            buffer.append(content.getTitle());
        }

        if (content.hasContent()) {
            if (buffer.length() > 0) {
                buffer.append(' ');
            }
            buffer.append(content.getContent());
        }

        if (content.hasUrl()) {
            if (buffer.length() > 0) {
                buffer.append(' ');
            }
            buffer.append(content.getUrl());
        }

        //拼上文字
        builder.text(buffer.toString());

        //添加图片
        if (content.hasImage()) {
            builder.image(queryImageUri(content.getImage(), false));
        }
        return builder;
    }

    /**
     * The title wins over the content when both exist. The URL must parse as java.net.URL, or
     * MalformedURLException reaches shareForApp and fails the share. The image is added as a
     * FileProvider URI so the Twitter app can read it.
     */
    private TweetComposer.Builder getShareContentForApp(ShareContent content) throws Exception {
        TweetComposer.Builder builder = new TweetComposer.Builder(mActivity);

        // title和content二选一
        if (content.hasTitle() || content.hasContent()) {
            builder.text(content.hasTitle() ? content.getTitle() : content.getContent());
        }

        if (content.hasUrl()) {
            builder.url(new URL(content.getUrl()));
        }

        //添加图片
        if (content.hasImage()) {
            builder.image(queryImageUri(content.getImage(), true));
        }
        return builder;
    }

    /**
     * When isHttp accepts the string, it downloads the image with Glide, fitted to 1280x720 and
     * blocking on get, saves it with ImageHelper and continues with the saved path. Otherwise the
     * string is taken as a local path. A failed save, a missing file or a null URI throws. The
     * FileProvider authority is the package name plus ".fileprovider" and must match a provider
     * declared with that authority.
     */
    private Uri queryImageUri(String imageUrl, boolean fileProvider) throws Exception {
        Context context = mActivity.getApplicationContext();
        if (isHttp(imageUrl)) {
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap()
                    .apply(new RequestOptions().fitCenter())
                    .load(imageUrl);
            Bitmap bitmap = builder.into(1280, 720).get();
            String imagePath = ImageHelper.saveImageToFile(context, bitmap);
            if (TextUtils.isEmpty(imagePath)) {
                throw new IllegalArgumentException("Share imageUrl: " + imageUrl + " not found!!!");
            }
            imageUrl = imagePath;
        }
        Log.d(TAG, "imageUrl:" + imageUrl);
        File file = new File(imageUrl);
        if (!file.exists()) {
            throw new IllegalArgumentException("Share image file not exists!!!");
        }
        Uri uri;
        if (fileProvider) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        if (uri == null) {
            throw new IllegalArgumentException("Share image uri not found!!!");
        }
        Log.d(TAG, "imageUri:" + uri.toString());
        return uri;
    }

    @Override
    protected void handlerNotSupport(ShareContent content) {
        showUnSupportDialog("4100046");
        notifyShareResult(content, ShareManager.SHARE_FAILED);
    }

    @Override
    protected boolean isSupport() {
        return true;
    }

    @Override
    protected int getDefaultType() {
        return ShareManager.SHARE_TWITTER;
    }

    /**
     * Looks up the Twitter app's package; NameNotFoundException means it is not installed and
     * yields false.
     */
    private boolean isInstallApp(Context context){
        boolean b = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(TWITTER_PACKAGE_NAME, 0);
            b = packageInfo != null;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return b;
    }

    /**
     * Maps the broadcast action: UPLOAD_SUCCESS to SHARE_SUCCESS, UPLOAD_FAILURE to SHARE_FAILED,
     * and any other non-empty action to SHARE_CANCEL. It then reports for the pending content and
     * clears it. A null context or intent, or an empty action, only logs and leaves mCurrentShare
     * as it was.
     */
    public void notifyShareResult(Context context, Intent intent) {
        if (context != null && intent != null && !TextUtils.isEmpty(intent.getAction())) {
            Log.d(TAG, "notifyShareResult action:" + intent.getAction());
            //TwitterReceiver-onReceive
            int result;
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                result = ShareManager.SHARE_SUCCESS;
            } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
                result = ShareManager.SHARE_FAILED;
            } else {
                result = ShareManager.SHARE_CANCEL;
            }
            //通知回调
            ShareContent content = mCurrentShare;
            notifyShareResult(content, result);
            mCurrentShare = null;
        } else {
            Log.d(TAG, "TwitterReceiver onReceive is null!!!");
        }
    }
}
