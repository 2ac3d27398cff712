/*
 * Shows the details of one public print site passed in through the "public_site" extra, and lets
 * the user favourite it, view it on a map, get directions or call it. The header fields are filled
 * at once from the passed site. The full details are then fetched asynchronously, and
 * detailsListener hands them to populateSiteDetails to build the hours, capabilities and pricing
 * sections. siteDetails stays null until that fetch succeeds; until then the menu items stay
 * hidden and the favourite and click actions are inert. isDetached is set on destroy so late
 * callbacks skip their UI work.
 */
package com.cymelia.mobileprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.site.Site;

import controls.HoursCell;
import controls.PricingCell;

import java.text.DateFormat;
import java.util.List;

public class SiteDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Summary info for the site, read from the intent's Site; when it is null the activity
     * finishes during create.
     */
    private PrinterDetails siteInfo;
    /**
     * Full details from the fetch; null until detailsListener delivers a non-null result.
     */
    private PublicPrintSiteDevice siteDetails;
    private SiteHelper siteHelper;
    private Site site;
    private static final String TAG = "SiteDetailsActivity";
    /**
     * Set in onMAMDestroy and read by both listeners so that callbacks arriving after destroy do
     * not touch the UI.
     */
    private boolean isDetached;
    private SiteService siteService;

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String msgId) {
        CompanyPortalHelper.handleCompanyPortalRequired(this, msgId);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // runs ahead of the base create call.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onMAMCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.SDE_ABBR_SITE_DETAILS);
        }

        Intent intent = getIntent();

        // A missing extra, or a Site whose getSiteInfo() returns null, both leave siteInfo null
        // and end in the cancel branch below.
        if (intent.hasExtra("public_site")) {
            site = (Site) intent.getSerializableExtra("public_site");
            siteInfo = site.getSiteInfo();
        }

        // Returning here means siteHelper and siteService are never created, so nothing below can
        // use them on this path.
        if (siteInfo == null) {
            SnackbarHelper.showShortResourceSnackbar(this, R.string.SDE_COULD_NOT_FIND20);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        siteHelper = new SiteHelper(this);
        siteService = SiteService.getInstance(application);

        populateSite();

        AppContainer.getAppContainer().getComponent().trackScreen("screen_site_details_page", SiteDetailsActivity.class.getSimpleName());
    }

    /**
     * Fills the header from data already in the intent, then starts the details request, whose
     * result arrives later through detailsListener.
     */
    public void populateSite() {
        ((TextView) findViewById(R.id.txt_site_name)).setText(siteInfo.getName());
        ((TextView) findViewById(R.id.txt_site_address1)).setText(siteInfo.getModel());
        ((TextView) findViewById(R.id.txt_site_address2)).setText(siteInfo.formatAddress());
        final TextView siteNodeName = (TextView) findViewById(R.id.txt_miles);
        siteHelper.showDistance(siteNodeName, siteInfo.getLatitude(), siteInfo.getLongitude(), CompanyUtils.getDistanceUnit(this));
        final TextView totalPrinter = (TextView) findViewById(R.id.txt_total_printer);
        final ImageView imageView3 = (ImageView) findViewById(R.id.imv_total_printer_icon);
        // The printer count is shown as zero here; the fetched details do not update it later.
        siteHelper.showPrinterCount(totalPrinter, imageView3, 0);
        final ImageView imageView2 = (ImageView) findViewById(R.id.imv_cloud_site);
        siteHelper.showCloudIcon(imageView2, siteInfo.getUrl());

        // The second argument is the string "false", not a boolean.
        siteService.fetchSiteDetails(siteInfo.getSerialNumber(), String.valueOf(false), detailsListener);

        findViewById(R.id.divider).setVisibility(View.GONE);
        findViewById(R.id.imagebtn_site_options).setVisibility(View.GONE);
    }

    /**
     * Maps a capability view id and its flag to a glyph; for example, capability_duplex with false
     * gives the simplex icon, and any other id gives the help glyph.
     */
    private int getResourceIcon(int id, boolean active) {
        if (id == R.id.capability_color) {
            return active ? R.drawable.xglyph_color : R.drawable.xglyph_black_white;
        } else if (id == R.id.capability_duplex) {
            return active ? R.drawable.xglyph_duplex : R.drawable.xglyph_simplex;
        } else if (id == R.id.capability_staple) {
            return active ? R.drawable.xglyph_stapling : R.drawable.xglyph_stapling_disabled;
        }
        return R.drawable.xglyph_help;
    }

    /**
     * The section is shown only if at least one of the three flags is true. isEnabled drives
     * colour, isPrimary drives duplex and isOnline drives stapling, so enabled=false,
     * primary=true, online=false reads "black and white, 2-sided, no staple".
     */
    private void loadCapabilities(PrinterDetails details) {
        if (details.isEnabled() || details.isPrimary() || details.isOnline()) {
            final LinearLayout capabilities = (LinearLayout) findViewById(R.id.capabilities);
            capabilities.setVisibility(View.VISIBLE);

            TextView color = (TextView) findViewById(R.id.capability_color);
            TextView duplex = (TextView) findViewById(R.id.capability_duplex);
            TextView staple = (TextView) findViewById(R.id.capability_staple);

            color.setText(getString(details.isEnabled() ? R.string.SDE_COLOR : R.string.SDE_BLACK_AND_WHITE));
            color.setCompoundDrawablesWithIntrinsicBounds(getResourceIcon(R.id.capability_color, details.isEnabled()), 0, 0, 0);

            duplex.setText(getString(details.isPrimary() ? R.string.SDE_2_SIDED : R.string.SDE_1_SIDED));
            duplex.setCompoundDrawablesWithIntrinsicBounds(getResourceIcon(R.id.capability_duplex,details.isPrimary()), 0, 0, 0);

            // Only the online case changes visibility; when offline, the staple view keeps
            // whatever visibility the layout gives it, while its text and icon are still set
            // below.
            if (details.isOnline()) {
                staple.setVisibility(View.VISIBLE);
                staple.setText(R.string.SDE_STAPLE);
            }

            staple.setText(getString(details.isOnline() ? R.string.SDE_STAPLE : R.string.SDE_NO_STAPLE));
            staple.setCompoundDrawablesWithIntrinsicBounds(getResourceIcon(R.id.capability_staple, details.isOnline()), 0, 0, 0);
        }
    }

    /**
     * Adds one HoursCell per entry to the container; existing rows are kept, not cleared.
     */
    private void loadHours(List<SiteHours> hours) {
        ViewGroup hoursContent = (LinearLayout) findViewById(R.id.hours_content);

        for (SiteHours hour : hours) {
            HoursCell cell = new HoursCell(this);

            String days = getString(hour.getDayNameRes(hour.getStartDay()));
            // A range with the same start and end day shows a single day name; otherwise both
            // names are joined as "start - end".
            if (!hour.getStartDay().equals(hour.getEndDay())) {
                days += " - " + getString(hour.getDayNameRes(hour.getEndDay()));
            }

            cell.setDays(days);
            // The short time style follows the device locale, so the same open time can show as
            // 9:00 AM on one device and 09:00 on another.
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            cell.setHours(dateFormat.format(hour.getOpenTime()) + " - " + dateFormat.format(hour.getCloseTime()));

            hoursContent.addView(cell);
        }
    }

    /**
     * Makes the pricing section visible and adds one cell per item, in list order.
     */
    private void loadPricing(List<PricingItem> pricingList, String currencySymbol) {
        LinearLayout pricingLayout = (LinearLayout) findViewById(R.id.pricing_content);
        pricingLayout.setVisibility(View.VISIBLE);

        for (PricingItem model : pricingList) {
            PricingCell cell = new PricingCell(this);
            // The symbol is joined directly to the price with no space, so "$" and "0.10" give
            // "$0.10".
            cell.setPrice(currencySymbol + model.getPrice());
            cell.setName(model.getDisplayName());

            pricingLayout.addView(cell);
        }
    }

    /**
     * A null result returns before siteDetails is set, so the favourite and map menu items stay
     * hidden.
     */
    private void populateSiteDetails(PublicPrintSiteDevice details) {
        if (details == null) return;
        this.siteDetails = details;

        if (details.getHours().size() > 0) {
            loadHours(details.getHours());
        }
        loadCapabilities(details.getSiteInfo());
        if (details.getPricing().size() > 0) {
            loadPricing(details.getPricing(), details.getCurrencySymbol());
        }
        // This runs after siteDetails is assigned, so onMAMPrepareOptionsMenu sees the loaded
        // details and reveals the menu items.
        invalidateOptionsMenu();
        Button directions = (Button) findViewById(R.id.directions);
        Button phone = (Button) findViewById(R.id.phoneSite);
        // Directions are offered only when both the user's current location and the site's
        // coordinates are valid; otherwise the button keeps its layout visibility and has no
        // listener.
        if (siteHelper.hasCurrentLocation()) {
            if (AppUtils.hasValidLocation(details.getSiteInfo().getLatitude(), details.getSiteInfo().getLongitude())) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(this);
            }
        }
        if (AppUtils.isValidPhoneNumber(details.getPhoneNumber())) {
            phone.setVisibility(View.VISIBLE);
            phone.setOnClickListener(this);
        }
    }

    @Override
    protected int getChildLayout() {
        return R.layout.site_details;
    }

    /**
     * Only the two buttons registered in populateSiteDetails reach here, and they are registered
     * after siteDetails is set, so it is non-null in both branches.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onClick(View view) {
        if (view.getId() == R.id.phoneSite) {
            AppUtils2.dialPhone(this, siteDetails.getPhoneNumber());
        } else if (view.getId() == R.id.directions) {
            // Refreshing first means the route starts from the latest known position rather than a
            // stale one.
            siteHelper.refreshLocation();
            Log.e(TAG, " directions pressed= " + view.getId());
            startActivity(AppUtils.buildDirectionsIntent(siteHelper.getLatitude(), siteHelper.getLongitude(), siteDetails.getSiteInfo().getLatitude(), siteDetails.getSiteInfo().getLongitude()));
        } else {
            Log.e(TAG, " not handling item= " + view.getId());
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.favoritesiteMenu) {
            toggleFavorite();
            return true;
        } else if (item.getItemId() == R.id.mapSiteMenu) {
            // The request code records which permission set was asked for;
            // onRequestPermissionsResult accepts both codes and opens the map on a grant.
            if (PermissionHelper.isPermissionDenied(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // From API 31, an app asking for fine location must also ask for coarse location
                // in the same request, so both are requested there.
                if (Build.VERSION.SDK_INT >= 31) {
                    PermissionHelper.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 8);
                } else {
                    PermissionHelper.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 3);
                }
            } else {
                AppLauncher.openSiteMap(this, "public_site", siteInfo);
            }
            return true;
        } else {
            Log.e(TAG, " not handling item=" + item.getItemId());
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMAMCompanyPortalRequired(String msgId, String requiredAction) {
        CompanyPortalHelper.handleCompanyPortalRequired(this, msgId, requiredAction);
    }

    /**
     * Leaving with Back always reports RESULT_CANCELED to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Inflates the menu and tints the map icon white.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.site_details_menu, menu);
        Drawable destinationLocationImage = menu.findItem(R.id.mapSiteMenu).getIcon();
        if (destinationLocationImage != null) {
            // mutate() gives this item its own drawable state, so the colour filter does not
            // spread to other users of the same icon resource.
            destinationLocationImage.mutate();
            destinationLocationImage.setColorFilter(ResourceHelper.getColor(this, R.color.xrx_white), PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The favourite and map items are revealed only once details have loaded; the star icon is
     * filled or empty according to isFavorite().
     */
    @Override
    public boolean onMAMPrepareOptionsMenu(Menu menu) {
        MenuItem favoriteItem = menu.findItem(R.id.favoritesiteMenu);
        if (siteDetails != null && favoriteItem != null) {
            favoriteItem.setVisible(true);
            menu.findItem(R.id.mapSiteMenu).setVisible(true);
            favoriteItem.setIcon(siteDetails.isFavorite() ? R.drawable.xglyph_star_filled_48 : R.drawable.xglyph_star_48);
        }
        return super.onMAMPrepareOptionsMenu(menu);
    }

    /**
     * isDetached is set after the base destroy; the listeners read it to skip UI updates.
     */
    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        isDetached = true;
    }

    /**
     * Receives the results of favourite add and remove calls.
     */
    private final SiteActionListener favoritesListener = new SiteActionListener() {
        @Override
        public void onTaskFinish() {
            onAppProgressStop();
        }

        @Override
        public void onTaskStart() {
            onAppProgressStart();
        }

        @Override
        public void onCallFailed(CallError error) {
            // The error dialog is shown only while the activity is alive, but the progress
            // indicator is stopped in every case.
            if (!isDetached) {
                ErrorDialogHelper.showError(SiteDetailsActivity.this, error);
            }
            onAppProgressStop();
        }

        @Override
        public void onSiteFavoriteAdded(String site) {
            if (!isDetached) {
                onAppProgressStop();
                SnackbarHelper.showShortFormattedSnackbar(SiteDetailsActivity.this, R.string.SDE_SITEPCTADDED_FAVORITE_LIST, site);
                // The site info's visible flag (the favourite state) is set before the menu is
                // redrawn.
                siteDetails.getSiteInfo().setVisible(true);
                invalidateOptionsMenu();
            }
        }

        @Override
        public void onSiteFavoriteRemoved(String site) {
            if (!isDetached) {
                onAppProgressStop();
                SnackbarHelper.showShortFormattedSnackbar(SiteDetailsActivity.this, R.string.SDE_SITEPCTREMOVED_FROM_FAVORITE, site);
                // Clears the same flag that onSiteFavoriteAdded sets, then redraws the menu.
                siteDetails.getSiteInfo().setVisible(false);
                invalidateOptionsMenu();
            }
        }
    };

    /**
     * Receives the result of the details request started in populateSite.
     */
    private final SiteListener detailsListener = new SiteListener() {
        @Override
        public void onTaskFinish() {
            onAppProgressStop();
        }

        @Override
        public void onTaskStart() {
            onAppProgressStart();
        }

        @Override
        public void onCallFailed(CallError error) {
            onAppProgressStop();
            ErrorDialogHelper.showError(SiteDetailsActivity.this, error);
        }

        @Override
        public void onSiteDetailsRetrieved(PublicPrintSiteDevice printSiteDetails) {
            // Progress is stopped even after destroy; only populating the views depends on
            // isDetached.
            onAppProgressStop();
            if (!isDetached) {
                populateSiteDetails(printSiteDetails);
            }
        }
    };

    /**
     * Does nothing until details have loaded. isFavorite() chooses between remove and add, and the
     * menu is redrawn now and again when the favourite callback arrives.
     */
    private void toggleFavorite() {
        if (siteDetails == null) return;
        if (siteDetails.isFavorite()) {
            removeFromFavorites();
        } else {
            addToFavorites();
        }
        invalidateOptionsMenu();
    }

    /**
     * The Site from the intent is sent to the manager, not siteDetails. In select-device mode the
     * activity returns at once with RESULT_OK and does not wait for the callback; if that callback
     * arrives after destroy, the isDetached checks skip its UI work.
     */
    private void addToFavorites() {
        if (siteDetails == null) return;
        DefaultPrinterManager.setDefaultSite(site, favoritesListener);
        // Select-device mode needs the extra to be present and true; a missing extra falls back to
        // false.
        if (getIntent() != null && getIntent().hasExtra("select_device_mode")  && getIntent().getBooleanExtra("select_device_mode", false)) {
            onDeviceSelected(site);
        }
    }

    /**
     * Returns the device type as its enum ordinal, so the receiver must decode it against the same
     * enum order.
     */
    public void onDeviceSelected(DisplayableDevice printer) {
        Intent intent = new Intent();
        intent.putExtra("_printer_type", printer.getType().ordinal());
        intent.putExtra("select_device_mode", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void removeFromFavorites() {
        if (siteDetails == null) return;
        DefaultPrinterManager.unfavoriteSite(site, favoritesListener);
    }

    /**
     * Codes 3 and 8 are the two codes the map menu item uses; all other codes are left to the base
     * class.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3
                || requestCode == 8) {
            handleLocationPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("MissingPermission")
    private void handleLocationPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults lines up by position with permissions, so the fine-location entry is found
        // through its index in the permissions array.
        final int index = PermissionHelper.indexOfFineLocation(permissions);
        // The length check covers an interrupted request, which returns empty arrays; only a
        // granted fine-location permission opens the map, and anything else is passed to the
        // helper together with the request code.
        if (grantResults.length > index && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            AppLauncher.openSiteMap(this, "public_site", siteInfo);
        } else {
            PermissionHelper.handlePermissionResult(this, requestCode);
        }
    }
}
