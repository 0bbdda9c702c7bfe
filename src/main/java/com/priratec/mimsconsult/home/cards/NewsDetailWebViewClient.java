/*
 * Drives the article web view's page lifecycle and link handling. When the page finishes, it hides
 * the Activity's progress bar, applies the stored news font size, runs the page's start-up scripts
 * and marks the holder loaded. Every link is cancelled inside the web view and opened with
 * ACTION_VIEW instead. Links to MIMS hosts get the user's details appended first.
 */
package com.priratec.mimsconsult.home.cards;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.net.URI;
import java.util.HashMap;

final class NewsDetailWebViewClient extends WebViewClient {
    private NewsDetailHolder holder;
    private SessionPreferences sessionPreferences;
    private HashMap dataMap;

    NewsDetailWebViewClient(NewsDetailHolder holder, SessionPreferences sessionPreferences, HashMap dataMap){
        this.holder = holder;
        this.sessionPreferences = sessionPreferences;
        this.dataMap = dataMap;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        ProgressBar progressBar = (ProgressBar)((Activity)holder.context).findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.GONE);


        // setSize, init and getLengthDocument are functions defined by the rendered page; the font
        // size comes from session preferences.
        view.loadUrl("javascript:setSize(" + sessionPreferences.getFontSizeNews() + ");init();");
        view.loadUrl("javascript:getLengthDocument();");
        holder.pageLoaded = true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(!url.endsWith(".pdf")){
            try {
                // A malformed URL throws URISyntaxException, which is printed, and the link is not
                // opened.
                URI u = new URI(url);
                // MIMS links without a country parameter get the user's credentials appended
                if (isMimsHost(u.getHost()) && !url.toLowerCase().contains("country")) {
                    UserCredentials credentials = sessionPreferences.getUserProfile();
                    if (url.contains("?")) {
                        url = url + "&client=MimsMobile-Topic&email=" + Uri.encode(credentials.email)
                                + "&ReferenceId=" + dataMap.get("Id").toString() + "&country="
                                + "India" + "&token=" + Uri.encode(credentials.token);
                    } else {
                        url = url + "?client=MimsMobile-Topic&email=" + Uri.encode(credentials.email)
                                + "&ReferenceId=" + dataMap.get("Id").toString() + "&country="
                                + "India" + "&token=" + Uri.encode(credentials.token);
                    }
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                holder.context.startActivity(intent);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else{
            // file: PDFs are ignored. Other MIMS PDFs get client, email, ReferenceId and country,
            // but no token, always after a "?".
            if(!url.startsWith("file")) {
                String host = Uri.parse(url).getHost();
                if (isMimsHost(host)) {
                    UserCredentials credentials = sessionPreferences.getUserProfile();
                    url += "?client=MimsMobile-Topic&email=" + Uri.encode(credentials.email)
                            + "&ReferenceId=" + dataMap.get("Id").toString() + "&country=" + "India";
                }

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                holder.context.startActivity(intent);
            }
        }
        // Returning true for every URL means the web view never navigates away from the rendered
        // article.
        return true;
    }

    // A MIMS site is named "mims" under a public suffix such as .com, .co.uk or .com.sg; another name that only
    // contains "mims" is a foreign site.
    private static boolean isMimsHost(String host) {
        return host != null && host.matches("(.+\\.)?mims\\.(com|co\\.[a-z]{2}|com\\.[a-z]{2}|[a-z]{2})");
    }
}
