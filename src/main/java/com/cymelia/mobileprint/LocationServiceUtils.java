package com.cymelia.mobileprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Location for the printer and site screens: the platform location service, its on/off state
 * and the location permission. One listener at a time gets the fixes.
 */
public class LocationServiceUtils {

    public interface LocationListener {
        void onLocationReceived(Location location);

        void onLocationServiceStatusChange(boolean isEnabled);
    }

    public interface LocationServiceCallback extends LocationListener {
    }

    private final Activity activity;
    private final LocationManager locationManager;
    private LocationListener listener;

    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.onLocationReceived(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) {
                listener.onLocationServiceStatusChange(true);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) {
                listener.onLocationServiceStatusChange(isLocationEnabled());
            }
        }
    };

    public LocationServiceUtils(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
    }

    public boolean isLocationEnabled() {
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isEnabled() {
        return isLocationEnabled();
    }

    public boolean isLocationPermissionGranted() {
        return !PermissionHelper.isPermissionDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || !PermissionHelper.isPermissionDenied(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean hasLocationPermission() {
        return isLocationPermissionGranted();
    }

    /** Opens the system location settings so the user can turn location on. */
    public void requestEnableLocationService() {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void requestEnable() {
        requestEnableLocationService();
    }

    public void startLocationUpdates(LocationListener listener, boolean askPermission) {
        startLocationUpdates(listener, askPermission, true);
    }

    /**
     * Sends the last known fix when there is one, then keeps listening for new fixes
     * unless stopped. Without permission it asks for it when askPermission is set (code 3).
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates(LocationListener listener, boolean askPermission, boolean sendLastKnown) {
        this.listener = listener;
        if (!isLocationPermissionGranted()) {
            if (askPermission) {
                PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
            }
            return;
        }
        if (!isLocationEnabled()) {
            listener.onLocationServiceStatusChange(false);
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 10000L, 0f, updates, Looper.getMainLooper());
            }
        }
        if (sendLastKnown) {
            // Delivered later on the main thread, as the platform delivers fixes: the caller is
            // still setting up (other tabs' views may not exist yet).
            new Handler(Looper.getMainLooper()).post(this::fetchLastKnownLocation);
        }
    }

    public void requestLocationUpdates(LocationListener listener, boolean askPermission) {
        startLocationUpdates(listener, askPermission);
    }

    public void addListener(LocationListener listener, boolean askPermission) {
        startLocationUpdates(listener, askPermission);
    }

    /** Hands the newest last known fix of any provider to the listener, if there is one. */
    @SuppressLint("MissingPermission")
    public void fetchLastKnownLocation() {
        if (listener == null || !isLocationPermissionGranted()) {
            return;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            listener.onLocationReceived(best);
        }
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    public void removeListener() {
        stopLocationUpdates();
        listener = null;
    }
}
