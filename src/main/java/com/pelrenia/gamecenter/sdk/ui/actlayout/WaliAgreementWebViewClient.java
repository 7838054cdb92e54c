/*
 * WebViewClient for the agreement page that resets and hides the progress bar when a load
 * finishes, cancels any load that hits an SSL error, and keeps link navigation inside the same
 * WebView.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WaliAgreementWebViewClient extends WebViewClient {
	final ViewWaliAgreement page;

	WaliAgreementWebViewClient(ViewWaliAgreement agreementPage) {
		super();
		page = agreementPage;
	}

	public void onPageFinished(WebView webview, String url) {
		if (page.progressBar != null) {
			page.progressBar.setProgress(0);
			// INVISIBLE keeps the bar's space in the layout.
			page.progressBar.setVisibility(View.INVISIBLE);
		}
		super.onPageFinished(webview, url);
	}

	public void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		webview.loadUrl(url);
		return true;
	}

}
