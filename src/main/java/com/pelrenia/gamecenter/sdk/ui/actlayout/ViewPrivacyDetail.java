/*
 * Shows the full privacy policy in a WebView that fills its layout, with scroll bars hidden and
 * JavaScript enabled. The page loads as soon as the content view is built, and the back key closes
 * the hosting activity.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pelrenia.gamecenter.sdk.ui.ActionView;

public class ViewPrivacyDetail extends ActionView {
    private WebView webView;

    public ViewPrivacyDetail(Context context, Intent intent) {
        super(context, intent);
    }
    public void onActivityResult(int requestCode,int resultCode,Intent data){
    }
    @Override
    public void onConfigChanged(Configuration newConfig) {

    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(getContext());
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT), so older devices skip
        // the call. It is a static switch that applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setWebContentsDebuggingEnabled(false);
        }
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl("https://games.example/privacy_game.html");
        return layout;
    }

    @Override
    protected void setupViews() {
        // Hides the inherited content layout, so that only the web page is visible.
        this.contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onResumed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity directly, without calling finishWithResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity(getContext());
            return true;
        }
        return false;
    }
}
