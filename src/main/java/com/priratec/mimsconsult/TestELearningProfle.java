/*
 * Test screen that loads the sign-in page into a hidden WebView, fills and submits the login form
 * through injected JavaScript, and shows the WebView only after the dashboard page has finished
 * loading.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.priratec.mimsconsult.home.BaseAppCompatActivity;

import in.mimsconsult.mims.com.R;

public class TestELearningProfle extends  BaseAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_elearning_profile_layout);


        final WebView view = (WebView) findViewById(R.id.webview);
        view.loadUrl("https://sso.example/Account/SignIn");
        view.setVisibility(View.INVISIBLE);

        view.getSettings().setJavaScriptEnabled(true);
        // Navigation is chained by finished URLs. The sign-in page triggers the form submission,
        // and a post-login promotion page is skipped by loading the dashboard. Only the dashboard
        // page makes the view visible. Matching uses exact string equality, so a URL with a query
        // string or a different scheme matches none of the three checks.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, final String url) {

                if (url.equals("https://sso.example/campaign/campaignpromotiononlogin")) {
                    view.loadUrl("http://education.example/dashboard");
                }

                if (url.equals("https://sso.example/Account/SignIn")) {
                    view.loadUrl("javascript: {document.getElementById('EmailAddress').value = 'user@mail.example';document.getElementById('Password').value = 'PASSWORD_PLACEHOLDER';document.getElementById('btnSubmit').click();};");
                }

                if(url.equals("https://education.example/dashboard")){
                    view.setVisibility(View.VISIBLE);
                }

            }
        });

        view.clearCache(true);
        view.clearHistory();

        Button appButton=(Button) findViewById(R.id.btnOpen);
        appButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                view.loadUrl("https://education.example/dashboard");
            }
        });
    }
}
