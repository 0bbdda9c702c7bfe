package com.pelvalia.util.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

/**
 * Picks the best last-known fix among all location providers. When that fix is stale or too
 * coarse, it requests one coarse-accuracy update through the location manager. Updates go to
 * defaultListener, which stopUpdates removes. setListener only decides whether a refresh is asked
 * for.
 */
public class LastKnownLocator {
    protected static String TAG = LastKnownLocator.class.getSimpleName();

    protected LocationListener listener;
    protected LocationListener defaultListener = new LocationUpdateListener(this);
    protected Context context;
    protected LocationManager locationManager;
    protected Criteria criteria;

    public LastKnownLocator(Context context) {
        this.context = context;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
    }

    public Location getBestLocation(int thresholdAccuracy, long thresholdTime) {
        Location bestLocation = null;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;

        List<String> matchingProviders = locationManager.getAllProviders();
        for (String provider : matchingProviders) {
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                float accuracy = location.getAccuracy();
                long time = location.getTime();

                // Fixes newer than thresholdTime compete on accuracy; older fixes count only while
                // no newer one was found, and then the newest wins. Example: with thresholdTime
                // 1000 and thresholdAccuracy 50, the fixes (time 2000, accuracy 30) and (500, 10)
                // give the first one with no refresh. With only the second fix, it is returned and
                // a refresh is requested. A fix stamped exactly at thresholdTime is skipped.
                if (time > thresholdTime && accuracy < bestAccuracy) {
                    bestLocation = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                } else if (time < thresholdTime &&
                           bestAccuracy == Float.MAX_VALUE &&
                           time > bestTime) {
                    bestLocation = location;
                    bestTime = time;
                }
            }
        }

        boolean isFresh = bestTime >= thresholdTime;
        boolean accurateComputedLocation = bestAccuracy <= thresholdAccuracy;

        boolean needRefresh = !isFresh || !accurateComputedLocation;
        if (listener != null && needRefresh) {
            // Only enabled providers that meet the coarse criteria count; if there are none, no
            // update is requested.
            final List<String> listenToProviders = locationManager.getProviders(criteria, true);
            if (!listenToProviders.isEmpty()) {
                locationManager.requestSingleUpdate(criteria, defaultListener, null);
            }
        }

        return bestLocation;
    }


    public void stopUpdates() {
        locationManager.removeUpdates(defaultListener);
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }
}
