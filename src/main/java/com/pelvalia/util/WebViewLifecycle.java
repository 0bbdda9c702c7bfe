/*
 * Pauses or resumes a WebView by invoking its public onPause or onResume through reflection; any
 * failure, including a null view or a missing method, is printed and swallowed.
 */
package com.pelvalia.util;

import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewLifecycle {
    
    public static void pauseWebView(WebView webView) {
        // Invoked through reflection.
        try {
            Method onPause = WebView.class.getMethod("onPause");
            onPause.invoke(webView);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    
    public static void resumeWebView(WebView webView) {
        // Invoked through reflection.
        try {
            Method onResume = WebView.class.getMethod("onResume");
            onResume.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
}
