/*
 * Connects WebView pages to the app around them. It routes links a page navigates to by their URI
 * scheme to native actions, runs the system image picker for page file inputs, and serves some
 * requests from bundled assets. JsWebViewClient.shouldOverrideUrlLoading tries each link handler
 * in a fixed order, and the first one that returns true ends the search. JsWebChromeClient
 * forwards file-chooser requests here; they store the page's callback in valueCallback or
 * valueCallbackL and start the picker. The owning activity must then pass its onActivityResult
 * data to handlerActivityResult so the stored callback is answered and cleared. Share results go
 * back to the page as a generated JavaScript call.
 */
package com.mellaren.of.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellaren.of.share.IShare;
import com.mellaren.of.share.ShareContent;
import com.mellaren.of.share.ShareManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.ecg.chatui.helper.GameAction;

import java.io.IOException;
import java.lang.reflect.Method;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.WebViewAdapter;

/**
 * One instance serves one activity. Each callback field holds at most one pending picker request,
 * and a new request overwrites the stored one without answering it.
 */
public class WebViewHelper {
    private final static String TAG = "WebViewHelper";

    /**
     * Pending single-URI callback from the openFileChooser overloads. It is set before the picker
     * starts and cleared once handlerActivityResult has answered it.
     */
    private ValueCallback<Uri> valueCallback;
    /**
     * Pending multi-URI callback from onShowFileChooser. When both fields are set, a successful
     * result answers only this one.
     */
    private ValueCallback<Uri[]> valueCallbackL;
    /**
     * Starts the picker and browser intents. Both paths first check that it is non-null and not
     * finishing.
     */
    private Activity activity;

    /**
     * Marks picker results, so handlerActivityResult can leave results from any other request to
     * its caller.
     */
    private static final int JS_CHOOSER_RESULT_CODE = 9200;

    /**
     * SHARE_METHOD names the page function that receives the share outcome in notifyShareResult.
     */
    private static final String SHARE_SCHEME = "nativeShare";
    private static final String SHARE_METHOD = "shareResult";

    /**
     * Every scheme constant is compared with equalsIgnoreCase against Uri.getScheme, so letter
     * case in the link does not matter.
     */
    private static final String OPEN_URI_SCHEME = "ecgOpenUrl";// ecgOpenUrl://xxxxx/
    private static final String OPEN_URI_URL = "url";// ecgOpenUrl://xxxxx/?url=xxxxx
    private static final String CLOSE_URI_SCHEME = "ecgWebviewClose";// ecgWebviewClose://xxxxx/
    private static final String OPEN_SINGLE_CHAT = "webOpenSingleChat";
    private static final String ECG_CHAT = "ecgchat";
    private static final String H5_CALL_GAME_SCHEME = "cokh5callgame";

    /**
     * onWebOpenSingleChat needs both query keys; if either is absent, the link is not claimed.
     */
    private static final String CHAT_UID = "chatUid";
    private static final String USER_NAME = "userName";

