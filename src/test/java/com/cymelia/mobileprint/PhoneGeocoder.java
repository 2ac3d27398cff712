package com.cymelia.mobileprint;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoding service: the places a test names are found by name. Robolectric's own
 * Geocoder shadow answers only the instance a test holds, and the app makes its own.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    private static final List<Address> PLACES = new ArrayList<>();

    static void add(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.add(address);
    }

    static void clear() {
        PLACES.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            if (place.getFeatureName().equalsIgnoreCase(name) && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found;
    }
}
