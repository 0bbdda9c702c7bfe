/*
 * Works out country and language codes for the device and turns locations into addresses for
 * registered listeners. The constructor detects the country and language. resolveAddress then
 * starts a ResolveTask, whose background step calls reverseGeocode. When that step completes, the
 * task writes the address back into the static fields and countryName and notifies the listeners.
 * Country, language and last address are static, so every instance shares them.
 */
package com.pelvalia.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.Logger;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class AddressResolver {

    static final String TAG = AddressResolver.class.getSimpleName();
    static String countryCode;
    private static String networkCountryCode;
    private static String language;
    static Address lastAddress;
    /**
     * Raw set of AddressListener, guarded by its own monitor; a listener added twice is kept once,
     * and an empty set makes resolveAddress do nothing.
     */
    final HashSet listeners = new HashSet();
    String countryName;
    boolean hasSimCountry;
    ResolveTask resolveTask;
    private final Geocoder geocoder;
    private Location lastLocation = new Location(TAG);
    private static String forcedCountry;

    public AddressResolver(Context context) {
        geocoder = new Geocoder(context);
        initCountry(context);
    }

    public static Address getLastAddress() {
        return lastAddress;
    }

    public static String getCountryCode(boolean useForcedCode) {
        // Example: with useForcedCode true and forcedCountry "DE" this returns "DE"; with
        // forcedCountry null or "AUTO", or useForcedCode false, it returns the detected
        // countryCode.
        return useForcedCode && forcedCountry != null && !"AUTO".equals(forcedCountry) ? forcedCountry : countryCode;
    }

    private void initCountry(Context context) {
        // Detection runs only while the static network code is empty, so once any instance stored
        // one, later instances keep the existing countryCode; the CDMA branch never sets it.
        if (TextUtils.isEmpty(networkCountryCode)) {
            if (TextUtils.isEmpty(networkCountryCode)) {
                // Get the country from sim/network codes.
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // CDMA phones are taken as US and counted as having a SIM country, so
                    // ResolveTask will not override the code.
                    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        countryCode = "US";
                        hasSimCountry = true;
                    } else {
                        // Get Sim Country
                        final String sim = telephonyManager.getSimCountryIso().toUpperCase(Locale.ROOT);
                        // The SIM code is upper-cased, e.g. "es" becomes "ES"; when it is empty
                        // the locale country is used, and ResolveTask may later replace it with
                        // the geocoded one.
                        hasSimCountry = !TextUtils.isEmpty(sim);
                        if (hasSimCountry) {
                            countryCode = sim;
                        } else {
                            //Get Locale country
                            countryCode = Locale.getDefault().getCountry().toUpperCase();
                        }

                        // Get Network Country
                        final String network = telephonyManager.getNetworkCountryIso().toUpperCase(Locale.ROOT);
                        if (!TextUtils.isEmpty(network)) {
                            networkCountryCode = network;
                        } else {
                            networkCountryCode = null;
                        }
                    }
                } else {
                    // take Locale country if TelephonyManager is not available
                    countryCode = Locale.getDefault().getCountry().toUpperCase();
                    hasSimCountry = false;
                    networkCountryCode = null;
                }
            }
        }
        updateLanguage();
    }

    /**
     * Blocks on the Geocoder and asks for at most one result; it returns null for a null location,
     * an empty result, out-of-range coordinates or an I/O failure.
     */
    final Address reverseGeocode(Location loc) {
        Address address = null;
        if (loc == null) {
            Logger.debug(TAG, "================ Location is not present");
        } else {
            try {
                List<Address> result = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (result != null && !result.isEmpty()) {
                    address = result.get(0);
                }
            } catch (IllegalArgumentException e) {
                Logger.debug(TAG, "Location params are incorrect to get address", e);
            } catch (IOException e) {
                Logger.debug(TAG, "Failed to find address", e);
            }
        }
        return address;
    }

    public static String getNetworkCountryCode() {
        return networkCountryCode;
    }

    public static String getLanguage() {
        return language;
    }

    private synchronized String updateLanguage() {
        Locale locale = Locale.getDefault();
        String newLanguage = locale.getLanguage().toUpperCase();
        // The zh_CN locale gives "ZH-CN" and every other zh locale, e.g. zh_HK, gives "ZH-TW";
        // other languages stay plain, e.g. "EN".
        if ("ZH".equals(newLanguage)) {
            if (locale.SIMPLIFIED_CHINESE.equals(locale)) {
                newLanguage += "-CN";
            } else {
                newLanguage += "-TW";
            }
        }
        // A changed language triggers a new resolve; when called from the constructor the listener
        // set is still empty, so that call returns without starting a task.
        if (language == null || !newLanguage.equals(language)) {
            language = newLanguage;
            resolveAddress(PlayerConfig.getInstance().getLocationProvider().getCurrentLocation());
        }
        return language;
    }

    public void resolveAddress(Location location) {
        if (location != null) {
            synchronized (this) {
                // if we have no listeners, then just return here
                synchronized (listeners) {
                    if (listeners.isEmpty()) {
                        return;
                    }
                }

                // if we have not moved much since the last update, then ignore
                if (lastLocation != null) {
                    // Movement under 0.001 degrees in both latitude and longitude is ignored: from
                    // 40.0000,-3.0000 to 40.0005,-3.0008 nothing runs, while a 0.002 change in
                    // either starts a task.
                    double lat1 = lastLocation.getLatitude();
                    double long1 = lastLocation.getLongitude();
                    double lat2 = location.getLatitude();
                    double long2 = location.getLongitude();
                    double latDifference = 0.001;
                    double longDifference = 0.001;
                    if (Math.abs(lat1 - lat2) < latDifference &&
                        Math.abs(long1 - long2) < longDifference) {
                        return;
                    }
                }

                lastLocation.setLatitude(location.getLatitude());
                lastLocation.setLongitude(location.getLongitude());

                // The previous task is asked to cancel before being replaced, all under this
                // object's monitor, which ResolveTask also takes when it clears the field.
                if (resolveTask != null) {
                    resolveTask.cancel(true);
                }

                resolveTask = new ResolveTask(this, lastLocation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    resolveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    resolveTask.execute(new Void[0]);
                }
            }
        }
    }

    public void addListener(AddressListener addressListener) {
        synchronized (listeners) {
            listeners.add(addressListener);
        }
    }
}
