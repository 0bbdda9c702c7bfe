/*
 * Base application that fills the shared PlayerConfig from overridable hooks when the process
 * starts. Subclasses must supply the OAuth key and secret, and may override the environment, icon,
 * tracking id and location provider.
 */
package com.pelvalia.player;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pelvalia.sdk.location.DefaultLocationProvider;
import com.pelvalia.sdk.location.LocationProvider;

public abstract class BasePlayerApplication extends Application {

    /**
     * Defaults to RELEASE, which overrides the PRODUCTION default that PlayerConfig holds before
     * it is set.
     */
    protected BuildType getEnvironment() {
        return BuildType.RELEASE;
    }
    
    protected abstract String getOAuthKey();
    protected abstract String getOAuthSecret();
    
    protected int getIconResId() {
        return getApplicationInfo().icon;
    }
    
    protected String getTrackingId() {
        return null;
    }

    protected LocationProvider createLocationProvider() {
        return new DefaultLocationProvider(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PlayerConfig config = PlayerConfig.getInstance();
        config.setOAuthKey(getOAuthKey());
        config.setOAuthSecret(getOAuthSecret());
        config.setEnvironment(getEnvironment());
        config.setIconResId(getIconResId());
        config.setLocationProvider(createLocationProvider());
        // initialize throws unless the key and secret are already set, so the setters above must
        // run first. The tracking id is set afterwards and does not depend on initialization.
        config.initialize(getBaseContext());
        config.setTrackingId(getTrackingId());
    }

    /**
     * Returns true only when the package "com.pelvalia" is installed. A failed lookup counts as not
     * installed.
     */
    public static boolean isLayarInstalled(Context context) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo("com.pelvalia", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException ex) {
            installed = false;
        }

        return installed;
    }

}
