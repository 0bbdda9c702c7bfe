/*
 * Callback that ResolveTask invokes with each non-null address it resolves.
 */
package com.pelvalia.util.location;

import android.location.Address;

public interface AddressListener {
    void onAddressResolved(Address address);
}
