/*
 * Shows print sites on a Google map inside a fragment: it asks for location permission, follows
 * the device location or a searched address, and lists the sites loaded near that point as
 * markers. onViewCreated creates the MapView and, on the root screen, initMapAsync requests
 * permission and the map. onMapReady stores the map. Each location fix runs setupMap, then
 * updateLocation, then moveCameraTo, which starts the subclass's createLocationTask; the sites it
 * yields arrive in onItemsFailed and are drawn by showSites. A marker click fills the details
 * card, and a card click opens the site or returns it to the caller. When siteSummary is set, the
 * camera centers on that single site and no task is started.
 */
package com.cymelia.mobileprint;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.microsoft.intune.mam.client.widget.MAMTextView;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.site.Site;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class SiteMapFragment extends BaseFragment implements ResultCallback4, LocationServiceUtils.LocationListener, SitesCallback {

    private static final String TAG = "xl2";
    /**
     * Read from the launching intent in onCreate; when true, openSite returns a public print site
     * to the caller instead of opening its details.
     */
    private boolean selectDeviceMode = false;
    /**
     * Set when moveCameraTo runs before the map exists, and by setMenuVisibility; setupMap
     * consumes it once the map is ready.
     */
    private boolean pendingCenter = false;
    /**
     * Written by setMenuVisibility, and forced to true by isAtRootScreen when the activity holds
     * exactly one fragment.
     */
    private boolean menuVisible = false;
    /**
     * First fix from the location listener; showSites folds it into the bounds so the user's
     * position stays in view beside the sites.
     */
    private Location lastLocation = null;
    private MapView mapView = null;
    /**
     * Maps a marker id to its Site; showSites fills it, and the marker and card click handlers
     * read it. onLocationReceived only acts while it is empty.
     */
    private final Map siteMarkers = new HashMap<String, Site>();
    private GoogleMap googleMap = null;
    private LocationServiceUtils locationHelper;
    /**
     * Held weakly so the reference alone does not keep a finished task alive; cancelLocationTask
     * uses it to stop the previous load before a new one starts.
     */
    private WeakReference locationTask;
    private CardView detailsCard;
    private TextSwitcher nameSwitcher;
    private TextSwitcher addressSwitcher;
    private TextSwitcher distanceSwitcher;
    private TextSwitcher countSwitcher;
    /**
     * The highlighted marker; it is null whenever no details card is shown.
     */
    private Marker selectedMarker;
    /**
     * Location the camera last moved to; updateLocation compares each new target against it to
     * skip tiny moves.
     */
    private Location currentLocation = null;

    /**
     * When non-null, the map shows only this site, with no location search, and the search menu
     * item is hidden.
     */
    protected PrinterDetails siteSummary;

    /**
     * Passed to DefaultPrinterManager.setDefaultSite in returnSelectedSite; it drives the progress
     * indicator and reports errors and favorite changes.
     */
    private final SiteActionListener siteActionListener = new SiteActionListener() {

        @Override
        public void onTaskStart() {
            showProgress();
        }

        @Override
        public void onTaskFinish() {
            hideProgress();
        }

        @Override
        public void onCallFailed(CallError error) {
            hideProgress();
            // The error dialog needs a live activity, so it is skipped once the fragment is
            // detached.
            if (false == (getActivity() == null || isDetached())) {
                ErrorDialogHelper.showError(getActivity(), error);
            }
        }

        @Override
        public void onSiteFavoriteAdded(String printerName) {
            if (!isDetached()) {
                try {
                    // requireActivity throws IllegalStateException when the fragment is not
                    // attached; the exception is logged instead of crashing.
                    SnackbarHelper.showShortFormattedSnackbar(requireActivity(), R.string.SDE_SITEPCTADDED_FAVORITE_LIST, printerName);
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        @Override
        public void onSiteFavoriteRemoved(String printerName) {
            if (!isDetached()) {
                try {
                    SnackbarHelper.showShortFormattedSnackbar(requireActivity(), R.string.SDE_SITEPCTREMOVED_FROM_FAVORITE, printerName);
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    };
    /**
     * Created with no looper argument, so it posts to the thread that constructs the fragment; the
     * geocoding thread uses it to return results to that thread.
     */
    private final Handler handler = new Handler();
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String s) {
            // Typing alone does nothing; only a submitted query triggers a lookup.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            if (s != null) {
                // An open card describes the old area, so it is closed before the camera moves.
                if (detailsCard != null && detailsCard.getVisibility() == View.VISIBLE) {
                    clearSiteDetails();
                }
                try {
                    AppUtils2.hideKeyboard(requireActivity(), requireView());
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                // The geocoder lookup blocks, so it runs on a new thread, and the result is
                // handled through handler, where updateLocation and the snackbars run.
                new Thread(() -> {
                    Address address = lookupAddress2(s);
                    handler.post(() -> {
                        if (address != null && address.hasLatitude() && address.hasLongitude()) {
                            Location targetLocation = new Location(address.getFeatureName());
                            targetLocation.setLatitude(address.getLatitude());
                            targetLocation.setLongitude(address.getLongitude());
                            updateLocation(targetLocation);
                        } else {
                            try {
                                SnackbarHelper.showLongResourceSnackbar(requireActivity(), R.string.SDE_LOCATION_NOT_FOUND);
                            } catch (IllegalStateException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                }).start();
            }
            // Returning true tells SearchView that the submit was handled.
            return true;
        }
    };

    /**
     * Handles the my-location button using the location captured when setupMap registered it. When
     * updateLocation makes no move (null target or change of 0.1 or less), the camera zooms to
     * currentLocation at level 15. Returning true consumes the click, so the map's default
     * recentering does not run.
     */
    private boolean onMyLocationClicked(Location targetLocation) {
        if (!updateLocation(targetLocation)) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15f));
        }

        return true;
    }

    /**
     * Highlights a newly clicked marker by giving it the blue icon and z-index 100, resets the
     * previous one to the plain icon at -1, and shows its details. Clicking the already selected
     * marker only re-enables the toolbar. Returning false keeps the map's default marker behavior.
     */
    private boolean onMarkerClicked(Marker marker) {
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        if (selectedMarker == null || !selectedMarker.getId().equals(marker.getId())) {
            if (selectedMarker != null) {
                selectedMarker.setIcon(MapUtils.getMarkerIcon(getContext(), R.drawable.xglyph_positioning_alt));
                selectedMarker.setZIndex(-1);
            }
            marker.setZIndex(100);
            marker.setIcon(MapUtils.getMarkerIcon(getContext(), R.drawable.xglyph_positioning_blue_alt));

            Site site = (Site) siteMarkers.get(marker.getId());
            // No entry for this marker id, as with the single marker moveCameraTo adds for
            // siteSummary, so a Site is built from siteSummary's fields in the pairing set below.
            if (site == null) {
                SiteInfo si = new SiteInfo();
                si.setName(siteSummary.getName());
                si.setCity(siteSummary.getStreet());
                si.setCountry(siteSummary.getCountry());
                si.setId(siteSummary.getSerialNumber());
                si.setStateProvince(siteSummary.getCity());
                si.setStreetAddress1(siteSummary.getModel());
                si.setPostalCode(siteSummary.getPostalCode());
                si.setLongitude(siteSummary.getLongitude());
                si.setLatitude(siteSummary.getLatitude());
                try {
                    site = new Site(si);
                } catch (Exception e) {
                    Log.e(TAG, "Site Marker is NULL", e);
                }
            }
            showSiteDetails(site);

            selectedMarker = marker;
        }
        return false;
    }

    /**
     * The card is visible only after onMarkerClicked has set selectedMarker. A marker without an
     * entry in siteMarkers, such as the siteSummary marker, opens nothing.
     */
    private void onDetailsClicked(View view) {
        Site site = (Site) siteMarkers.get(selectedMarker.getId());
        if (site != null) {
            openSite(site);
        }
    }

    /**
     * Supplied by the subclass for each new camera target; the returned task is held weakly so a
     * later move can cancel it.
     */
    protected abstract AsyncTaskBase createLocationTask(Location location);

    private void onRationaleAllowed(View view) {
        Log.i(TAG, "showPreciseLocationInfo: Action allow clicked");
        requestLocationPermission();
    }

    /**
     * Factory for the views each TextSwitcher swaps between: the name switcher gets the SubTitle1
     * style and the others Body2_Grey.
     */
    private View createSwitcherText(TextSwitcher switcher) {
        TextView tv = new MAMTextView(getContext());
        if (switcher.getId() == R.id.site_name) {
            tv.setTextAppearance(getContext(), R.style.SubTitle1);
        } else {
            tv.setTextAppearance(getContext(), R.style.Body2_Grey);
        }
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /**
     * Target of the 100 ms retry in zoomToBounds; it tries the same bounds again.
     */
    private void fitBoundsDelayed(double southLat, double northLat, double westLong, double eastLong) {
        zoomToBounds(southLat, northLat, westLong, eastLong);
    }

    /**
     * Runs on each layout change of the card so the map's bottom padding matches the card's height
     * and map content is not drawn under it.
     */
    private void updatePaddingOnLayout(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        setMapPadding(getMapMargin(), detailsCard.getHeight());
    }

    private void onLocationCenterRetry(Location targetLocation) {
        updateLocation(targetLocation);
    }

    private void startLocationUpdates() {
        if (locationHelper != null) {
            locationHelper.addListener(this, true);
            // Listening alone gets no fixes while the location service is off, so the helper is
            // asked to enable it.
            if (!locationHelper.isEnabled()) {
                locationHelper.requestEnable();
            }
        }
    }

    /**
     * Runs on the search thread and returns the geocoder's first match or null. An empty result
     * also posts a "could not find" message that names the query. Any exception, such as the
     * IOException Geocoder throws when its service is unreachable, is logged and yields null.
     */
    private Address lookupAddress2(String address) {
        Geocoder geocoder;
        Address foundAddress = null;

        try {

            geocoder = new Geocoder(getActivity(), Locale.getDefault());

            if (address != null) {
                List<Address> addressList = geocoder.getFromLocationName(address, 1);
                if (addressList.size() > 0) {
                    foundAddress = addressList.get(0);
                } else {
                    handler.post(() -> {
                        try {
                            SnackbarHelper.showLongMessageSnackbar(requireActivity(), getString(R.string.SDE_COULD_NOT_FIND19) + " " + address);
                        } catch (IllegalStateException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    });
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "lookupAddress()", e);
        }
        return foundAddress;
    }

    /**
     * Makes the site the default, hands its serial number and device type back to the calling
     * activity with RESULT_OK, and closes that activity.
     */
    private void returnSelectedSite(Site site) {
        DefaultPrinterManager.setDefaultSite(site, siteActionListener);
        Intent intent = new Intent();
        intent.putExtra("selected_device_id", site.getSiteInfo().getSerialNumber());
        // The type travels as an enum ordinal, so the receiver must decode it against the same
        // DeviceType order.
        intent.putExtra("_printer_type", DisplayableDevice.DeviceType.PublicPrintSite.ordinal());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Picks one of three cases: no map yet, so the move is deferred; no siteSummary, so the camera
     * pans to the target and a fresh site load starts; a fixed siteSummary, so its marker is
     * placed and its surroundings framed.
     */
    private void moveCameraTo(Location targetLocation) {

        if (googleMap == null) {
            pendingCenter = true;
        } else if (siteSummary == null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(targetLocation.getLatitude(), targetLocation.getLongitude())));
            // Only the load for the latest location should stay live, so any earlier task is
            // cancelled first.
            cancelLocationTask();
            locationTask = new WeakReference(createLocationTask(targetLocation));
        } else {
            MapUtils.addMarker(getContext(), googleMap, siteSummary.getLatitude(), siteSummary.getLongitude());
            googleMap.animateCamera(CameraUpdateFactory
                    .newLatLng(new LatLng(siteSummary.getLatitude(), siteSummary.getLongitude())));

            // Half-width of the frame in degrees. zoomToBounds adds 0.01 on each side, so the box
            // spans 0.0065 + 0.01 twice, which is 0.033 degrees of latitude and of longitude.
            double offset = 0.0065;

            zoomToBounds(siteSummary.getLatitude() - offset,
                    siteSummary.getLatitude() + offset,
                    siteSummary.getLongitude() - offset,
                    siteSummary.getLongitude() + offset);
        }
    }

    /**
     * From Android 12 (S), fine location is requested with coarse so the user may grant
     * approximate only. Request codes 8 and 3 tell the two forms apart, and
     * onRequestPermissionsResult accepts only these codes.
     */
    private void requestLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 8);
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
            }, 3);
        }
    }

    /**
     * Applies the margin to the left, top and right edges and a separate bottom value; it does
     * nothing until the map exists.
     */
    private void setMapPadding(int margin, int bottomPadding) {
        if (googleMap == null) {
            return;
        }
        googleMap.setPadding(margin, margin, margin, bottomPadding);
    }

    /**
     * A null site is ignored. The address joins street and town with a bare comma: "1 Main St" and
     * "Springfield" give "1 Main St,Springfield". The count and distance rows are hidden when
     * there is no count or no distance.
     */
    private void showSiteDetails(Site site) {
        if (site != null) {

            detailsCard.setVisibility(View.VISIBLE);

            nameSwitcher.setText(site.getName());

            StringBuilder sb = new StringBuilder();
            if (!site.getStreetAddress1().isEmpty()) {
                sb.append(site.getStreetAddress1());
            }
            if (!site.getTownInformation().isEmpty()) {
                sb.append(sb.length() != 0 ? "," : "").append(site.getTownInformation());
            }
            addressSwitcher.setText(sb);
            distanceSwitcher.setText(site.getDistance() != null ? site.getDistance().getDisplayText() : "");
            countSwitcher.setText(site.getDeviceCount() > 0 ? Integer.toString(site.getDeviceCount()) : "");
            getView().findViewById(R.id.site_printer_count_layout).setVisibility(site.getDeviceCount() > 0 ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.distance_layout).setVisibility(site.getDistance() == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * setMyLocationEnabled needs a location permission, so setup stops when neither fine nor
     * coarse is granted. A null context skips that check. Each call replaces the click listeners,
     * so the my-location button uses this call's targetLocation.
     */
    private void setupMap(Location targetLocation) {

        if (googleMap == null) {
            return;
        }

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        Context context = getContext();
        if (context != null && (ResourceHelper.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ResourceHelper.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(() -> onMyLocationClicked(targetLocation));
        googleMap.setOnMarkerClickListener(marker -> onMarkerClicked(marker));
        detailsCard.setOnClickListener(v -> onDetailsClicked(v));
        MapUtils.configureMap(googleMap);
        // A move requested before the map was ready is carried out now, and the flag is cleared so
        // it runs once.
        if (pendingCenter) {
            moveCameraTo(targetLocation);
            pendingCenter = false;
        }
        updateLocation(targetLocation);
    }

    /**
     * Clears all markers, including any siteSummary marker, adds one marker per located site, and
     * fits the camera around them. With sites at (48.1, 11.5) and (48.2, 11.6) and no
     * lastLocation, the bounds are south 48.1, north 48.2, west 11.5 and east 11.6; after
     * zoomToBounds adds 0.01 they run from (48.09, 11.49) to (48.21, 11.61).
     */
    private void showSites(List sites) {

        googleMap.clear();

        double southLat = Double.POSITIVE_INFINITY;
        double northLat = Double.NEGATIVE_INFINITY;
        double eastLong = Double.NEGATIVE_INFINITY;
        double westLong = Double.POSITIVE_INFINITY;

        for (Site site : (List<Site>) sites) {

            // A site with a null latitude or longitude is skipped entirely; the coordinates used
            // come from its geo point.
            if (site.getLatitude() != null && site.getLongitude() != null) {
                double latitude = site.getGeoPoint().getLatitude();
                double longitude = site.getGeoPoint().getLongitude();

                southLat = Math.min(southLat, latitude);
                northLat = Math.max(northLat, latitude);
                westLong = Math.min(westLong, longitude);
                eastLong = Math.max(eastLong, longitude);

                // A marker is added only when latitude or longitude is not zero. A site with
                // both values at zero still widens the bounds but gets no marker and
                // cannot be clicked.
                if (site.getGeoPoint().getLatitude() != 0.0 || site.getGeoPoint().getLongitude() != 0.0) {
                    Marker marker = MapUtils.addMarker(getContext(), googleMap, site.getGeoPoint().getLatitude(), site.getGeoPoint().getLongitude());
                    siteMarkers.put(marker.getId(), site);
                }
            }
        }

        // The user's last fix widens the bounds so it stays on screen beside the sites.
        if (lastLocation != null) {
            southLat = Math.min(southLat, lastLocation.getLatitude());
            northLat = Math.max(northLat, lastLocation.getLatitude());
            westLong = Math.min(westLong, lastLocation.getLongitude());
            eastLong = Math.max(eastLong, lastLocation.getLongitude());
        }

        zoomToBounds(southLat, northLat, westLong, eastLong);

    }

    /**
     * Shown only when the platform says a rationale for fine location is due; its allow action
     * asks for the permissions again through onRationaleAllowed.
     */
    private void showPreciseLocationRationale() {

        Log.i(TAG, "XWA : showPreciseLocationInfo: called");
        try {
            boolean shouldShowRequestPermissionRationale = PermissionRationale.shouldShowRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (shouldShowRequestPermissionRationale) {

                Log.i(TAG, "XWA: showPreciseLocationInfo: snack bar showed");
                SnackbarHelper.
                        makeResourceSnackbarWithAction(requireView(), R.string.SDE_ALLOW_PRECISE_LOCATION, R.string.SDE_ALLOW_UC, v -> onRationaleAllowed(v));
            } else {
                Log.i(TAG, "XWA: shouldShowRequestPermissionRationale is false");
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "View is NULL", e);
        }
    }

    private void openSite(Site site) {
        // Return to the caller only for a public print site in selection mode; every other case
        // opens the device details screen.
        if (site.getType() == DisplayableDevice.DeviceType.PublicPrintSite && selectDeviceMode) {
            returnSelectedSite(site);
        } else {
            AppLauncher.startDeviceDetails(getActivity(), site);
        }
    }

    private void setupSwitcher(TextSwitcher switcher) {
        // The factory builds the two views a TextSwitcher alternates between; the new text slides
        // in from the left and the old slides out to the right.
        switcher.setFactory(() -> createSwitcherText(switcher));
        switcher.setInAnimation(getContext(), android.R.anim.slide_in_left);
        switcher.setOutAnimation(getContext(), android.R.anim.slide_out_right);
    }

    private void zoomToBounds(double southLat, double northLat, double westLong, double eastLong) {
        // skipped only when every bound is still infinite (nothing to show)
        if (Math.abs(southLat) != Double.POSITIVE_INFINITY
                || Math.abs(northLat) != Double.POSITIVE_INFINITY
                || Math.abs(westLong) != Double.POSITIVE_INFINITY
                || Math.abs(eastLong) != Double.POSITIVE_INFINITY) {
            // newLatLngBounds with padding needs the map's laid-out size, so until the MapView is
            // measured the same bounds are retried every 100 ms, with no limit on retries.
            if (mapView.getMeasuredHeight() > 0 && mapView.getMeasuredWidth() > 0) {

                double border = 0.01; //add some border to view
                LatLng northeast = new LatLng(northLat + border, eastLong + border);
                LatLng southwest = new LatLng(southLat - border, westLong - border);

                LatLngBounds bounds = new LatLngBounds(southwest, northeast);

                // Padding of 10 pixels around the bordered bounds.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            } else {
                handler.postDelayed(() -> fitBoundsDelayed(southLat, northLat, westLong, eastLong), 100);
            }
        }
    }

    /**
     * Cancels the last started task if the weak reference still holds it; cancel is called with
     * true.
     */
    private void cancelLocationTask() {
        if (locationTask != null && locationTask.get() != null) {
            ((AsyncTaskBase) locationTask.get()).cancel(true);
        }
    }

    /**
     * Closes the card: hides the map toolbar, empties the texts and restores the plain icon of the
     * selected marker. The bottom padding then drops back to the normal margin.
     */
    private void clearSiteDetails() {
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        detailsCard.setVisibility(View.GONE);
        addressSwitcher.setText("");
        nameSwitcher.setText("");
        distanceSwitcher.setText("");
        countSwitcher.setText("");
        if (selectedMarker != null) {
            selectedMarker.setIcon(MapUtils.getMarkerIcon(getContext(), R.drawable.xglyph_positioning_alt));
            selectedMarker = null;
        }
        setMapPadding(getMapMargin(), getMapMargin());
    }

    /**
     * An open details card is closed and false returned; with no card open it returns true.
     */
    @Override
    public boolean handleBackPressed() {
        if (detailsCard != null && detailsCard.getVisibility() == View.VISIBLE) {
            clearSiteDetails();
            return false;
        } else {
            return true;
        }
    }

    /**
     * With exactly one fragment in the activity it counts as the root screen and, as a side
     * effect, sets menuVisible to true. Otherwise it is root only while visible with its menu
     * shown.
     */
    private boolean isAtRootScreen() {
        if (getActivity() != null && getActivity().getSupportFragmentManager().getFragments().size() == 1) {
            return menuVisible = true;
        } else {
            return isVisible() && menuVisible;
        }
    }

    /**
     * Moves the camera only when there is no previous location or the distance from it is above
     * 0.1. If the fragment is not added yet, it retries every 100 ms without storing the location.
     * Returns true when a move was made or scheduled, and false for null or tiny changes.
     */
    public boolean updateLocation(Location targetLocation) {
        if (targetLocation != null) {
            if (currentLocation == null || MapUtils.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), targetLocation.getLatitude(), targetLocation.getLongitude()) > 0.1) {
                if (isAdded()) {
                    currentLocation = targetLocation;
                    moveCameraTo(targetLocation);
                } else {
                    handler.postDelayed(() -> onLocationCenterRetry(targetLocation), 100);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the margin dimension from pixels back to density units: 16dp at density 2.0 gives
     * 32 pixels, then 32 / 2.0 = 16.
     */
    private int getMapMargin() {
        return (int)((int)getResources().getDimension(R.dimen.activity_horizontal_normal_margin) / getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Receives the loaded site list; results are drawn only on the root screen, and a null or
     * empty list shows a "no printers" message instead.
     */
    @Override
    public void onItemsFailed(List sites) {

        hideProgress();
        if (isAtRootScreen()) {

            if (sites == null || sites.isEmpty()) {
                try {
                    SnackbarHelper.showLongResourceSnackbar(requireActivity(), R.string.SDE_WERE_NO_PRINTERS);
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                showSites(sites);
            }
        }
    }

    /**
     * Errors reach the user only on the root screen, but progress is always hidden.
     */
    @Override
    public void onCallFailed(CallError error) {
        hideProgress();
        if (isAtRootScreen()) {
            ErrorDialogHelper.showError(getActivity(), error);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
        Activity activity = getActivity();
        if (activity != null) {
            selectDeviceMode = activity.getIntent().getBooleanExtra("select_device_mode", false);
        }
    }

    /**
     * Sets up the search action: full width, the activity's searchable config when a SearchManager
     * exists, a search key and postal address input. Submitted text goes to queryListener.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.explore_menu, menu);
        MenuItem item = menu.findItem(R.id.explore_search_go);
        SearchView searchView = (SearchView)item.getActionView();

        if (getActivity() != null) {
            searchView.setMaxWidth(Integer.MAX_VALUE);
            SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);

            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            }

            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setInputType(EditorInfo.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
            searchView.setQueryHint(getResources().getString(R.string.SDE_SEARCH_BY_LOCATION));
            searchView.setOnQueryTextListener(queryListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.site_map, container, false);
    }

    /**
     * MapView has to be told of each host lifecycle event; this and the other overrides below pass
     * them on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationHelper != null) {
            locationHelper.removeListener();
        }
        mapView.onDestroy();
    }

    /**
     * Fixes count only while no site markers exist. The first one sets up and centers the map,
     * then the listener is removed so later fixes do not pull the camera away.
     */
    @Override
    public void onLocationReceived(Location location) {

        if (siteMarkers.size() == 0) {
            this.lastLocation = location;
            setupMap(location);
            if (locationHelper != null) {
                locationHelper.removeListener();
            }
        }
    }

    @Override
    public void onLocationServiceStatusChange(boolean enabled) {
        // When the service comes back on and a fix is already known, the map is set up from it and
        // listening stops.
        if (enabled) {
            if (this.lastLocation != null) {
                setupMap(lastLocation);
                if (locationHelper != null) {
                    locationHelper.removeListener();
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // A fixed siteSummary has no use for location search, so the search item is hidden.
        if (siteSummary != null) {
            MenuItem item = menu.findItem(R.id.explore_search_go);
            item.setVisible(false);
        }

    }

    /**
     * Granted fine location starts updates. On Android 12 and later, a grant of coarse only shows
     * the precise location rationale: permissions [FINE, COARSE] with results [DENIED, GRANTED]
     * take that path. Any other denial goes to PermissionHelper. Errors from a detached fragment
     * are logged.
     */
    private void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.i(TAG, "XWA: handleLocationPermissionsResult: Request code : " + requestCode + " Permissions : " + Arrays.toString(permissions) + " grant results : " + Arrays.toString(grantResults));

        try {
            int permissionFineLocationIndex = PermissionHelper.indexOfFineLocation(permissions);
            if (grantResults.length > permissionFineLocationIndex && grantResults[permissionFineLocationIndex] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "XWA: handleLocationPermissionsResult: Fine permission granted");
                startLocationUpdates();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int permissionCoarseLocationIndex = PermissionHelper.indexOfCoarseLocation(permissions);
                if (grantResults.length > permissionCoarseLocationIndex && grantResults[permissionCoarseLocationIndex] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "XWA: handleLocationPermissionsResult: SDK 32 - Fine permission denied Coarse permission granted");
                    showPreciseLocationRationale();
                } else {
                    Log.i(TAG, "XWA: handleLocationPermissionsResult: SDK 32 - Fine permission denied Coarse permission denied");
                    PermissionHelper.handlePermissionResult(requireActivity(), requestCode);
                }
            } else {
                Log.i(TAG, "XWA: handleLocationPermissionsResult: Fine permission denied Coarse permission denied");
                PermissionHelper.handlePermissionResult(requireActivity(), requestCode);
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only the two codes used by requestLocationPermission are handled here.
        if (requestCode == 3 || requestCode == 8) {
            handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onTaskFinish() {
        hideProgress();
    }

    @Override
    public void onTaskStart() {
        // Progress is shown only on the root screen, but onTaskFinish hides it in every case.
        if (isAtRootScreen()) {
            showProgress();
        }
    }

    /**
     * On Android 12 and later with coarse granted but fine denied, it shows the rationale and
     * still starts updates with approximate location. From Android 6 with fine denied, it asks for
     * permission. Otherwise it starts updates. The map is requested in every case, and exceptions
     * from a detached fragment are logged.
     */
    private void initMapAsync() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ResourceHelper.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPreciseLocationRationale();
                startLocationUpdates();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocationPermission();
            } else {
                startLocationUpdates();
            }

            mapView.getMapAsync(googleMap -> onMapReady(googleMap));
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Keeps the first non-null map and ignores later ones. Storing it does not configure it:
     * setupMap runs on the next location fix. A null map shows a message and closes the activity.
     */
    private void onMapReady(GoogleMap googleMap) {

        if (googleMap != null) {
            if (this.googleMap == null) {
                this.googleMap = googleMap;
            }
        } else {
            try {
                SnackbarHelper.showLongResourceSnackbar(requireActivity(), R.string.SDE_MAP_SERVICE_NOT);
                requireActivity().finish();
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Looks up the details card and its four switchers, then gives each switcher its view factory
     * and animations.
     */
    private void bindViews(View view) {
        detailsCard = view.findViewById(R.id.site_details_card);
        nameSwitcher = view.findViewById(R.id.site_name);
        addressSwitcher = view.findViewById(R.id.site_address);
        distanceSwitcher = view.findViewById(R.id.site_distance);
        countSwitcher = view.findViewById(R.id.site_printer_count);
        setupSwitcher(nameSwitcher);
        setupSwitcher(addressSwitcher);
        setupSwitcher(distanceSwitcher);
        setupSwitcher(countSwitcher);
    }

    /**
     * Order matters: locationHelper must exist before initMapAsync starts updates, and
     * mapView.onCreate must run before getMapAsync.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            locationHelper = new LocationServiceUtils(activity);
        }

        mapView = view.findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        bindViews(view);
        if (isAtRootScreen()) {
            initMapAsync();
        }
        // Keeps the map's bottom padding in step with the card's height as the card appears,
        // resizes or hides.
        detailsCard.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updatePaddingOnLayout(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    /**
     * The flag is stored first because isAtRootScreen reads it. Each time the fragment is root
     * while attached and added, the next camera move is flagged and map setup runs again.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        this.menuVisible = menuVisible;
        if (getActivity() != null && isAtRootScreen() && isAdded()) {
            pendingCenter = true;
            initMapAsync();
        }
        super.setMenuVisibility(menuVisible);
    }

}
