/*
 * Shows an agreement web page in a scrollable screen under a title bar. createContentView builds a
 * ScrollView holding a thin progress bar above a WebView, and setupViews adds the title bar.
 * loadAgreementPage loads a URL read from ResourceManager and attaches the web clients that update
 * the progress bar. The constructor posts message 0 to a WaliAgreementHandler. The title bar's
 * left item and the back key both finish the activity.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.ProgressFillView;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.TitleBar;
import com.pelrenia.gamecenter.sdk.entry.ScreenOrientation;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

public class ViewWaliAgreement extends ActionView implements View.OnClickListener {
	/**
	 * Its left item's id is what onClick compares against to close the screen.
	 */
	private TitleBar agreementView;
	/**
	 * 加载用户协议的webView。
	 */
	private WebView webView;
	/**
	 * Package-private so WaliAgreementWebViewClient can reset and hide it; null until
	 * createContentView runs.
	 */
	ProgressFillView progressBar;
	/**
	 * This initializer runs after super(...) returns, so the handler exists before the constructor
	 * body sends message 0.
	 */
	private Handler handler = new WaliAgreementHandler(this);

	public ViewWaliAgreement(Context context, Intent intent) {
		super(context, intent);
		// This only queues message 0; its handling runs later on the handler's looper, not inside
		// this constructor.
		handler.sendEmptyMessage(0);
	}
    /**
     * Needs webView, so createContentView must have run first; loadUrl starts an asynchronous
     * load, so the clients set right after are attached before its callbacks arrive.
     */
    final void loadAgreementPage() {
		String url = ResourceManager.getInstance().getString(928210746);
		webView.loadUrl(url);
		webView.setWebViewClient(new WaliAgreementWebViewClient(this));
		webView.setWebChromeClient(new WaliAgreementChromeClient(this));
	}

	@Override
	protected void setupViews() {
		// Passing this as the listener is how title bar clicks reach onClick.
		agreementView = new TitleBar(getContext(), this);
		agreementView.setTitle(1719299610, -16777216);
		agreementView.setLeftBackground(-966555247, -1575181264);
		contentLayout.setBackgroundColor(-1184275);
		contentLayout.addView(agreementView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected View createContentView() {
		// Forces landscape when the app is configured horizontal; the cast requires the context to
		// be an Activity.
		if (HyCommplatform.getInstance().getAppInfo().getOrientation() 
				== ScreenOrientation.horizontal) {
			((Activity) getContext()).setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		ScrollView rootView = new ScrollView(getContext());
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		rootView.addView(linearLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressFillView(getContext());
		// The progress bar spans the full width with height scaleToDevice(4) and sits above the
		// WebView.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, scaleToDevice(4));
		linearLayout.addView(progressBar, params);
		webView = new WebView(getContext());
		webView.setId(webView.hashCode());
		// enable JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.requestFocus();
		webView.setVerticalFadingEdgeEnabled(false);
		// The WebView wraps its content height, and the enclosing ScrollView scrolls whatever
		// exceeds the screen.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(webView, params);
		return rootView;
	}

	@Override
	protected void onResumed() { 
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the back key is consumed; other keys return false, reporting them as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity(getContext());
			ret = true;
		}
		return ret;
	}

	@Override
	public void onClick(View view) {
		// Clicks on any other view registered with this listener are ignored.
		if (view.getId() == agreementView.getLeftTextId()) {
			finishActivity(getContext());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigChanged(Configuration newConfig) {
	}

}
