package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ForgetPasswordChromeClient extends WebChromeClient {
	final ViewForgetPsss page;

	ForgetPasswordChromeClient(ViewForgetPsss forgetPage) {
		super();
		page = forgetPage;
	}

	/**
	 * Mirrors the WebView's 0–100 load progress on the header; skipped while headerView is null.
	 */
	public void onProgressChanged(WebView view, int progress) {
		if (page.headerView != null)
			page.headerView.setProgress(progress);
	}
}
