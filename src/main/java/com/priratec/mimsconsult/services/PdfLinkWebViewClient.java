/*
 * Starts a PdfDownloadTask for any link that ends in ".pdf", using the application context of the
 * owning AbstractHTML5WebView.
 */
package com.priratec.mimsconsult.services;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PdfLinkWebViewClient extends WebViewClient {
	private AbstractHTML5WebView view;

	PdfLinkWebViewClient(AbstractHTML5WebView oneChrome) {
		this.view = oneChrome;
	}

	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Log.i("HTML5WebView", "shouldOverrideUrlLoading: " + url);
		if (url.endsWith(".pdf")) {
			// forcing user to down the pdf
			PdfDownloadTask pdfDownloadTask = new PdfDownloadTask(
					view.context.getApplicationContext(), url);
			// Execute the PDF Download Task
			pdfDownloadTask.execute();
		}
		// Returning false lets the WebView load every URL itself, including PDF links that also
		// start a download.
		return false;
	}
}
