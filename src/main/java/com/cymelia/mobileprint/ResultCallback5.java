package com.cymelia.mobileprint;

import android.location.Address;
import android.os.Bundle;

/**
 * Given the address a geocoding found, or the reason it found none.
 */
public interface ResultCallback5 {
    void onGeoCodedAddressFetched(Address address);

    void onGeoCodeFailed(Bundle bundle);
}
