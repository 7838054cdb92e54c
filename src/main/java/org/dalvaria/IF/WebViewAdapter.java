/*
 * Applies one fixed WebView setup and tracks two static WebView references for the rest of the
 * app. checkAndChange stores the IF activity and configures the view: JavaScript on, DOM storage
 * and multiple windows off, mixed content allowed where supported, and clients bound to the
 * activity's WebViewHelper. removeAmazonTempWebView tears down amazonTempWV, clearAmazonCookies
 * drops session cookies, and preventRemoveAmazonRealWebView consumes the theClosedWebView record
 * once it points at another view.
 */
package org.dalvaria.IF;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mellaren.of.webview.WebViewHelper;

public class WebViewAdapter {
	private static final String TAG = "COK_IF";
	/**
	 * Gates log() only; the Log.d call in checkAndChange writes regardless of it.
	 */
	private static boolean isLogging;

	private static void log(String text) {
		if (isLogging) {
			Log.d(TAG, text);
		}
	}

	private static IF activity;

	public static WebView amazonTempWV = null;

	public static WebView theClosedWebView = null;

	public static void checkAndChange(IF mainActivity, WebView webView, String url) {
		activity = mainActivity;
		log("checkAndChange | url=" + url);
			Log.d(TAG, "checkAndChange | common activity.");
			WebSettings wemSettings = webView.getSettings();
			wemSettings.setJavaScriptEnabled(true);
			wemSettings.setDomStorageEnabled(false);
			wemSettings.setSupportMultipleWindows(false);
			// setMixedContentMode exists only from Lollipop, so older devices keep their default
			// mixed-content behaviour.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				wemSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			}
			// Both clients take their helper from activity, so the assignment at the top of this
			// method must come first.
			webView.setWebViewClient(new WebViewHelper.JsWebViewClient(activity.getWebViewHelper()));
			webView.setWebChromeClient(new WebViewHelper.JsWebChromeClient(activity.getWebViewHelper()));
	}

	/**
	 * 移除并销毁临时 WebView，成功移除时返回 true
	 */
	public static boolean removeAmazonTempWebView() {
        if(amazonTempWV != null) {
            amazonTempWV.clearCache(true);
            amazonTempWV.clearHistory();
            // The view is detached from its parent before destroy, and the field is nulled last so
            // a second call finds nothing and returns false.
            ViewGroup viewGroup = (ViewGroup) amazonTempWV.getParent();
            viewGroup.removeView(amazonTempWV);
            amazonTempWV.destroy();
            amazonTempWV = null;
            return true;

        }

        return false;
    }

    /**
     * 清除会话cookies
     */
    public static void clearAmazonCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // From Lollipop, removal runs asynchronously with no callback and flush persists the
        // store; older devices use the legacy call, and CookieSyncManager must be created before
        // getInstance can sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 已记录的关闭 WebView 不是当前 WebView 时，清除记录并返回 true
     */
    public static boolean preventRemoveAmazonRealWebView(WebView curWebView) {
        if (theClosedWebView != null) {
            // Reference comparison: when the record is the current view it stays set and false is
            // returned.
            if (theClosedWebView != curWebView) {
                theClosedWebView = null;
                return true;
            }
        }
        return false;
    }

}