    public WebViewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for any openable image through the system chooser. When the activity is null or
     * finishing, nothing starts and the stored callback stays pending.
     */
    public void openImageChooserActivity() {
        if (null != activity && !activity.isFinishing()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, null), JS_CHOOSER_RESULT_CODE);
        }
    }

    /**
     * Returns false only for other request codes. Every picker result is claimed, even when there
     * is no callback to answer.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean handlerActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        do {
            if (JS_CHOOSER_RESULT_CODE != requestCode) {
                break;
            }

            // On a cancelled or failed pick, both pending callbacks receive null and are cleared.
            if (Activity.RESULT_OK != resultCode) {
                if (null != valueCallback) {
                    valueCallback.onReceiveValue(null);
                    valueCallback = null;
                }
                if (null != valueCallbackL) {
                    valueCallbackL.onReceiveValue(null);
                    valueCallbackL = null;
                }
                result = true;
                break;
            }

            if (null == valueCallback && null == valueCallbackL) {
                result = true;
                break;
            }

            // The multi-URI path takes priority when both callbacks are set. valueCallback is then
            // left pending.
            if (null != valueCallbackL) {
                result = handlerActivityResultL(requestCode, resultCode, data);
                break;
            }

            // A result without an intent yields a null URI, which is passed on as it is.
            Uri uri = (null == data ? null : data.getData());
            if (null != valueCallback) {
                valueCallback.onReceiveValue(uri);
                valueCallback = null;
            }
            result = true;
        } while (false);
        return result;
    }

    /**
     * Builds the URI array from the result intent. A data string becomes a one-element array;
     * otherwise each clip item adds its URI in order. With no intent, or neither field set, null
     * is delivered. Example: a clip with three items gives an array of length 3, filled at indexes
     * 0 to 2. handlerActivityResult calls this only when valueCallbackL is set, and the callback
     * is cleared afterwards so it is answered once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean handlerActivityResultL(int requestCode, int resultCode, Intent data) {
        Uri[] uris = null;
        if(data != null){
            String dataString = data.getDataString();
            if (null != dataString) {
                uris = new Uri[]{Uri.parse(dataString)};
            } else {
                ClipData clipData = data.getClipData();
                if (null != clipData) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
            }
        }

        valueCallbackL.onReceiveValue(uris);
        valueCallbackL = null;
        return true;
    }

    /**
     * The three openFileChooser overloads differ only in parameters and log text. Each stores the
     * single-URI callback and starts the same image picker, ignoring acceptType and capture.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.d(TAG, "openFileChooser For Android < 3.0");
        valueCallback = uploadMsg;
        openImageChooserActivity();
    }

    // For Android 3.0+
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        Log.d(TAG, "openFileChooser For Android  >= 3.0");
        valueCallback = uploadMsg;
        openImageChooserActivity();
    }

    //For Android 4.1
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.d(TAG, "openFileChooser For Android  >= 4.1");
        valueCallback = uploadMsg;
        openImageChooserActivity();
    }

    // For Android 5.0+
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView that the callback was taken and will be answered later
        // through handlerActivityResult. fileChooserParams are not read, so the picker always asks
        // for images.
        Log.d(TAG, "openFileChooser For Android >= 5.0");
        valueCallbackL = filePathCallback;
        openImageChooserActivity();
        return true;
    }

    /**
     * Handles only links that contain the fixed prefix in apTag. The url query value loses its
     * leading marker, and a runnable handed to runOnUiThread records the view in
     * WebViewAdapter.theClosedWebView, removes and destroys it, then posts the remaining text as a
     * notification.
     */
    public boolean onHandlerHell(final WebView webView, String url) {
        boolean result = false;
        // contains is case-sensitive, unlike the scheme check below, so only the exact lower-case
        // form reaches this branch. This handler runs before onHandlerOpenUrl, which matches the
        // same scheme.
        String apTag = "ecgopenurl://webViewAdpter?url=amazonprime:";
        if (url.contains(apTag)) {
            Log.d(TAG, "amazon prime activity process.");

            Uri openUri = Uri.parse(url);
            do {
                if (!isOpenUrl(openUri)) {
                    break;
                }

                String openUrl = openUri.getQueryParameter(OPEN_URI_URL);
                if (TextUtils.isEmpty(openUrl)) {
                    Log.d(TAG, "onHandlerHell, openUrl is null!!!");
                    break;
                }
                // replace strips every occurrence of the marker, not only the first. Example:
                // url=<marker>abc yields abc.
                final String realUrl = openUrl.replace("amazonprime:", "");
                IF.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebViewAdapter.theClosedWebView = webView;
                        closeWebView(webView);
                        Native.postNotification("onAmazonPrimeActivityProcess", realUrl);
                    }
                });
                // true is returned before the runnable runs, so the caller stops the chain at once
                // while the close happens later.
                result = true;
            } while (false);
        }
        return result;
    }

    private boolean isShareUrl(Uri uri) {
        if (null == uri) {
            return false;
        }

        return SHARE_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Claims nativeShare links. ShareContent.parse builds the request, ShareManager.create returns
     * the sharer, and its listener sends the outcome back through notifyShareResult. Any
     * exception, including the parse-failure throw, lands in the catch, so false is returned and
     * later handlers still see the link.
     */
    public boolean onHandlerShare(final WebView webView, String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            do {
                try {
                    Uri uri = Uri.parse(url);
                    if (!isShareUrl(uri)) {
                        break;
                    }

                    ShareContent params = ShareContent.parse(uri);
                    if (null == params) {
                        throw new IllegalArgumentException("Url parse params error!!!");
                    }

                    IShare share = ShareManager.create(params, new IShare.ShareListener() {
                        @Override
                        public void onShareResult(int shareType, int response) {
                            Log.d(TAG, "onShareResult shareType:" + shareType + ", result:" + response);
                            notifyShareResult(webView, shareType, response);
                        }
                    });
                    share.share(params);
                    result = true;
                } catch (Exception e) {
                    Log.e(TAG, "onHandlerShare", e);
                }
            } while (false);
        }
        return result;
    }

    private boolean isOpenUrl(Uri uri) {
        if (null == uri) {
            return false;
        }
        return OPEN_URI_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Opens the url query value in another app through ACTION_VIEW with the browsable category.
     */
    private boolean onHandlerOpenUrl(WebView webView, String url) {
        boolean result = false;
        do {
            // A disabled webView_jumpBrowser switch returns false, so the link moves on down the
            // chain.
            if (SwitchManager.isDisable("webView_jumpBrowser")) {
                Log.d(TAG, "onHandlerOpenUrl, switch is disable!!!");
                break;
            }

            if (TextUtils.isEmpty(url)) {
                Log.d(TAG, "onHandlerOpenUrl, url is null!!!");
                break;
            }

            try {
                Uri openUri = Uri.parse(url);
                if (!isOpenUrl(openUri)) {
                    break;
                }

                // getQueryParameter decodes the value, so url=a%20b yields "a b". A matching link
                // without a value is still claimed, so it never reaches loadUrl.
                String openUrl = openUri.getQueryParameter(OPEN_URI_URL);
                if (TextUtils.isEmpty(openUrl)) {
                    Log.d(TAG, "onHandlerOpenUrl, openUrl is null!!!");
                    result = true;
                    break;
                }

                Log.d(TAG, "onHandlerOpenUrl, openUrl:" + openUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(openUrl));
                if (null != activity && !activity.isFinishing()) {
                    activity.startActivity(intent);
                } else {
                    Log.d(TAG, "onHandlerOpenUrl, Activity is null or finish.");
                }
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "onHandlerOpenUrl", e);
            }
        } while (false);
        return result;
    }

    private boolean isOpenSingleChatUrl(Uri singleChatUri) {
        if (null == singleChatUri) {
            return false;
        }

        return OPEN_SINGLE_CHAT.equalsIgnoreCase(singleChatUri.getScheme());
    }

    /**
     * Opens a one-to-one chat from chatUid and userName. If the WebView's context is an instance
     * of the chat WebViewActivity, that activity is passed to showChatActivity; otherwise the
     * overload without an activity is called.
     */
    private boolean onWebOpenSingleChat(WebView webView, String url) {
        boolean result = false;
        do {
            if (TextUtils.isEmpty(url)) {
                Log.d(TAG, "onWebOpenSingleChat, url is null!!!");
                break;
            }

            try {
                Uri openUri = Uri.parse(url);
                if (!isOpenSingleChatUrl(openUri)) {
                    break;
                }

                String chatUid = openUri.getQueryParameter(CHAT_UID);
                String userName = openUri.getQueryParameter(USER_NAME);
                if(chatUid == null || userName == null){
                    break;
                }
                // The class is looked up by name. If it is not present, Class.forName throws, the
                // catch returns false, and the link moves on.
                Class<?> webViewClazz = Class.forName("com.dalrolio.chatservice.chatui.webview.WebViewActivity");
                Context context = webView.getContext();
                if (context instanceof Activity && webViewClazz.isInstance(context)) {
                    Activity activity = (Activity) context;
                    if (null != activity && !activity.isFinishing()) {
                        ServiceInterface.showChatActivity(activity, chatUid, userName);
                    }
                } else {
                    ServiceInterface.showChatActivity(chatUid, userName);
                }
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "onWebOpenSingleChat", e);
            }
        } while (false);
        return result;
    }

    private boolean isCloseUrl(Uri closeUri) {
        if (null == closeUri) {
            return false;
        }

        return CLOSE_URI_SCHEME.equalsIgnoreCase(closeUri.getScheme());
    }

    /**
     * Handles ecgWebviewClose links. Inside the chat WebViewActivity, that activity is finished.
     * In any other host, the view is removed and destroyed on the UI thread, and the game is
     * notified on the GL thread.
     */
    private boolean onHandlerCloseUrl(WebView webView, String url) {
        boolean result = false;
        do {
            if (TextUtils.isEmpty(url)) {
                Log.d(TAG, "onHandlerCloseUrl, url is null!!!");
                break;
            }

            try {
                Uri closeUri = Uri.parse(url);
                if (!isCloseUrl(closeUri)) {
                    break;
                }

                Class<?> webViewClazz = Class.forName("com.dalrolio.chatservice.chatui.webview.WebViewActivity");
                Context context = webView.getContext();
                if (context instanceof Activity && webViewClazz.isInstance(context)) {
                    Activity activity = (Activity) context;
                    if (null != activity && !activity.isFinishing()) {
                        activity.finish();
                    }
                } else {
                    // These two calls only queue runnables, so the close and the notification
                    // happen after this method returns true.
                    closeWebViewOnUiThread(webView);
                    notifyGameOnGLThread();
                }
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "onHandlerCloseUrl", e);
            }
        } while (false);
        return result;
    }

    private boolean isEcgChatUrl(Uri ecgChatUri) {
        if (null == ecgChatUri) {
            return false;
        }

        return ECG_CHAT.equalsIgnoreCase(ecgChatUri.getScheme());
    }

    /**
     * Passes the param query value, which may be null, to CommonMessageHelper.sendCommonMessage by
     * reflection. A missing class or method, or an exception thrown inside it and wrapped by
     * invoke, is caught, and false is returned.
     */
    private boolean onHandlerEcgChatUrl(WebView webView, String url) {
        boolean result = false;
        do {
            if (TextUtils.isEmpty(url)) {
                Log.d(TAG, "onHandlerEcgChatUrl, url is null!!!");
                break;
            }

            try {
                Uri ecgChatUri = Uri.parse(url);
                if (!isEcgChatUrl(ecgChatUri)) {
                    break;
                }

                String param = ecgChatUri.getQueryParameter("param");
                Log.d(TAG, "onHandlerEcgChatUrl param:" + param);

                Class<?> tableClazz = Class.forName("com.dalrolio.chatservice.chatui.helper.CommonMessageHelper");
                Method method = tableClazz.getMethod("sendCommonMessage", String.class);
                // invoke with a null target only works when the looked-up method is static.
                method.invoke(null, param);

                result = true;
            } catch (Exception e) {
                Log.e(TAG, "onHandlerEcgChatUrl", e);
            }
        } while (false);
        return result;
    }

    private boolean isH5CallGameUrl(Uri openGameViewUri) {
        if (null == openGameViewUri) {
            return false;
        }

        return H5_CALL_GAME_SCHEME.equalsIgnoreCase(openGameViewUri.getScheme());
    }

    /**
     * Requires a non-empty param value, but hands GameAction.h5CallGame the last path segment plus
     * the whole query.
     */
    private boolean onHandlerH5CallGameUrl(WebView webView, String url) {
        boolean result = false;
        do {
            if (TextUtils.isEmpty(url)) {
                Log.d(TAG, "onHandlerH5CallGameUrl, url is null!!!");
                break;
            }

            try {
                Uri openUri = Uri.parse(url);
                if (!isH5CallGameUrl(openUri)) {
                    break;
                }

                String openUrl = openUri.getQueryParameter("param");
                // Claimed even without param, so the custom link is never loaded into the view.
                if (TextUtils.isEmpty(openUrl)) {
                    Log.d(TAG, "onHandlerH5CallGameUrl, openUrl is null!!!");
                    result = true;
                    break;
                }

                Log.d(TAG, "onHandlerH5CallGameUrl, openUrl:" + openUrl);
                String param = new StringBuilder().append(openUri.getLastPathSegment()).append("?").append(openUri.getQuery()).toString();
                GameAction.h5CallGame(param);

                result = true;
            } catch (Exception e) {
                Log.e(TAG, "onHandlerH5CallGameUrl", e);
            }
        } while (false);
        return result;
    }

    // 在GL线程通知游戏WebView已关闭
    private void notifyGameOnGLThread() {
        IF.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ECGNativeJniAdapter.webViewCloseNotificationGame();
            }
        });
    }

    // 在UI线程关闭WebView
    private void closeWebViewOnUiThread(final WebView webView) {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWebView(webView);
            }
        });
    }

    /**
     * Does nothing for null. Otherwise the view is detached from its parent before destroy, with
     * the parent cast to ViewGroup. Any exception is only logged.
     */
    private void closeWebView(WebView target) {
        do {
            if (null == target) {
                break;
            }

            try {
                if (null != target.getParent()) {
                    ((ViewGroup) target.getParent()).removeView(target);
                }
                target.destroy();
                Log.d(TAG, "common close web view. target=" + target);
            } catch (Exception e) {
                Log.e(TAG, "closeWebView", e);
            }
        } while (false);
    }

    private void notifyShareResult(final WebView webView, int shareType, int response) {
        do {
            if (null == webView) {
                break;
            }

            // Runs shareResult(shareType, response) in the page. A null view skips the call.
            callJSMethod(webView, SHARE_METHOD, shareType, response);
        } while (false);
    }

    /**
     * Builds javascript:try{name(args)} catch(error){...}, so a missing or failing page function
     * only logs to the console. String arguments are wrapped in single quotes; all others are
     * appended through their toString. Example: shareResult with 1 and 0 gives
     * try{shareResult(1,0)}. On API 19 and later the code is evaluated directly; older versions
     * load it as a javascript: URL.
     */
    private static void callJSMethod(WebView wv, String methodName, Object... params) {
        //call JS
        try {
            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append("javascript:try{").append(methodName).append("(");
            // comma starts empty so that no separator comes before the first argument.
            String comma = "";
            for (Object param : params) {
                sbuilder.append(comma);
                comma = ",";
                if ((param instanceof String)) {
                    sbuilder.append("'");
                }
                sbuilder.append(param);
                if ((param instanceof String)) {
                    sbuilder.append("'");
                }
            }
            sbuilder.append(")} catch(error) { console.error(error.message );}");
            final String call = sbuilder.toString();
            Log.i(TAG, "callJSMethod:" + call);
            if (Build.VERSION.SDK_INT >= 19) {
                wv.evaluateJavascript(call, null);
            } else {
                wv.loadUrl(call);
            }
        } catch (Exception e) {
            Log.e(TAG, "callJSMethod", e);
        }
    }

    /**
     * Forwards every file-chooser entry point to the helper, so one pair of callback fields serves
     * them all.
     */
    public static class JsWebChromeClient extends WebChromeClient {

        private WebViewHelper helper;

        public JsWebChromeClient(WebViewHelper helper) {
            this.helper = helper;
        }

        // For Android < 3.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            helper.openFileChooser(uploadMsg);
        }

        // For Android 3.0+
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            helper.openFileChooser(uploadMsg, acceptType);
        }

        //For Android 4.1
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            helper.openFileChooser(uploadMsg, acceptType, capture);
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return helper.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    /**
     * Intercepts navigation and asset requests for pages that use this helper.
     */
    public static class JsWebViewClient extends WebViewClient {

        private WebViewHelper helper;

        public JsWebViewClient(WebViewHelper helper) {
            this.helper = helper;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Handlers run in a fixed order, and the first to return true ends the search. A link
            // no handler claims is loaded into this same view, and true is still returned, so the
            // default WebView navigation is never used.
            Log.d(TAG, "shouldOverrideUrlLoading url:" + (url == null ? "null" : url));
            if (helper.onHandlerHell(view, url)) {
                return true;
            }

            if (helper.onHandlerShare(view, url)) {
                return true;
            }

            if (helper.onHandlerOpenUrl(view, url)) {
                return true;
            }

            if (helper.onHandlerCloseUrl(view, url)) {
                return true;
            }

            if (helper.onWebOpenSingleChat(view, url)) {
                return true;
            }

            if (helper.onHandlerEcgChatUrl(view, url)) {
                return true;
            }

            if (helper.onHandlerH5CallGameUrl(view, url)) {
                return true;
            }

            Log.d(TAG, "loadUrl:" + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After every page load, the view background is set to white.
            view.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(TAG, "onReceivedError " + errorCode);
            // Replaces the failed page with the error description rendered as HTML.
            view.loadData(description, "text/html", "UTF-8");
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // URLs containing cokh5cache are served from assets under h5/, named by the text after
            // the last slash. The MIME type is looked up from the file extension and stays null
            // when there is none. Example: a URL ending in cokh5cache/app.js maps to the asset
            // h5/app.js. A missing asset is printed, and the request falls through to the default
            // handling.
            int index = url.lastIndexOf("/");
            String fileName = url.substring(index + 1);
            String mimeType = null;
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(fileExtensionFromUrl)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl.toLowerCase());
            }
            if (url.contains("cokh5cache")) {
                try {
                    return new WebResourceResponse(mimeType, "utf-8", view.getContext().getAssets().open("h5/" + fileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Nullable
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same asset lookup as the string overload, with the URL taken from the request object
            // on API 21 and later.
            String url = request.getUrl().toString();
            int index = url.lastIndexOf("/");
            String fileName = url.substring(index + 1);
            String mimeType = null;
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(fileExtensionFromUrl)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl.toLowerCase());
            }
            if (url.contains("cokh5cache")) {
                try {
                    return new WebResourceResponse(mimeType, "utf-8", view.getContext().getAssets().open("h5/" + fileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
    }
}
