/*
 * Shares text, images and web links to WeChat. When WeChatShare is enabled, both entry points hand
 * the work to it; otherwise they build a WXMediaMessage on the UI thread and pass it to sendReq,
 * which picks the chat or moments scene and records it in WEIXIN_TYPE. onShareResult later reads
 * that field to tag the outcome it reports to native code, so it reflects the most recent sendReq
 * call. When WeChat is not installed, a localized alert is shown and nativeFbDialogResult receives
 * 3.
 */
package com.mellaren.of.weixin;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellaren.of.share.ShareManager;
import com.mellaren.of.share.WeChatShare;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.image.AsyncImageLoader;
import com.dalrolio.chatservice.image.ImageLoaderListener;
import com.dalrolio.chatservice.model.LanguageManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.File;

import org.dalvaria.IF.IF;
import org.dalvaria.IF.R;
import org.dalvaria.stac.empire.sns.FBUtil;

public class WeixinUtil {
    private static final String tag = "weixin";
    /**
     * The share target that sendReq chose last. onShareResult reads it, so if two shares overlap,
     * the result is reported with the later target.
     */
    public static int WEIXIN_TYPE = IF.TYPE_WEIXIN;

    /**
     * On the fallback path a null iconURL sends nothing and an empty one sends plain text. A value
     * containing "http" is downloaded and sent as an image. Any other value is treated as a local
     * file, which is loaded asynchronously and sent as an image only if the bitmap loads.
     */
    public static void sendMessageToWeixin(final String message, final String iconURL, final int type) {
        if (WeChatShare.isEnable()) {
            ShareManager.getWeChatShare().sendMessage(message, iconURL, type);
        } else if (iconURL != null) {
            Log.d(tag, "sendMessageToWeixin message" + message + "iconURL" + iconURL);
            IF.getInstance().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            boolean condition = ShareManager.getWeChatShare().getApi().isWXAppInstalled();
                            if (!condition) {
                                (new AlertDialog.Builder(IF.getContext())).setMessage(LanguageManager.getLangByKey("132221")).show();
                                FBUtil.nativeFbDialogResult(3);
                            } else if (iconURL.length() <= 0) {
                                WXTextObject textObj = new WXTextObject();
                                textObj.text = message;
                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = textObj;
                                msg.description = message;
                                sendReq(msg, type);
                            } else {
                                String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                                int pos = iconURL.lastIndexOf("/");
                                int posEnd = iconURL.indexOf(".png");
                                String tempName = posEnd > pos ? iconURL.substring(pos + 1, posEnd) : iconURL.substring(pos + 1);
                                Log.d(tag, "weixin tempName=" + tempName);
                                String s = storageDir + "/" + tempName + "Img.png";
                                // Checks only that "http" appears somewhere in the string, not
                                // that it starts with it; such a value is downloaded and sent from
                                // Glide's callback, and a failed download sends nothing.
                                if (iconURL.indexOf("http") != -1) {
                                    try {
                                        Glide.with(IF.getInstance()).asBitmap().apply(new RequestOptions().fitCenter()).load(iconURL)
                                                .into(new CustomTarget<Bitmap>(1000, 1000) {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                        WXImageObject imgObj = new WXImageObject(bitmap);
                                                        WXMediaMessage msg = new WXMediaMessage();
                                                        msg.mediaObject = imgObj;
                                                        sendReq(msg, type);
                                                    }

                                                    @Override
                                                    public void onLoadCleared(Drawable placeholder) {
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    File file = new File(iconURL);
                                    // A missing local file only shows a toast; nothing is reported
                                    // to native code.
                                    if (!file.exists()) {
                                        Toast.makeText(IF.getInstance(), "File not exist", Toast.LENGTH_LONG).show();
                                    } else {
                                        Log.d(tag, "sendMessageToWeixin loadBitmapFromStore  iconURL" + iconURL);
                                        // The message is sent from the loader's callback, so the
                                        // send happens after run has returned; a null bitmap is
                                        // only logged.
                                        AsyncImageLoader.getInstance().loadBitmapFromStore(iconURL, new ImageLoaderListener() {
                                            @Override
                                            public void onImageLoaded(Bitmap bitmap) {
                                                if (bitmap != null) {
                                                    WXImageObject imgObj = new WXImageObject(bitmap);
                                                    WXMediaMessage msg = new WXMediaMessage();
                                                    msg.mediaObject = imgObj;
                                                    msg.description = message;
                                                    sendReq(msg, type);
                                                    Log.d(tag, "weixin message=" + message + " icon= " + iconURL);
                                                } else {
                                                    Log.d(tag, "weixin Bitmap null");
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shares a web page link with a title, a description and the app icon as thumbnail; a null or
     * empty title falls back to a fixed title.
     */
    public static void shareHtmlWeiXin(final String title, final String message, final String html, final int type) {
        if (WeChatShare.isEnable()) {
            ShareManager.getWeChatShare().sendMessage(title, message, html, type);
        } else {
            Log.d(tag, "shareHtmlWeiXin message" + message + " html" + html);
            IF.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                    boolean condition = ShareManager.getWeChatShare().getApi().isWXAppInstalled();
                    if (!condition) {
                        (new AlertDialog.Builder(IF.getContext())).setMessage(LanguageManager.getLangByKey("132221")).show();
                        FBUtil.nativeFbDialogResult(3);
                    } else {
                        try {
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = html;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            if (title != null && !title.equals("")) {
                                msg.title = title;
                            } else {
                                msg.title = "Clash of Kings";
                            }

                            msg.description = message;
                            // The thumbnail is decoded again from resources on every share.
                            Bitmap thumb = BitmapFactory.decodeResource(IF.getContext().getResources(), R.drawable.cok_icon);
                            msg.setThumbImage(thumb);
                            sendReq(msg, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    /**
     * Sends nothing when the WeChat API is missing. Otherwise it marks the game as sharing and
     * tags the request with a transaction id built from the current time in milliseconds. Type 0
     * maps to scene 0 (chat) and every other type to scene 1 (moments); for example, type 2 also
     * posts to moments.
     */
    private static void sendReq(WXMediaMessage msg, int nType) {
        if (ShareManager.getWeChatShare().getApi() != null) {
            IF.isSharing = true;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "cok_" + String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if (nType == 0) {
                req.scene = 0;
                WEIXIN_TYPE = IF.TYPE_WEIXIN;
            } else {
                req.scene = 1;
                WEIXIN_TYPE = IF.TYPE_WEIXIN_CIRCLE;
            }

            ShareManager.getWeChatShare().getApi().sendReq(req);
        }
    }

    /**
     * Always passes the raw error code to nativeFbDialogResult first. Only success and user cancel
     * are also reported through notifyShareResult, tagged with WEIXIN_TYPE; any other code sends
     * nothing more.
     */
    public static void onShareResult(BaseResp resp) {
        FBUtil.nativeFbDialogResult(resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                JniController.getInstance().excuteJNIVoidMethod("notifyShareResult", new Object[]{IF.REQUEST_SUCESS, WEIXIN_TYPE});
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                JniController.getInstance().excuteJNIVoidMethod("notifyShareResult", new Object[]{IF.REQUEST_CANCEL, WEIXIN_TYPE});
                break;
            default:
                break;
        }
    }
}
