package com.pelvalia.util.location;

import android.location.Address;
import android.location.Location;
import android.os.Process;

import com.pelvalia.util.Logger;
import com.pelvalia.util.PriorityAsyncTask;

import java.util.HashSet;

/**
 * Background job that reverse-geocodes one location for an AddressResolver and applies the result.
 * runInBackground lowers the thread priority and calls reverseGeocode. onPostExecute passes the
 * address to onResolved, which updates the resolver's static address and country fields and its
 * countryName. It then notifies the listeners and clears the resolver's resolveTask.
 */
class ResolveTask extends PriorityAsyncTask {

    private final Location location;
    final AddressResolver outer;
    private Object cachedCountryCode;

    public ResolveTask(AddressResolver outer, Location location) {
        this.outer = outer;
        this.location = location;
    }

    protected Address resolveInBackground(Void... Void) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        return outer.reverseGeocode(location);
    }

    @Override
    protected Object runInBackground(Object[] params) {
        return resolveInBackground((Void[]) params);
    }

    @Override
    protected String getThreadName() {
        return ResolveTask.class.getSimpleName();
    }

    protected void onResolved(Address address) {
        super.onPostExecute(address);

        // Update address and related things
        if (address != null) {
            outer.lastAddress = address;
            String countryCode = AddressResolver.lastAddress.getCountryCode();
            // The static countryCode is replaced by the geocoded one only when no SIM country was
            // found and the geocoded code is non-null, so a SIM or CDMA country always wins.
            if (cachedCountryCode == null || !cachedCountryCode.equals(countryCode)) {
                cachedCountryCode = countryCode;
                if (!outer.hasSimCountry && countryCode != null) {
                    // WE have no SIM country, so use address resolved country code instead
                    AddressResolver.countryCode = countryCode;
                }
                outer.countryName = AddressResolver.lastAddress.getCountryName();
            }
            // countryName is read again while it is still null, even when the country code did not
            // change.
            if (outer.countryName == null) {
                // country name might not be updated, so need to try to update it
                outer.countryName = AddressResolver.lastAddress.getCountryName();
            }
            Logger.debug(AddressResolver.TAG, "================ Location updated: " + cachedCountryCode + " - " +
                                              outer.countryName);
            Logger.debug(AddressResolver.TAG, "Country code: " + AddressResolver.countryCode);
            Logger.debug(AddressResolver.TAG, "Address was resolved: " + address.getCountryCode());

            // Listeners are called while the set's monitor is held, so addListener blocks until
            // they return.
            synchronized (outer.listeners) {
                for (AddressListener listener : (HashSet<AddressListener>) outer.listeners) {
                    listener.onAddressResolved(address);
                }
            }

            // reset task once it's done
            synchronized (outer) {
                // Runs only for a non-null address; a null result leaves resolveTask set until the
                // next resolveAddress call replaces it.
                outer.resolveTask = null;
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        this.onResolved((Address) o);
    }
}
