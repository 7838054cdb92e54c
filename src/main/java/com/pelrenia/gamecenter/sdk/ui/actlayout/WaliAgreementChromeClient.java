package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WaliAgreementChromeClient extends WebChromeClient {
	final ViewWaliAgreement page;

	WaliAgreementChromeClient(ViewWaliAgreement agreementPage) {
		super();
		page = agreementPage;
	}

	/**
	 * Mirrors the WebView's 0–100 load progress on the header; skipped while progressBar is null.
	 */
	public void onProgressChanged(WebView view, int progress) {
		if (page.progressBar != null)
			page.progressBar.setProgress(progress);
	}
}
