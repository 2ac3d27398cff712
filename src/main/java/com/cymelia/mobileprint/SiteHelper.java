package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;
import java.util.Locale;

/**
 * Fills the common views of a site screen (distance, printer count, cloud icon) and keeps the
 * last known position of the device, read from the enabled providers' cached fixes.
 */
public class SiteHelper {
    private static final float METERS_PER_MILE = 1609.344f;
    private final Activity activity;
    private double latitude;
    private double longitude;
    private boolean hasLocation = false;

    public SiteHelper(Activity activity) {
        this.activity = activity;
        refreshLocation();
    }

    /**
     * Reads only cached fixes; without one, the previous position is kept. Without location
     * permission the position stays unknown.
     */
    public void refreshLocation() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    hasLocation = true;
                    return;
                }
            }
        } catch (SecurityException e) {
            // No location permission: the position stays as it was.
        }
    }

    public boolean hasCurrentLocation() {
        return hasLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Shows the distance from here to the site in the given unit ("mi" or "km"), or hides it. */
    public void showDistance(TextView view, double siteLatitude, double siteLongitude, String unit) {
        if (!hasLocation || !AppUtils.hasValidLocation(siteLatitude, siteLongitude)) {
            view.setVisibility(View.GONE);
            return;
        }
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, siteLatitude, siteLongitude, results);
        float value = "km".equalsIgnoreCase(unit) ? results[0] / 1000f : results[0] / METERS_PER_MILE;
        view.setText(String.format(Locale.getDefault(), "%.1f %s", value, unit));
        view.setVisibility(View.VISIBLE);
    }

    /** A count above zero is shown with its icon; otherwise both are hidden. */
    public void showPrinterCount(TextView view, ImageView icon, int count) {
        int visibility = count > 0 ? View.VISIBLE : View.GONE;
        view.setText(String.valueOf(count));
        view.setVisibility(visibility);
        icon.setVisibility(visibility);
    }

    /** The cloud icon marks a site that has a service URL. */
    public void showCloudIcon(ImageView icon, URL url) {
        icon.setVisibility(url != null ? View.VISIBLE : View.GONE);
    }
}
