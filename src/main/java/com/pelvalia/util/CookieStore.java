/*
 * Wraps the platform CookieManager: initCookies drops session and expired cookies and turns on
 * cookie acceptance, and the singleton then reads the cookie header for a URL.
 */
package com.pelvalia.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieStore {

    private static final CookieStore instance = new CookieStore();

    private CookieStore() {
    }
    
    public static CookieStore getInstance() {
        return instance;
    }
    
    public static void initCookies(Context context) {
        CookieSyncManager.createInstance(context);

        // Clear session cookies.
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeExpiredCookie();
        CookieManager.getInstance().setAcceptCookie(true);

    }
    
    public String getCookie(String url) {
        // Expired cookies are purged before each read; the returned header string is null when no
        // cookie matches the URL.
        CookieManager.getInstance().removeExpiredCookie();
        String ret = CookieManager.getInstance().getCookie(url);
        Logger.debug("Layar.CookieStore","Cookie for "+url+": "+ret);
        return ret;
    }
}
