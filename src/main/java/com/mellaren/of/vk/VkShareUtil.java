/*
 * Shares a ShareContent to VK through the VK SDK share dialog. shareVK wakes the VK session; when
 * logged in, it queues shareVKInner on ShareManager.sExecutor, which fills a VKShareDialog with
 * text, a Glide-loaded image and a link, then shows it. When logged out it starts login, and
 * onActivityResult resumes the waiting share if sFlag is still set. Static fields sActivity,
 * sCurrentShare and sFlag carry the request across these callbacks. init must run first and
 * destroy clears the state. Outcomes go to the content's listener or else to native code through
 * JniController.
 */
package com.mellaren.of.vk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellaren.of.share.ShareContent;
import com.mellaren.of.share.ShareManager;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.controller.SwitchUtils;
import com.dalrolio.chatservice.util.LogUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import org.apache.commons.lang.StringUtils;
import org.cocos2dx.ext.Native;
import org.json.JSONException;
import org.json.JSONObject;

public class VkShareUtil {
    private static final String TAG = "VkShareUtil";
    /**
     * Marks a share waiting on login. It is set in shareVK and cleared when shareVKInner starts,
     * so a login result resumes each request at most once. It is written on the executor thread
     * and read in SDK callbacks, and volatile makes those writes visible.
     */
    private static volatile boolean sFlag;
    /**
     * Only the latest request is kept; calling shareVK again before login finishes replaces it.
     */
    private static ShareContent sCurrentShare;
    /**
     * Permissions requested when the user has to log in.
     */
    private static final String[] sMyScope = new String[]{
            VKScope.FRIENDS,
            VKScope.WALL,
            VKScope.PHOTOS,
            VKScope.NOHTTPS,
            VKScope.MESSAGES,
            VKScope.DOCS
    };
    /**
     * The tracker only logs token changes.
     */
    private static final VKAccessTokenTracker sVkAccessTokenTracker = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(@Nullable VKAccessToken oldToken, @Nullable VKAccessToken newToken) {
            LogUtil.printVariablesWithFuctionName(3, TAG, "onVKAccessTokenChanged");
        }
    };
    private static Activity sActivity;

    /**
     * Does nothing when VK is switched off or missing. SDK init errors are swallowed, which leaves
     * sActivity null, so later shares report failure 2.
     */
    public static void init(Activity activity) {
        LogUtil.printVariablesWithFuctionName(3, TAG, "init");
        if (checkSupport()) {
            try {
                sVkAccessTokenTracker.startTracking();
                VKSdk.initialize(activity.getApplicationContext());
                sActivity = activity;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the stored share and activity but leaves the token tracker running.
     */
    public static void destroy() {
        LogUtil.printVariablesWithFuctionName(3, TAG, "destroy");
        sCurrentShare = null;
        sActivity = null;
    }

    public static void shareVK(String message, String imageUrl, String url) {
        // Wraps the arguments in a ShareContent of type 5, the same type onShareResult falls back
        // to.
        ShareContent sI = new ShareContent(5, message, url, imageUrl);
        shareVK(sI);
    }

    // result codes: 1 = success, 2 = failure, 3 = cancelled
    public static void shareVK(final ShareContent params) {
        // Every rejected request is sent to onShareResult with 2. For null params, onShareResult
        // throws internally and only logs, so no one is notified.
        if (params != null && checkSupport()) {
            if (sActivity != null && !sActivity.isFinishing()) {
                sCurrentShare = params;
                sFlag = true;
                VKSdk.wakeUpSession(sActivity, new VKCallback<VKSdk.LoginState>() {
                    @Override
                    public void onResult(VKSdk.LoginState res) {
                        // Only LoggedIn shares right away; Pending and Unknown do nothing and
                        // leave sFlag set.
                        switch (res) {
                            case LoggedIn:
                                shareVK(sActivity, sCurrentShare);
                                break;
                            case Pending:
                                break;
                            case Unknown:
                                break;
                            case LoggedOut:
                                if (sActivity != null && !sActivity.isFinishing()) {
                                    // The login outcome comes back through onActivityResult, which
                                    // resumes the share.
                                    VKSdk.login(sActivity, sMyScope);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(VKError error) {
                        LogUtil.printVariablesWithFuctionName(3, TAG, "wakeUpSession onError", error);
                        onShareResult(params, 2);
                    }
                });
            } else {
                onShareResult(params, 2);
            }
        } else {
            onShareResult(params, 2);
        }
    }

    /**
     * Returns whether the VK SDK handled the result, and false when VK is unsupported, so the
     * caller can try other handlers. A successful login is first reported to native code, then any
     * waiting share is resumed.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.printVariablesWithFuctionName(3, TAG, "onActivityResult");
        if (!checkSupport()) {
            return false;
        }
        return VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                LogUtil.printVariablesWithFuctionName(3, TAG, "onResult:" + sFlag);
                notifyVKResult(res);
                if (sFlag) {
                    shareVK(sActivity, sCurrentShare);
                }
            }

            @Override
            public void onError(VKError error) {
                LogUtil.printVariablesWithFuctionName(3, TAG, "onActivityResult onError", error);
                // User cancellation maps to 3; every other error maps to 2.
                if (error != null && error.errorCode == VKError.VK_CANCELED) {
                    onShareResult(sCurrentShare, 3);
                } else {
                    onShareResult(sCurrentShare, 2);
                }
            }
        });
    }

    /**
     * Both userName and userId carry res.userId. JSON errors are only printed, and nothing is
     * posted in that case.
     */
    private static void notifyVKResult(VKAccessToken res) {
        LogUtil.printVariablesWithFuctionName(3, TAG, "notifyVKResult");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("msgId", "login_sucess_other");
            jsonObject.put("userName", res.userId);
            jsonObject.put("platform", "vk");
            jsonObject.put("userId", res.userId);
            jsonObject.put("accessToken", res.accessToken);
            Native.postNotification("onResponsed3rdPlatform", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor because shareVKInner blocks while Glide downloads the image.
     */
    private static void shareVK(final Activity activity, final ShareContent params) {
        ShareManager.sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                shareVKInner(activity, params);
            }
        });
    }

    private static void shareVKInner(final Activity activity, final ShareContent params) {
        try {
            // Cleared first, so a later login result does not repeat this share.
            sFlag = false;
            if (params == null || params.isEmpty()) {
                LogUtil.printVariablesWithFuctionName(3, TAG, "Share Entry is null!");
                onShareResult(params, 2);
            } else if (activity == null || activity.isFinishing()) {
                onShareResult(params, 2);
            } else {
                LogUtil.printVariablesWithFuctionName(3, TAG, params.toString());
                VKShareDialogBuilder dialog = new VKShareDialogBuilder();
                // The title is preferred over the content for the post text.
                if (params.hasTitle()) {
                    dialog.setText(params.getTitle());
                } else if (params.hasContent()) {
                    dialog.setText(params.getContent());
                }
                if (params.hasImage()) {
                    // An image is attached only when its URL ends in .jpg or .png; any other URL
                    // is logged and skipped.
                    VKImageParameters vKImageParameters = getImageParameters(params.getImage());
                    if (vKImageParameters != null) {
                        // get() blocks until the image is loaded and scaled to fit within
                        // 1000x1000.
                        Bitmap bitmap = Glide.with(activity.getApplicationContext())
                                .asBitmap()
                                .apply(new RequestOptions().fitCenter())
                                .load(params.getImage())
                                .into(1000, 1000)
                                .get();
                        // The suffix-based parameters only decide whether to attach; the upload
                        // itself always uses pngImage().
                        dialog.setAttachmentImages(new VKUploadImage[]{
                                new VKUploadImage(bitmap, VKImageParameters.pngImage())
                        });
                    } else {
                        LogUtil.printVariablesWithFuctionName(3, TAG, "VKShare not support imageUrl:" + params.getImage());
                    }
                }
                if (params.hasUrl()) {
                    if (params.hasTitle()) {
                        // The title doubles as the link title; without one, the link gets an empty
                        // title.
                        dialog.setAttachmentLink(params.getTitle(), params.getUrl());
                    } else {
                        dialog.setAttachmentLink("", params.getUrl());
                    }
                }
                dialog.setShareDialogListener(new VKShareDialogBuilder.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(int postId) {
                        LogUtil.printVariablesWithFuctionName(3, TAG, "onVkShareComplete postId:" + postId);
                        onShareResult(params, 1);
                    }

                    @Override
                    public void onVkShareCancel() {
                        LogUtil.printVariablesWithFuctionName(3, TAG, "onVkShareCancel");
                        onShareResult(params, 3);
                    }

                    @Override
                    public void onVkShareError(VKError error) {
                        LogUtil.printVariablesWithFuctionName(3, TAG, "onVkShareError", error);
                        onShareResult(params, 2);
                    }
                }).show(activity.getFragmentManager(), "VK_SHARE_DIALOG");
            }
        } catch (Exception e) {
            // Any failure, including a Glide load error, is reported as 2.
            onShareResult(params, 2);
            LogUtil.printException(e);
        }
    }

    /**
     * A listener on the content takes priority; otherwise native notifyShareResult receives
     * {result, type}, with type 5 when params are null. Exceptions are only logged.
     */
    private static void onShareResult(ShareContent params, int result) {
        try {
            if (params != null && params.hasListener()) {
                params.getListener().onShareResult(params.getType(), result);
            } else {
                int type = 5;
                if (params != null) {
                    type = params.getType();
                }
                JniController.getInstance().excuteJNIVoidMethod("notifyShareResult", new Object[]{result, type});
            }
        } catch (Exception e) {
            Log.e(TAG, "onShareResult", e);
        }
    }

    /**
     * Takes the text after the last dot, case-insensitively. "a/b.PNG" gives pngImage, while
     * "a/b.jpeg", "a/b." and "a/b.jpg?x=1" (suffix "jpg?x=1") all give null.
     */
    private static VKImageParameters getImageParameters(String imageUrl) {
        VKImageParameters vKImageParameters = null;
        if (StringUtils.isNotEmpty(imageUrl) && imageUrl.length() > 0) {
            int dotIndex = imageUrl.lastIndexOf(".");
            //必须存在
            if (dotIndex >= 0 && dotIndex < imageUrl.length() - 1) {
                String suffix = imageUrl.substring(dotIndex + 1);
                if ("jpg".equalsIgnoreCase(suffix)) {
                    vKImageParameters = VKImageParameters.jpgImage(0.75f);
                } else if ("png".equalsIgnoreCase(suffix)) {
                    vKImageParameters = VKImageParameters.pngImage();
                }
            }
        }
        return vKImageParameters;
    }

    /**
     * The remote switch is checked before the class lookup, so a disabled share never touches the
     * SDK.
     */
    private static boolean checkSupport() {
        if (SwitchUtils.vkShareDisEnable) {
            LogUtil.printVariablesWithFuctionName(3, TAG, "VK Share disable.");
            return false;
        }
        if (!isSupport()) {
            LogUtil.printVariablesWithFuctionName(3, TAG, "VK SDK not support.");
            return false;
        } else {
            return true;
        }
    }

    private static boolean isSupport() {
        boolean supported;
        try {
            // The lookup succeeds only if the VK SDK classes are present in the app.
            Class.forName("com.vk.sdk.VKSdk");
            supported = true;
        } catch (Exception e) {
            LogUtil.printException(e);
            supported = false;
        }
        return supported;
    }

}
