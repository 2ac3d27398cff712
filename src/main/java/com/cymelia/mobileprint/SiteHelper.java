package com.cymelia.mobileprint;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;
import java.util.Locale;

/**
 * Keeps the device's current location for a site screen and fills the site's distance, printer
 * count and cloud icon views.
 */
public class SiteHelper implements LocationServiceUtils.LocationListener {
    private static final double KM_PER_MILE = 1.609344;

    private final Activity activity;
    private final LocationServiceUtils locationService;
    private Location currentLocation;

    public SiteHelper(Activity activity) {
        this.activity = activity;
        this.locationService = new LocationServiceUtils(activity);
        refreshLocation();
    }

    @Override
    public void onLocationReceived(Location location) {
        currentLocation = location;
    }

    @Override
    public void onLocationServiceStatusChange(boolean isEnabled) {
    }

    /** Hands the newest last known fix to this helper; no permission is asked for. */
    public void refreshLocation() {
        locationService.startLocationUpdates(this, false, true);
        locationService.stopLocationUpdates();
    }

    public void refreshCurrentLocation() {
        refreshLocation();
    }

    public void refresh() {
        refreshLocation();
    }

    public boolean hasCurrentLocation() {
        return currentLocation != null;
    }

    public double getLatitude() {
        return currentLocation != null ? currentLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return currentLocation != null ? currentLocation.getLongitude() : 0;
    }

    public double getCurrentLatitude() {
        return getLatitude();
    }

    public double getCurrentLongitude() {
        return getLongitude();
    }

    /** Distance from the current location in the company's unit ("km" or miles); hidden without a location. */
    public void showDistance(TextView view, double latitude, double longitude, String unit) {
        if (currentLocation == null || !AppUtils.hasValidLocation(latitude, longitude)) {
            view.setVisibility(View.GONE);
            return;
        }
        double km = MapUtils.distanceBetween(getLatitude(), getLongitude(), latitude, longitude);
        boolean metric = "km".equals(unit);
        view.setText(String.format(Locale.getDefault(), "%.1f %s", metric ? km : km / KM_PER_MILE, metric ? "km" : "mi"));
        view.setVisibility(View.VISIBLE);
    }

    public void showPrinterCount(TextView countView, ImageView iconView, int count) {
        int visibility = count > 0 ? View.VISIBLE : View.GONE;
        countView.setText(String.valueOf(count));
        countView.setVisibility(visibility);
        iconView.setVisibility(visibility);
    }

    /** The provider logo of a cloud site; hidden when the site has none. */
    public void showCloudIcon(ImageView iconView, URL logoUrl) {
        if (logoUrl == null) {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        SiteService.getInstance(activity).loadImage(activity, iconView, logoUrl);
    }
}
