/*
 * Shows a document in a WebView, taking the title and address from the launching intent's "title"
 * and "url" extras. A non-cancelable progress dialog covers the screen until the WebViewClient
 * reports that the page has finished.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

public class RegistrationAgreementActivity extends Activity
{
    /**
     * Shown in onCreate and dismissed only from onPageFinished.
     */
    ProgressDialog progressDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {        
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.registration_agreement_layout);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(this.getIntent().getStringExtra("title"));        
        actionBar.setHomeAction(new RegistrationAgreementBackListener(this));
        
        // Show progress dialog.
        progressDialog = new ProgressDialog(RegistrationAgreementActivity.this);
        progressDialog.setMessage(getString(R.string.str_please_wait));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(this.getIntent().getStringExtra("url"));
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                
                // onPageFinished is the only place the dialog is dismissed, since loading errors
                // are ignored.
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl)
            {
            }
        });        
    }
}
