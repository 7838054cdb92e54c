/*
 * Routes share requests to one cached BaseShare per platform and handles the callbacks and deep
 * links that come back to the activity. A static map filled when the class loads holds the
 * Facebook, WeChat, Weibo, VK and Twitter instances. The activity must call init, which sets them
 * up and checks the launch intent, and later destroy. create picks an instance from a share
 * content's type code. onNewIntent and handlerActivityResult send results back to the platforms in
 * a fixed order. sExecutor is a single background thread that platform classes use for blocking
 * share work.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mellaren.of.twitter.TwitterSdk;
import com.mellaren.of.vk.VkShareUtil;
import com.mellaren.of.weibo.WeiBoSdk;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ShareManager {
    /**
     * Result codes that the platform share classes report back through the content's listener.
     */
    public static final int SHARE_SUCCESS = 1;
    public static final int SHARE_FAILED = 2;
    public static final int SHARE_CANCEL = 3;

    /**
     * Share type codes read from ShareContent.getType by create and buildTransactionId. The
     * numbers do not follow declaration order: Weibo is 3 and WeChat moments is 4.
     */
    public static final int SHARE_FACEBOOK = 1;
    public static final int SHARE_WECHAT = 2;
    public static final int SHARE_WECHAT_MOMEENT = 4;
    public static final int SHARE_WEIBO = 3;
    public static final int SHARE_VK = 5;
    public static final int SHARE_TWITTER = 6;
    public static final int SHARE_MESSAGER = 7;
    private static final String SCHEME_COK = "cok";
    private static final String WECHAT = "wechat";
    private static final String FACEBOOK = "faceBook";
    private static final String WEIBO = "weibo";
    private static final String TWITTER = "twitter";
    private static final String VK = "vk";
    private static final String TAG = "ShareManager";
    private static final String AUTHORITY_CLASHOFKINGS = "clashofkings";
    private static final String AUTHORITY_INVITATION = "invitation";
    private static final String INVITATION_CODE = "code";
    private static final String INVITATION_PLATFORM = "pf";

    /**
     * Runs one task at a time on a thread named "Share Thread". It is used for work such as image
     * loading that must not block the UI thread.
     */
    public static final Executor sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Share Thread");
        }
    });
    /**
     * Keyed by the private platform-name constants. It is filled only in the static block below,
     * so each platform has exactly one instance for the life of the process.
     */
    private static final HashMap<String, BaseShare> sCache = new HashMap<String, BaseShare>();

    static {
        sCache.put(FACEBOOK, new FacebookShare());
        sCache.put(WECHAT, new WeChatShare());
        sCache.put(WEIBO, new WeiBoShare());
        sCache.put(VK, new VKShare());
        sCache.put(TWITTER, new TwitterShare());
    }

    public static void init(Activity activity) {

        Log.d(TAG, "init");

        // Each platform's init has its own Throwable guard, so a failure in one SDK is logged and
        // the others still initialise. Map iteration order is not defined, so platforms must not
        // depend on each other's init.
        for (Map.Entry<String, BaseShare> entry : sCache.entrySet()) {
            try {
                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                    return;
                }
                entry.getValue().init(activity);
            } catch (Throwable t) {
                Log.e(TAG, entry.getKey() + " init", t);
            }
        }

        // Both deep-link parsers run on the launch intent after the platform SDKs are initialised.
        // Later intents arrive through onNewIntent.
        handlerIntent(activity.getIntent());
        openWACHandlerIntent(activity.getIntent());
    }

    public static void destroy() {

        Log.d(TAG, "destroy");

        for (Map.Entry<String, BaseShare> entry : sCache.entrySet()) {
            try {
                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                    break;
                }
                entry.getValue().destroy();
            } catch (Throwable t) {
                Log.e(TAG, entry.getKey() + " destroy", t);
            }
        }
    }

    /**
     * The cast cannot fail, because the static block stores a WeChatShare under WECHAT. The same
     * holds for the Weibo and Twitter getters.
     */
    public static WeChatShare getWeChatShare() {
        return (WeChatShare)sCache.get(WECHAT);
    }

    public static WeiBoShare getWeiBoShare() {
        return (WeiBoShare)sCache.get(WEIBO);
    }

    public static TwitterShare getTwitterShare() {
        return (TwitterShare) sCache.get(TWITTER);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        try {
            // Weibo handles the new intent first, and only then is it checked for an invitation
            // deep link. An exception from either step is logged and swallowed.
            getWeiBoShare().doResultIntent(activity, intent);
            handlerIntent(intent);
        } catch (Exception e) {
            Log.e(TAG, "onNewIntent", e);
        }
    }

    /**
     * Returns true only when the Twitter share or VK consumed the result. The Weibo steps and any
     * exception both lead to false.
     */
    public static boolean handlerActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if (getTwitterShare().onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
            // Reached only if the Twitter share did not claim the request. The result then also
            // goes to TwitterSdk before VK gets its chance.
            TwitterSdk.onActivityResult(requestCode, resultCode, data);

            if (VkShareUtil.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }

            // Weibo's authorize callback runs only when its API object exists. The result intent
            // then goes to the Weibo share, which acts only if the activity implements
            // WbShareCallback.
            if(WeiBoSdk.getInstance().getApi()!=null){
                WeiBoSdk.getInstance().getApi().authorizeCallback(requestCode, resultCode, data);
            }
            getWeiBoShare().doResultIntent(activity, data);
        } catch (Exception e) {
            Log.e(TAG, "handlerActivityResult", e);
        }
        return false;
    }

    /**
     * Called for the Weibo share callbacks. Each one forwards to the cached WeiBoShare and logs
     * any exception instead of throwing it.
     */
    public static void onWbShareSuccess() {
        try {
            WeiBoShare share = getWeiBoShare();
            if (share != null) {
                share.onWbShareSuccess();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onWbShareSuccess", e);
        }
    }

    public static void onWbShareCancel() {
        try {
            WeiBoShare share = getWeiBoShare();
            if (share != null) {
                share.onWbShareCancel();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onWbShareCancel", e);
        }
    }

    public static void onWbShareFail() {
        try {
            WeiBoShare share = getWeiBoShare();
            if (share != null) {
                share.onWbShareFail();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onWbShareFail", e);
        }
    }

    /**
     * Attaches the listener to the content before choosing a platform. Messenger shares go to the
     * Facebook instance, and WeChat moments shares to the WeChat instance.
     */
    public static IShare create(ShareContent content, IShare.ShareListener listener){
        if (content != null) {
            content.setListener(listener);
            switch (content.getType()) {
                case SHARE_FACEBOOK:
                case SHARE_MESSAGER:
                    return sCache.get(FACEBOOK);
                case SHARE_WECHAT:
                case SHARE_WECHAT_MOMEENT:
                    return getWeChatShare();
                case SHARE_WEIBO:
                    return getWeiBoShare();
                case SHARE_VK:
                    return sCache.get(VK);
                case SHARE_TWITTER:
                    return getTwitterShare();
                default:
                    break;
            }
        }

        // A null content or an unknown type gets an IShare that does nothing. For a null content
        // the listener is never attached, and in neither case is it called.
        return new IShare() {
            @Override
            public void share(ShareContent content) {
            }
        };
    }

    /**
     * Builds a transaction id from a platform prefix and a random UUID. For example,
     * SHARE_WECHAT_MOMEENT gives "COK_WECHAT_" plus the UUID, and an unlisted type such as
     * SHARE_VK gives "COK_" plus the UUID.
     */
    public static String buildTransactionId(int type) {
        switch (type) {
            case SHARE_WECHAT:
            case SHARE_WECHAT_MOMEENT:
                return "COK_WECHAT_" + UUID.randomUUID().toString();
            case SHARE_WEIBO:
                return "COK_WEIBO_" + UUID.randomUUID().toString();
            default:
                break;
        }

        return "COK_" + UUID.randomUUID().toString();
    }

    public static boolean isEnable(){
        return SwitchManager.isEnable("h5_native_share_android");
    }

    /**
     * Acts only on a VIEW intent in the BROWSABLE category whose URI uses the "cok" scheme and
     * whose authority contains "invitation". Every other intent, and any exception, returns with
     * no effect.
     */
    public static void handlerIntent(Intent intent){

        try {
            if (intent == null) {
                return;
            }

            if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                return;
            }

            if (intent.getCategories() == null
                    || !intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
                return;
            }

            Uri uri = intent.getData();
            if (null == uri) {
                return;
            }

            String scheme = uri.getScheme();

            if (!SCHEME_COK.equals(scheme)) {
                return;
            }

            String authority = uri.getAuthority();
            if (!TextUtils.isEmpty(authority) && authority.contains(AUTHORITY_INVITATION)) {
                final String code = uri.getQueryParameter(INVITATION_CODE);
                final String platform = uri.getQueryParameter(INVITATION_PLATFORM);
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(platform)) {
                    Log.d(TAG, "code:" + code + ", platform:" + platform);
                    // Once the switch config is loaded, the invitation_code_launch switch is
                    // checked at once. Before that, a one-shot listener waits for the load and
                    // then applies the same switch check.
                    if (SwitchManager.hasInit()) {
                        setInvitationCodeAndPlatform(code, platform);
                    } else {
                        SwitchManager.addSingleListener(new SwitchManager.Listener() {
                            @Override
                            public void onBefore() {
                            }

                            @Override
                            public void onAfter() {
                                setInvitationCodeAndPlatform(code, platform);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "handlerIntent", e);
        }
    }

    // Passes cok://clashofkings deep links on to native code
    public static void openWACHandlerIntent(Intent intent){

        try {
            if (intent == null) {
                return;
            }

            if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                return;
            }

            if (intent.getCategories() == null
                    || !intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
                return;
            }

            Uri uri = intent.getData();
            if (null == uri) {
                return;
            }

            String scheme = uri.getScheme();

            if (!SCHEME_COK.equals(scheme)) {
                return;
            }

            String authority = uri.getAuthority();
            // The authority is matched as a substring. The full URI string, query included, goes
            // to native code for it to parse.
            if (!TextUtils.isEmpty(authority) && authority.contains(AUTHORITY_CLASHOFKINGS)) {
                Log.d(TAG, "setParamStrFromShareUrl...1+"+uri.toString());
                ECGNativeJniAdapter.setParamStrFromShareUrl(uri.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "openWACHandlerIntent", e);
        }
    }

    /**
     * Used on both paths from handlerIntent. It drops the invitation unless the remote
     * invitation_code_launch switch is on.
     */
    private static void setInvitationCodeAndPlatform(String code, String platform) {
        if (SwitchManager.isEnable("invitation_code_launch")) {
            ECGNativeJniAdapter.setInvitationCodeAndPlatform(code, platform);
        } else {
            Log.d(TAG, "invitation_code_launch switch is disable!");
        }
    }
}
