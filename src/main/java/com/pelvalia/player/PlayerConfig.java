/*
 * Holds process-wide settings for the player in one eagerly created instance. Setters run first;
 * then initialize reads the package name, label and version from the package manager, builds the
 * user agent and default headers from them, and marks the instance ready. Getters for the app
 * name, version, user agent and headers throw until that succeeds; the plain settings and the API
 * host can be read at any time. The platform is derived from the package name on each call, so it
 * reads as SDK until initialize has stored that name.
 */
package com.pelvalia.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelvalia.sdk.location.DefaultLocationProvider;
import com.pelvalia.sdk.location.LocationProvider;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.Logger;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class PlayerConfig {

    private static final String TAG = PlayerConfig.class.getSimpleName();
    private static final PlayerConfig INSTANCE = new PlayerConfig();

    private String appName;
    private String versionName;
    private String packageName;
    private String userAgent;

    private String oauthKey;
    private String oauthSecret;
    private String trackingId;

    /**
     * Read from the "test" shared preferences only when the environment is TEST; while it is null,
     * getApiHost uses the environment's own host.
     */
    private String testHost;
    /**
     * Set only after every step of initialize succeeds; a missing package leaves it false.
     */
    private boolean initialized;

    private BuildType environment = BuildType.PRODUCTION;
    private LocationProvider locationProvider;
    private Map defaultHeaders;

    private int iconResId = R.drawable.layar_ab_icon;
    private boolean shareEnabled = false;
    private String cookieDomain;

    public static PlayerConfig getInstance() {
        return INSTANCE;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("PlayerConfig not initialized");
        }
    }

    /**
     * Strips accents and other non-ASCII characters, then turns spaces into underscores. Example:
     * "Café Plus" decomposes to "Cafe" plus a combining accent, the accent is dropped, and the
     * result is "Cafe_Plus". It needs appName, so it is called only from initialize.
     */
    private String getSafeAppName() {
        String safeAppName = Normalizer.normalize(appName, Normalizer.Form.NFD);
        Pattern diacriticSigns = Pattern.compile("[^\\p{ASCII}]");
        safeAppName = diacriticSigns.matcher(safeAppName).replaceAll("");
        return safeAppName.replace(" ", "_");
    }

    /**
     * SDK builds start with the sanitized app name and version, followed by the fixed player
     * token; LAYAR builds start with their own version. Both end with the Android release and, in
     * parentheses, the device brand and model.
     */
    private String buildUserAgent() {
        StringBuilder uab = new StringBuilder();
        switch (getPlatform()) {
            case SDK:
                uab.append(getSafeAppName() + "/" + versionName);
                uab.append(" LayarPlayer/8.5.3");
                break;
            case LAYAR:
                uab.append("Layar/" + versionName);
                break;
        }
        uab.append(" Android/" + Build.VERSION.RELEASE);
        uab.append(" (" + Build.BRAND + " " + Build.MODEL + ")");
        Logger.debug(TAG, "userAgent = " + uab.toString());
        return uab.toString();
    }

    /**
     * The OS headers are always present. SDK adds the player version and package name, and LAYAR
     * adds the app version. Accept-Language takes the default locale's language at initialization
     * and is not refreshed later.
     */
    private Map buildHeaders() {
        Map headerMap = new HashMap();
        headerMap.put("X-Layar-OS", "Android");
        headerMap.put("X-Layar-OS-Version", Build.VERSION.RELEASE);
        switch (getPlatform()) {
            case SDK:
                headerMap.put("X-Layar-Player-Version", "8.5.3");
                headerMap.put("X-Layar-Player-AppID", packageName);
                break;
            case LAYAR:
                headerMap.put("X-Layar-Version", versionName);
                break;
        }
        headerMap.put("Accept-Language", Locale.getDefault().getLanguage());
        return headerMap;
    }

    public final void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Must follow setOAuthKey and setOAuthSecret, or it throws. A location provider set earlier is
     * kept. The non-localized label is preferred over the localized one. Calling this again
     * rebuilds every derived value.
     */
    public final void initialize(Context context) {
        if (oauthKey == null || oauthSecret == null) {
            throw new IllegalStateException(
                    "Cannot initialize Layar Player without setting the OAuth key and secret first");
        }

        if (locationProvider == null) {
            locationProvider = new DefaultLocationProvider(context);
        }

        packageName = context.getPackageName();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            CharSequence label = pInfo.applicationInfo.nonLocalizedLabel;
            if (label == null) {
                label = context.getPackageManager().getApplicationLabel(pInfo.applicationInfo);
            }

            appName = label.toString();
            versionName = pInfo.versionName;

            userAgent = buildUserAgent();
            defaultHeaders = buildHeaders();
            AppEnvironment.getInstance(context);

            if (environment == BuildType.TEST) {
                SharedPreferences sharedPrefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
                testHost = sharedPrefs.getString("host", "dev.pelvalia.com");
            }

            initialized = true;
        }
        catch (PackageManager.NameNotFoundException ex) {
            Logger.error(TAG, "Could not find package information", ex);
        }
    }

    public final void setEnvironment(BuildType type) {
        environment = type;
    }

    public final void setLocationProvider(LocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    public final void setOAuthKey(String oauthKey) {
        this.oauthKey = oauthKey;
    }

    public final void setShareEnabled(boolean shareEnabled) {
        // Sharing can only be enabled on the SDK platform. Before initialize, the platform reads
        // as SDK.
        this.shareEnabled = shareEnabled && getPlatform() == BuildFlavor.SDK;
    }

    public final String getOAuthKey() {
        return oauthKey;
    }

    public final void setOAuthSecret(String oauthSecret) {
        this.oauthSecret = oauthSecret;
    }

    public final String getOAuthSecret() {
        return oauthSecret;
    }

    public final void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public final String getAppName() {
        checkInitialized();
        return appName;
    }

    public final void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public final String getVersionName() {
        checkInitialized();
        return versionName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getUserAgent() {
        checkInitialized();
        return userAgent;
    }

    public final Map getDefaultHeaders() {
        checkInitialized();
        return defaultHeaders;
    }

    public final String getApiHost() {
        String host;
        // The stored test host applies only in TEST; every other environment uses its own host.
        if (environment == BuildType.TEST && testHost != null) {
            host = testHost;
        }
        else {
            host = environment.apiHost;
        }
        return host;
    }

    public final String getApiPath() {
        return environment.apiPath;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Only "com.pelvalia" and "com.pelvalia.glass" count as LAYAR. Anything else, including a null
     * package name, is SDK.
     */
    public final BuildFlavor getPlatform() {
        BuildFlavor targetPlatform;
        if ("com.pelvalia".equals(packageName) || "com.pelvalia.glass".equals(packageName)) {
            targetPlatform = BuildFlavor.LAYAR;
        }
        else {
            targetPlatform = BuildFlavor.SDK;
        }
        return targetPlatform;
    }

    public final String getTrackingId() {
        return trackingId;
    }

    public final String getCookieDomain() {
        return cookieDomain;
    }

    public final boolean isShareEnabled() {
        return shareEnabled;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final LocationProvider getLocationProvider() {
        return locationProvider;
    }

}
