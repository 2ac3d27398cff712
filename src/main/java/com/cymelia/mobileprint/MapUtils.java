/*
 * Static helpers with no shared state. Only ConnectionResult.SUCCESS from the Play services check
 * counts as available, and markers are drawn into bitmaps because map markers take
 * BitmapDescriptor icons rather than drawables.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Helpers for the site map: the map service check, site markers drawn from a drawable, and the
 * distance in kilometers between two points.
 */
public final class MapUtils {
    private MapUtils() {
    }

    public static boolean isMapServiceAvailable(Context context) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static BitmapDescriptor getMarkerIcon(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // A drawable with no intrinsic size reports -1, and Bitmap.createBitmap throws for a width
        // or height below 1, so both are kept at least 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A drawable's bounds start empty, so without this it would draw nothing; here they cover
        // the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static Marker addMarker(Context context, GoogleMap googleMap, double latitude, double longitude) {
        return googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(getMarkerIcon(context, R.drawable.xglyph_positioning_alt)));
    }

    public static void configureMap(GoogleMap googleMap) {
        // Hides the map toolbar, whose buttons open the place or directions in the maps app when a
        // marker is tapped.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    public static double distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        // Location.distanceBetween writes meters to results[0]; dividing by 1000 gives kilometers,
        // so 2500 m becomes 2.5.
        return results[0] / 1000.0;
    }
}
