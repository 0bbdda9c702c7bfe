/*
 * Watches WebView navigation for links whose last four characters, ignoring case, are .pdf. For
 * each such link it starts a PdfDownloadTask with the application context and the URL. It never
 * takes over the navigation itself.
 */
package com.priratec.mimsconsult.services;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HTML5WebViewClient extends WebViewClient {

	private HTML5WebView webView;
	
	HTML5WebViewClient(HTML5WebView webView)
    {
        super();
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.i("HTML5WebView", "shouldOverrideUrlLoading: "+url);
		String extension = url.replace(url.substring(0,url.length()-4),"");
		// A ".pdf" extension starts a download. Returning false still lets the
		// WebView load the URL itself.
		if(extension.toLowerCase().equals(".pdf")) {        	
			PdfDownloadTask downloadTask = new PdfDownloadTask(
					webView.context.getApplicationContext(), 
					url
				);
			downloadTask.execute();			
		}
        return false;
    }
}
