package com.cymelia.mobileprint;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Looks up a place name with the Geocoder off the main thread and hands the first address (or
 * null when none is found) to the listener on the main thread.
 */
public class GeocodeTask implements Runnable {
    private static final String TAG = "GeocodeTask";
    private final Geocoder geocoder;
    private final String query;
    private final ResultCallback5 listener;

    public GeocodeTask(Geocoder geocoder, String query, ResultCallback5 listener) {
        this.geocoder = geocoder;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void run() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Address address = null;
            try {
                List<Address> addresses = geocoder.getFromLocationName(query, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, "geocode: ", e);
            }
            final Address result = address;
            handler.post(() -> listener.onGeoCodedAddressFetched(result));
        }).start();
    }
}
