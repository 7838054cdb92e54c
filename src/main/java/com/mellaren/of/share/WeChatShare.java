/*
 * Sends share content to the WeChat app and routes the later reply back to the caller. share() on
 * the base class reaches shareInner, which either builds a WXMediaMessage and sends it through the
 * IWXAPI or reports WeChat as unsupported. Each sent request gets a transaction id, and that id is
 * stored with its ShareContent in mShareMap. onShareResult later removes the entry by transaction
 * and turns the SDK error code into a result for notifyShareResult. init must run before sharing
 * because it creates mApi, and destroy clears pending entries and drops the API.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellaren.of.weixin.WeixinUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.dalvaria.IF.IF;

/**
 * 微信平台分享内容
 *
 */
public class WeChatShare extends BaseShare {
    private static final String TAG = "WeChatShare";

    public static final int TYPE_SESSION = 0;
    public static final int TYPE_TIMELINE = 1;
    /**
     * Created in init and set to null in destroy; while it is null, isSupport returns false and
     * shareMessage reports failure.
     */
    private IWXAPI mApi;
    /**
     * init overwrites this with the key from WeChatKeyManager, including any value set earlier
     * through setApiKey.
     */
    private String mApiKey = "YOUR_WECHAT_APP_ID";
    /**
     * Holds pending shares keyed by request transaction id; an entry lives from just before
     * sendReq until onShareResult or a refused sendReq removes it.
     */
    private HashMap<String, ShareContent> mShareMap = new HashMap<String, ShareContent>();

    protected WeChatShare() {
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        mApiKey = WeChatKeyManager.getApiKey(activity);
        mApi = WXAPIFactory.createWXAPI(activity, mApiKey);
    }

    @Override
    public void destroy() {
        super.destroy();
        mShareMap.clear();
        mApi = null;
    }

    public IWXAPI getApi() {
        return mApi;
    }

    @Override
    protected void shareInner(ShareContent content) {
        if (isSupport()) {
            shareMessage(content);
        } else {
            handlerNotSupport(content);
        }
    }

    /**
     * Every exception here, whether from empty content, a missing API, image loading or a refused
     * send, ends as result 2 through notifyShareResult.
     */
    private void shareMessage(ShareContent content) {
        try {
            if (!checkShareContent(content)) {
                throw new IllegalArgumentException("Share content is null!!!");
            }
            if (mApi == null) {
                throw new IllegalArgumentException("IWXAPI is null!!!");
            }
            WXMediaMessage message = getShareContent(content);
            Log.d(TAG, "sendMessage content:" + content.toString());

            IF.isSharing = true;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ShareManager.buildTransactionId(content.getType());
            req.message = message;
            // 类型4分享到朋友圈, 其余分享到会话
            if(4 == content.getType()){
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }else{
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            Log.d(TAG, "sendMessage transaction:" + req.transaction);
            // The entry is stored before sendReq so it already exists when the reply arrives, and
            // it is removed again if sendReq returns false so no stale entry stays behind.
            mShareMap.put(req.transaction, content);

            boolean result = mApi.sendReq(req);
            if (!result) {
                mShareMap.remove(req.transaction);
                throw new Exception("WeChat sendReq failed!!!");
            }
        } catch (Exception e) {
            notifyShareResult(content, 2);
        }
    }

    /**
     * Chooses one media object by priority: a URL becomes a web page, otherwise an image becomes a
     * bitmap, otherwise the title becomes text, otherwise the content becomes text; title and
     * description are always copied over.
     */
    private WXMediaMessage getShareContent(ShareContent content) throws Exception {
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.getTitle();
        message.description = content.getContent();
        if (content.hasUrl()) {
            // A web page share with an empty title gets a fixed default name instead.
            if(TextUtils.isEmpty(message.title)){
                message.title = "Clash of Kings";
            }
            WXWebpageObject obj = new WXWebpageObject(content.getUrl());
            message.mediaObject = obj;
        } else if (content.hasImage()) {
            // get() blocks the calling thread until Glide has loaded the image and fit-centered it
            // into 1000x1000; if loading fails, the exception surfaces in shareMessage as result
            // 2.
            Bitmap bitmap = Glide.with(mActivity).asBitmap().apply(new RequestOptions().fitCenter()).load(content.getImage())
                    .into(1000,1000).get();

            WXImageObject obj = new WXImageObject(bitmap);
            message.mediaObject = obj;
        } else if (content.hasTitle()) {
            WXTextObject text = new WXTextObject(content.getTitle());
            message.mediaObject = text;
        } else {
            WXTextObject text = new WXTextObject(content.getContent());
            message.mediaObject = text;
        }
        return message;
    }

    /**
     * When ShareManager reports sharing as disabled, the response goes to WeixinUtil instead of
     * being matched against mShareMap.
     */
    public void onShareResult(BaseResp resp) {
        Log.d(TAG, "onShareResult");
        try {
            if (!WeChatShare.isEnable()) {
                WeixinUtil.onShareResult(resp);
            } else {
                if (resp == null) {
                    throw new IllegalArgumentException("Share resp is null!!!");
                }
                Log.d(TAG, "onShareResult errCode:" + resp.errCode + " type: " + resp.getType() + " transaction:" + resp.transaction);
                this.onShareResult(resp.transaction, resp.errCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "onShareResult", e);
        }
    }

    /**
     * The pending entry is removed first, so each transaction is reported at most once; a
     * transaction that is unknown or already handled is only logged.
     */
    public void onShareResult(String transaction, int errCode) {
        try {
            Log.d(TAG, "onShareResult errCode:" + errCode + " transaction:" + transaction);
            ShareContent content = mShareMap.remove(transaction);
            if (content == null) {
                throw new IllegalArgumentException("Not match share for callback");
            }
            // ERR_OK maps to 1 and user cancel maps to 3; every other code is reported as result
            // 2.
            switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    notifyShareResult(content, 1);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    notifyShareResult(content, 3);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                default:
                    notifyShareResult(content, 2);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onShareResult", e);
        }
    }

    @Override
    protected void handlerNotSupport(ShareContent content) {
        Log.d(TAG, "Not support WeChat share!!!!");
        // The id string is handed unchanged to showUnSupportDialog, and the share is then reported
        // as result 2.
        showUnSupportDialog("132221");
        notifyShareResult(content, 2);
    }

    /**
     * Maps the public TYPE_* value to the internal content type: 1 gives 4 (timeline), and any
     * other value gives 2 (session).
     */
    private int wrapType(int type) {
        return type == TYPE_TIMELINE ? 4 : 2;
    }

    @Override
    protected boolean isSupport() {
        // Without an API instance, which means before init or after destroy, WeChat sharing counts
        // as unsupported.
        return mApi != null ? mApi.isWXAppInstalled() : false;
    }

    @Override
    protected int getDefaultType() {
        return 2;
    }

    public static boolean isEnable(){
        return ShareManager.isEnable();
    }

    /**
     * The wrapped type stored in the content later decides the WeChat scene in shareMessage.
     */
    public void sendMessage(String title, String image, int type) {
        ShareContent content = new ShareContent(wrapType(type), title, null, image);
        share(content);
    }

    public void sendMessage(String title, String content, String url, int type) {
        ShareContent share = new ShareContent(wrapType(type), title, content, url, null);
        share(share);
    }
}
