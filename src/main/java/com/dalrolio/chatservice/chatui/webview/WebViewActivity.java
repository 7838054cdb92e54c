/*
 * Full-screen activity that shows one URL in a WebView built in code. showActivity starts it with
 * the URL as an intent extra; onCreate builds the view, reads the URL from the extra or, after
 * recreation, from the saved state, and loads it. Caching follows a runtime switch. When a helper
 * class is found by reflection, it supplies the WebViewClient and WebChromeClient and receives
 * activity results; without it the page loads with no custom clients set.
 */
package com.dalrolio.chatservice.chatui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    /**
     * Key used both for the launching intent extra and for the saved-state bundle, so a recreated
     * activity reloads the same URL.
     */
    public static final String WEB_URL = "arg_web_url";
    private WebView mWebView;
    private String mUrl;

    /**
     * Typed as Object because its class is reached only by reflection; stays null when that class
     * or its Activity constructor cannot be found, and then no activity results are forwarded.
     */
    private Object mWebViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this precedes
        // initWebView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWebView();
        // A null bundle means a fresh launch, so the URL comes from the intent; otherwise it comes
        // from onSaveInstanceState.
        if (savedInstanceState == null) {
            mUrl = getIntent().getStringExtra(WEB_URL);
        } else {
            mUrl = savedInstanceState.getString(WEB_URL);
        }
        if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(WEB_URL, mUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mWebViewHelper != null) {
                // Looked up by name on each result; the method must be public with exactly (int,
                // int, Intent) parameters, otherwise getMethod throws and the error is logged.
                Method method = mWebViewHelper.getClass().getMethod("handlerActivityResult", int.class, int.class, Intent.class);
                if (method != null) {
                    method.invoke(mWebViewHelper, requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onActivityResult err:", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    private void initWebView() {
        FrameLayout frameLayout = new FrameLayout(this);
        // No layout resource is used; the frame is added to fill the window and the WebView is
        // placed inside it.
        addContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView = new WebView(this);
        mWebView.requestFocus();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundColor(0x99ffffff);
        initWebViewConfig();
        frameLayout.addView(mWebView);
    }

    private void initWebViewConfig() {
        // With the switch on, pages use the normal cache plus an app cache capped at 10 * 1024 *
        // 1024 = 10,485,760 bytes; with it off, every load goes to the network.
        if (SwitchManager.isEnable("webview_local_cache")) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setAppCacheEnabled(false);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The helper must exist before the client factories run, since both construct their
        // classes with the helper instance.
        iniWebViewHelper();
        WebViewClient webViewClient = getWebViewClient();
        if (webViewClient != null) {
            mWebView.setWebViewClient(webViewClient);
        }
        WebChromeClient webChromeClient = getWebChromeClient();
        if (webChromeClient != null) {
            mWebView.setWebChromeClient(webChromeClient);
        }
    }

    // The helper lives in the host app and is loaded by reflection when present.
    private void iniWebViewHelper() {
        try {
            // When the class is not in the app, Class.forName throws; the error is logged and
            // mWebViewHelper stays null.
            Class webViewHelper = Class.forName("com.mellaren.of.webview.WebViewHelper");
            Constructor constructor = webViewHelper.getConstructor(Activity.class);
            mWebViewHelper = constructor.newInstance(this);
        } catch (Exception e) {
            SDKLog.e(TAG, "getWebViewHelper err:", e);
        }
    }


    private WebViewClient getWebViewClient() {
        WebViewClient client = null;
        if (mWebViewHelper != null) {
            try {
                Class jsWebViewClient = Class.forName("com.mellaren.of.webview.WebViewHelper$JsWebViewClient");
                // getConstructor needs a public constructor whose parameter is exactly the
                // helper's runtime class.
                Constructor constructor = jsWebViewClient.getConstructor(mWebViewHelper.getClass());
                client = (WebViewClient) constructor.newInstance(mWebViewHelper);
            } catch (Exception e) {
                SDKLog.e(TAG, "getWebViewClient err:", e);
            }
        }
        return client;
    }

    private WebChromeClient getWebChromeClient() {
        WebChromeClient client = null;
        // Any failure, including an absent helper, is caught and logged and yields null, so the
        // caller skips setWebChromeClient.
        try {
            Class jsWebViewClient = Class.forName("com.mellaren.of.webview.WebViewHelper$JsWebChromeClient");
            Constructor constructor = jsWebViewClient.getConstructor(mWebViewHelper.getClass());
            client = (WebChromeClient) constructor.newInstance(mWebViewHelper);
        } catch (Exception e) {
            SDKLog.e(TAG, "getWebChromeClient err:", e);
        }
        return client;
    }

    public static void showActivity(Context context, String url) {
        try {
            // The exception is caught and logged in this same method, so an empty URL launches
            // nothing and the caller sees no error.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("Url is null!");
            }
            // Only an Activity context launches the page; any other context does nothing and logs
            // nothing.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra(WEB_URL, url);
                activity.startActivity(intent);
                // Must follow startActivity so the slide animation applies to this transition.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showActivity err:", e);
        }
    }

}
