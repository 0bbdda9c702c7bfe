package com.pelvalia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.pelvalia.data.cache.ImageLoader;
import com.pelvalia.data.cache.ResourceManager;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.location.AddressResolver;

/**
 * Holds the standard repository of objects for the application.
 */
@Deprecated
public class AppEnvironment {

    private static AppEnvironment instance;
    private boolean initialized = false;
    public float density;
    private ResourceManager dataStore;
    private PackageManager packageManager;
    private SharedPreferences preferences;

    private Resources resources;
    private ConnectivityManager connectivityManager;
    private OrientationProvider orientationProvider;

    private AddressResolver localizedCache;

    private ImageLoader dataManager;

    private static final String tag = AppEnvironment.class.getSimpleName();

    /**
     * Throws until getInstance has created an instance; it does not check that initialization
     * completed.
     */
    public static AppEnvironment requireInstance() {
        if (instance == null)
            throw new IllegalStateException("Please call " + AppEnvironment.class + ".initialize(context) before using getInstance()");
        return instance;
    }
    
    
    /**
     * A missing or half-initialized instance is replaced with a fresh one, so a failed initialize
     * is retried on the next call.
     */
    public static AppEnvironment getInstance(Context context) {
        if (instance == null || !instance.initialized) {
            instance = new AppEnvironment();
            instance.initialize(context);
        }
        return instance;
    }

    private void initialize(Context context) {

       
        density = context.getResources().getDisplayMetrics().density;
        dataStore = new ResourceManager(context);
        packageManager = context.getPackageManager();
        CookieStore.initCookies(context);
        
        // The orientation provider is a process-wide singleton; this only keeps a reference.
        orientationProvider = OrientationProvider.getInstance(context);
        localizedCache = new AddressResolver(context);
        
        // Needs localizedCache, so it must stay after the AddressResolver is created.
        LocaleInfoProvider.initialize(context, localizedCache);
        
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        resources = context.getResources();
        // Receives this partly built environment; every field above is set before it.
        dataManager = new ImageLoader(this);
        ImageLoader.setDensity(density);

        // Set last so an exception anywhere above leaves the instance marked uninitialized.
        initialized = true;

    }
    
    
    /**
     * Resources object of the context this environment was initialized with.
     */
    public Resources getResources() {
        return resources;
    }

    public void onLanguageChanged(String langISO3) {
        Logger.debug(tag, "onLanguageChanged(" + langISO3 + ")");
        // A null language skips re-resolving the address.
        if (langISO3 != null) {
          localizedCache.resolveAddress(PlayerConfig.getInstance().getLocationProvider().getCurrentLocation());
        }
    }

    /**
     * Get a connectivity manager which may be used to query the type of
     * currently available connections.
     */
    public synchronized ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    /**
     * Check if we are connected to any network.
     */
    public boolean isNetworkConnected() {
        // False when there is no manager or no active network.
        if (connectivityManager != null) {
            final NetworkInfo netInfo = connectivityManager
                    .getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }
        return false;
    }

    public ImageLoader getDataManager() {
        return dataManager;
    }

    public ResourceManager getDataStore() {
        return dataStore;
    }
    
    public SharedPreferences getPreferences() {
        return preferences;
    }

   

 
}
