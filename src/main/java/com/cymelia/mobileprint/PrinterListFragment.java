/*
 * Shows nearby or searched printers and print sites in a sectioned RecyclerView, listing workplace
 * printers in private mode and public sites otherwise, based on the "list_filter" argument. A
 * location fix from LocationServiceUtils, or a search query geocoded into a point, drives
 * fetchPrintersNear and the search services, whose results come back through the callback
 * interfaces into applyDevices, which fills printerSection or siteSection. An adapter observer
 * re-runs updatePlaceholderViews after changes, switching among the list, the empty-state text,
 * the permission prompt and the location-service prompt. pendingTasks counts requests in flight
 * through onTaskStart and onTaskFinish, and refreshPoller waits for it to reach zero before
 * reloading.
 */
package com.cymelia.mobileprint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.devices.DisplayableDevice.DeviceType;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.site.Site;

import controls.JobInfo4NoDefaultPrinterMode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This view fragment for displaying a list of printers in a list view based on the passed context.
 */
public final class PrinterListFragment extends BaseFragment
        implements View.OnTouchListener, CachedPrintersCallback,
                   ResultCallback4, SwipeRefreshLayout.OnRefreshListener, DeviceListener,
                   SiteSelectionListener, View.OnClickListener, LocationServiceUtils.LocationServiceCallback,
                   ResultCallback5, RefreshListener {

    private RecyclerView recyclerView;
    private PrinterListAdapter adapter;
    private SearchView searchView;
    /**
     * Last query sent for geocoding. searchByText compares against it to skip repeat searches, and
     * onGeoCodedAddressFetched reuses it for the text search; it is reset to null when the search
     * view collapses.
     */
    private String lastQuery = null;
    /**
     * Created only in private mode, so it stays null in public mode and every use is null-checked.
     */
    private DeviceListModel printerSection;
    private SiteSection siteSection;
    private NestedScrollView informationView;
    /**
     * Set only by onLocationReceived; while it is null, refreshData asks for location updates
     * instead of fetching printers.
     */
    private Location lastLocation = null;
    private SwipeRefreshLayout swipeRefresh;
    private NestedScrollView locationPermissionLayout;
    private LocationServiceUtils locationUtils;
    private ViewCreatedListener viewCreatedListener;
    private PermissionListener permissionListener;
    private NestedScrollView locationServiceLayout;
    /**
     * Defaults to true and is overwritten in setupEmptyState when the fragment has arguments.
     */
    private boolean privateMode = true;
    /**
     * Set when the map explore item had to request location permission first; openSiteMapIfPending
     * consumes it once the permission result or a location fetch arrives.
     */
    private boolean awaitingPreciseLocation = false;
    /**
     * Set by refreshData so that the first batch applyDevices receives after a reload replaces the
     * old rows instead of merging with them.
     */
    private boolean firstLoad;
    /**
     * Read from the host activity's intent in onViewCreated and passed on to the adapter, the site
     * map and the selection result.
     */
    private boolean selectDeviceMode = false;
    /**
     * True while the fragment is both resumed and user-visible. refreshState runs only on a
     * false-to-true change, so it does not repeat while the fragment stays visible.
     */
    boolean visibleOnScreen = false;
    private Snackbar snackBar;
    /**
     * Requests reported started but not yet finished. The refresh spinner stays on while it is
     * positive, and searchByText and refreshPoller wait for it to reach zero.
     */
    private volatile int pendingTasks = 0;
    /**
     * Static, so its value is shared by every instance of this fragment. onViewCreated resets it
     * and startLocationUpdates sets it, so onStart starts updates at most once per created view.
     */
    private static boolean locationFetched = false;
    /**
     * Upper bound on results passed to each nearby-printer, cache and nearby-site fetch.
     */
    private static final Integer MAX_RESULTS = 50;
    /**
     * Reports favorite-site changes with a snackbar. Task and failure events are ignored.
     * requireActivity throws IllegalStateException once the fragment is detached, so the error is
     * logged instead of crashing.
     */
    private final SiteFavoriteListener siteFavoriteListener = new SiteFavoriteListener() {
        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskFinish() {
        }

        @Override
        public void onSiteFavoriteAdded(String s) {
            try {
                SnackbarHelper.showShortFormattedSnackbar(PrinterListFragment.this.requireActivity(),
                        R.string.SDE_SITEPCTADDED_FAVORITE_LIST, s);
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onCallFailed(CallError callError) {

        }

        @Override
        public void onSiteFavoriteRemoved(String s) {
            try {
                SnackbarHelper.showShortFormattedSnackbar(PrinterListFragment.this.requireActivity(),
                        R.string.SDE_SITEPCTREMOVED_FROM_FAVORITE, s);
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    };
    /**
     * Same pattern as siteFavoriteListener, for printers: a snackbar names the added or removed
     * printer, and the other events do nothing.
     */
    private final DeviceCallListener deviceFavoriteListener = new DeviceCallListener() {
        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskFinish() {
        }

        @Override
        public void onFavoriteAdded(String printer) {
            try {
                SnackbarHelper.showShortFormattedSnackbar(PrinterListFragment.this.requireActivity(),
                        R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST, printer);
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onCallFailed(CallError callError) {

        }

        @Override
        public void onFavoriteRemoved(String printer) {
            try {
                SnackbarHelper.showShortFormattedSnackbar(PrinterListFragment.this.requireActivity(),
                        R.string.SDE_DEVICEPCTREMOVED_FROM_FAVORITE, printer);
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    };
    /**
     * Adds or removes a whole section when the adapter reports a change. Type 1 matches the
     * printerSection built in setupEmptyState and type 5 matches siteSection; type 4 is also
     * routed to siteSection.
     */
    private final DirectPrintSection.SectionUpdateListener sectionUpdateListener = new DirectPrintSection.SectionUpdateListener() {
        @Override
        public void onSectionUpdate(boolean added) {
        }

        @Override
        public void onSectionUpdate(int sectionType, boolean added) {
            if (sectionType == 1) {
                if (added) {
                    adapter.addSection(printerSection);
                } else {
                adapter.removeSection(printerSection);
                }
            } else if (sectionType == 5 || sectionType == 4) {
                if (added) {
                    adapter.addSection(siteSection);
                } else {
                    adapter.removeSection(siteSection);
                }
            }
        }
    };
    /**
     * Registered in onStart for the default-printer action. The "device_extra" payload may be a
     * Device or a Site, and it updates the matching item in printerSection or siteSection before
     * the list is redrawn.
     */
    private final BroadcastReceiver deviceUpdateReceiver = new MAMBroadcastReceiver() {
        @Override
        public void onMAMReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(DefaultPrinterManager.DEFAULT_PRINTER_ACTION)
                    && adapter != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // An absent extra is null, which fails both instanceof checks, so no section
                    // changes, though the adapter is still notified below.
                    if (extras.getSerializable("device_extra") instanceof Device) {
                        Device device = (Device) extras.getSerializable("device_extra");
                        if (printerSection != null) {
                            printerSection.updateItem(device);
                        }
                    } else if (extras.getSerializable("device_extra") instanceof Site) {
                        Site site = (Site) extras.getSerializable("device_extra");
                        if (siteSection != null) {
                            siteSection.updateItem(site);

                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Registered on the adapter in setupEmptyState. Full changes, inserts and removals each
     * re-evaluate which panel is shown; item-range changes are not overridden, so they do not.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updatePlaceholderViews();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updatePlaceholderViews();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updatePlaceholderViews();
                }
            };

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. onDestroy removes refreshPoller from it.
     */
    private final Handler handler = new Handler();
    // Waits until all pending requests have finished, then reloads the data
    private final Runnable refreshPoller = new Runnable() {
        @Override
        public void run() {
            // Re-checks every 1000 ms. refreshData(true, true) then forces a new geocode even for
            // an unchanged query, and starts location updates if no location is known yet.
            if (hasPendingRequests()) {
                handler.postDelayed(this, 1000);
            } else {
                refreshData(true, true);
            }
        }
    };

    /**
     * Reacts to row actions. Details and site taps open the detail screen, and a printer selection
     * ends the host activity with a result.
     */
    private final DeviceListAdapter.DeviceListener printerActionListener = new DeviceListAdapter.DeviceListener() {

        @Override
        public void onPrinterDetailsClick(DisplayableDevice printer) {
            try {
                AppLauncher.startDeviceDetails(PrinterListFragment.this.requireActivity(), printer);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL on Printer detail selection", e);
            } catch (Exception e) {
                Log.e(TAG, "Exception in Printer detail selection", e);
            }
        }

        @Override
        public void onUpdateBanner(DisplayableDevice printer) {

        }

        @Override
        public void onPrinterSelected(int position, boolean selectDeviceMode) {
            try {
                // The adapter position is returned under "_printer_type" together with the select
                // mode, so the caller must read both keys from the result intent.
                Intent intent = new Intent();
                intent.putExtra("_printer_type", position);
                intent.putExtra("select_device_mode", selectDeviceMode);
                PrinterListFragment.this.requireActivity().setResult(Activity.RESULT_OK, intent);
                PrinterListFragment.this.requireActivity().finish();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL on Printer selection: "+e.getMessage(), e);
            } catch (Exception e) {
                Log.e(TAG, "Exception in Printer selection: "+e.getMessage(), e);
            }
        }

        @Override
        public void onSiteSelected(Site site) {
            try {
                AppLauncher.startDeviceDetails(PrinterListFragment.this.requireActivity(), site);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL on Site selection", e);
            } catch (Exception e) {
                Log.e(TAG, "Exception in Site selection", e);
            }
        }
    };

    /**
     * Optional listener, notified from handleLocationPermissionResult when fine location, or
     * coarse location on Android 12 and later, is granted.
     */
    public void setPermissionListener(final PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * Picks the data source from the search text. Example: with an empty query and no location, it
     * only requests updates (when startLocationUpdates is true), and onLocationReceived later
     * calls back with lastLocation set, which leads to fetchPrintersNear. With a non-empty query
     * it goes to searchByText, where updateLocation forces a geocode even if the text has not
     * changed.
     */
    private void refreshData(final boolean updateLocation, final boolean startLocationUpdates) {
        firstLoad = true;
        if (getSearchQuery().isEmpty()) {
            if (lastLocation == null) {
                if (startLocationUpdates) {
                    locationUtils.requestLocationUpdates(this, false);
                }
            } else {
                fetchPrintersNear(lastLocation);
            }
        } else {
            searchByText(updateLocation);
        }
    }

    /**
     * Sums the counts of all sections. For example, sections holding 3 and 0 rows give 3. The loop
     * body is empty because the addition happens in the update clause, and the result is 0 when
     * the adapter does not exist yet.
     */
    private int getItemCount() {
        int size = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getSectionCount(); size += adapter.getSection(i).getCount(), i++) ;
        }
        return size;
    }

    /**
     * Returns an empty string, never null, when the search view has not been created yet because
     * the options menu is not built.
     */
    private String getSearchQuery() {
        return searchView != null && searchView.getQuery() != null ? searchView.getQuery().toString() : "";
    }

    /**
     * The host must implement ViewCreatedListener. Otherwise attach fails right away with a
     * ClassCastException naming the host.
     */
    @Override // androidx.fragment.app.Fragment
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            viewCreatedListener = (ViewCreatedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnViewCreateListener");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes items already in the menu before inflating this fragment's menu.
        menu.clear();
        menuInflater.inflate(R.menu.map_explore_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search_printer);
        // Kept in a field because getSearchQuery reads the live text from it.
        searchView = (SearchView) searchItem.getActionView();
        try {
            // Lifts the default width cap so the expanded field can fill the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
            }

            searchView.setQueryHint(this.getResources().getString(R.string.SDE_SEARCH_PRINTER_LOCATION));
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(final MenuItem menuItem) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
                    Log.i(TAG, "onMenuItemActionCollapse: Search closed - restoring default results");
                    searchView.setQuery("", false);
                    lastQuery = null;
                    clearSectionData();
                    updatePlaceholderViews();
                    if (lastLocation == null) {
                        fetchLastKnownLocation();
                    } else {
                        refreshData(false, true);
                    }
                    return true;
                }
            });
            searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
                // Hide the map explore option while the search field has focus
                setSearchMenuVisible(menu, v, hasFocus);
            });

            // Submitting filters the sections that implement SearchFilterListener locally. Each
            // text change calls refreshData, which geocodes non-empty text and goes back to
            // location results when the text becomes empty.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(final String query) {
                    // Unchecked cast: the adapter's sections are assumed to be SectionItem
                    // instances.
                    for (SectionItem sectionItem : (List<SectionItem>) adapter.getSections()) {
                        if (sectionItem instanceof SearchFilterListener) {
                            ((SearchFilterListener) sectionItem).filter(query);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(final String newText) {
                    refreshData(false, true);
                    return true;
                }
            });
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Hides the map explore item while the search field has focus. findItem is assumed to find the
     * item in the inflated menu.
     */
    private static void setSearchMenuVisible(Menu menu, final View v, final boolean hasFocus) {
        MenuItem item = menu.findItem(R.id.map_explore_menu);
        item.setVisible(!hasFocus);
    }

    /**
     * Every item first cancels the host's preview download. The method returns false for every
     * item, so it does not mark the selection as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        try {
            if (isAdded() && requireActivity() instanceof SearchDevicesActivity) {
                ((SearchDevicesActivity) requireActivity()).cancelPreviewDownload();
            }
        } catch (Exception e) {
            Log.e(TAG, "Activity is NULL", e);
        }

        if (menuItem.getItemId() == R.id.map_explore_menu) {
            try {
                // On Android 12 and later with coarse location denied, fine and coarse are
                // requested together under code 8. Below that, on Android 6 or later, this path
                // ends in the fine-only request under code 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && PermissionHelper.isPermissionDenied(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Marks that the map should open once the permission result arrives.
                    awaitingPreciseLocation = true;
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION }, 8);
                }else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && PermissionHelper.isPermissionDenied(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    awaitingPreciseLocation = true;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                8);
                    }else{
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
                    }
                }
                else {
                    // Reached when coarse permission is granted or the platform is older than
                    // runtime permissions.
                    openSiteMap();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        }

        return false;
    }

    /**
     * Order matters here. locationUtils and selectDeviceMode must exist before setupRecyclerView
     * builds the adapter with the mode, and the adapter must exist before setupEmptyState
     * registers the observer on it.
     */
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            locationUtils = new LocationServiceUtils(requireActivity());
            if (requireActivity().getIntent() != null && requireActivity().getIntent().hasExtra("select_device_mode")) {
                selectDeviceMode = requireActivity().getIntent().getBooleanExtra("select_device_mode", false);
            }
            bindViews(view);
            setupRecyclerView(view);
            setupEmptyState(view);
            setupPrintJobInfo(view);
            // Resets the shared flag so the next onStart may start location updates for this view.
            locationFetched = false;
            if (viewCreatedListener != null) {
                viewCreatedListener.onViewCreated();
            }

        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Handles the buttons on the permission and location-service panels.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.location_permission_enable) {
            requestLocationPermission();
        } else if (v.getId() == R.id.location_service_enable && locationUtils != null) {
            locationUtils.requestEnableLocationService();
        }
    }

    private void bindViews(View view) {
        informationView = view.findViewById(R.id.information_view);
        locationPermissionLayout = view.findViewById(R.id.layout_location_permission);

        locationServiceLayout = view.findViewById(R.id.layout_location_service);

        view.findViewById(R.id.location_permission_enable).setOnClickListener(this);
        view.findViewById(R.id.location_service_enable).setOnClickListener(this);
    }

    /**
     * Derives privateMode and the empty-state text. Example: without arguments privateMode stays
     * true; with arguments but no "list_filter", getSerializable returns null, which is not
     * PRIVATE, so privateMode becomes false.
     */
    private void setupEmptyState(View view) {
        TextView noPrinterHeaderTv = view.findViewById(R.id.info_title);
        TextView noPrinterTv = view.findViewById(R.id.info_message);
        TextView locationTv = view.findViewById(R.id.location_message);

        ImageView imgPrinter = view.findViewById(R.id.info_icon);

        if (getArguments() != null) {
            privateMode = getArguments().getSerializable("list_filter") == AppUtils.JobFilter.PRIVATE;
        }
        // siteSection is created in both modes, while printerSection exists only in private mode.
        siteSection = new SiteSection(getString(R.string.SDE_SITES), 5);
        if (privateMode) {
            printerSection = new DeviceListModel(getString(R.string.SDE_PRINTERS), 1);
            String noPrinters = getString(R.string.SDE_NO_WORKPLACE_PRINTERS2) + "\n"
                    + getString(R.string.SDE_CAN_SEARCH_ONE2);
            noPrinterTv.setText(noPrinters);
            String noPrintersTitle = getString(R.string.SDE_NO_WORKPLACE_PRINTERS1);
            noPrinterHeaderTv.setText(noPrintersTitle);
            String location = getString(R.string.SDE_LOCATION_SERVICES_TURNED3) + " " + getString(R.string.SDE_SEARCH_PRINTERS_BY1);
            locationTv.setText(location);
            imgPrinter.setImageResource(R.drawable.xglyph_mfd);
        } else {
            String noPrinters = getString(R.string.SDE_NO_PUBLIC_PRINTERS4) + "\n"
                    + getString(R.string.SDE_CAN_SEARCH_ONE2);
            noPrinterTv.setText(noPrinters);
            String noPrintersTitle = getString(R.string.SDE_NO_PUBLIC_PRINTERS3);
            noPrinterHeaderTv.setText(noPrintersTitle);
            String location = getString(R.string.SDE_LOCATION_SERVICES_TURNED4) + " " + getString(R.string.SDE_SEARCH_PRINTERS_BY1);
            locationTv.setText(location);
            imgPrinter.setImageResource(R.drawable.xglyph_mfd);
        }
        // Relies on the adapter that setupRecyclerView created earlier in onViewCreated.
        adapter.registerAdapterDataObserver(adapterDataObserver);
    }

    /**
     * Builds the vertical list and its adapter. This fragment serves as the adapter's favorites
     * listener, so the favorite callbacks below receive row toggles.
     */
    private void setupRecyclerView(View view) {
        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(MobilePrintApplication.AccentColors.colors);
        try {
            recyclerView = view.findViewById(R.id.cloud_printer_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new PrinterListAdapter(getString(R.string.SDE_REMOVE_FROM_FAVORITES), this,
                    printerActionListener,
                    true, selectDeviceMode,sectionUpdateListener);
            // Stable ids require the adapter's getItemId to return the same id for the same row
            // across updates.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            //For Swipe refresh
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // canScrollVertically(1) tests for room to scroll down, so swipe refresh is
                    // enabled only while the list can still move down. updatePlaceholderViews also
                    // sets this flag.
                    swipeRefresh.setEnabled(recyclerView.canScrollVertically(1));
                }
            });
        } catch (IllegalStateException e) {
            Log.e(TAG, "Context is NULL", e);
        }
    }

    /**
     * Shows the job info cell in two cases: there is no default printer and the fragment is in
     * select mode, or the default printer id equals a fixed id while the host is a
     * SearchDevicesActivity with an uploaded document. Otherwise the cell is hidden.
     */
    private void setupPrintJobInfo(View view) {
        JobInfo4NoDefaultPrinterMode jobInfo4NoDefaultPrinterMode = view.findViewById(R.id.job_infoCell);
        try {
            if ((AppContainer.getInstance().getCurrentUser().getDefaultPrinterId() == null && selectDeviceMode) || (AppContainer.getInstance().getCurrentUser().getDefaultPrinterId() != null && AppContainer.getInstance().getCurrentUser().getDefaultPrinterId().equals("74ceb443-75ae-530d-c240-115d56ae0e8c")  && requireActivity() instanceof SearchDevicesActivity && ((SearchDevicesActivity) requireActivity()).isUploadedDoc())) {
                jobInfo4NoDefaultPrinterMode.bindJobs((AppCompatActivity) requireActivity(), PrinterListFragment.this);
            } else {
                jobInfo4NoDefaultPrinterMode.setVisibility(View.GONE);
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Starts location updates once per view when location is on and permitted. The broadcast
     * receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!locationFetched && locationUtils != null && locationUtils.isLocationEnabled()
                && locationUtils.isLocationPermissionGranted()) {
            startLocationUpdates(false);
        }

        try {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(deviceUpdateReceiver, new IntentFilter(DefaultPrinterManager.DEFAULT_PRINTER_ACTION));
        } catch (IllegalStateException e) {
            Log.e(TAG, "Context is NULL", e);
        }
    }

    /**
     * Sets locationFetched so that onStart does not start updates again for the same view.
     */
    private void startLocationUpdates(final boolean isAskPermission) {
        locationUtils.startLocationUpdates(this, isAskPermission, false);
        locationFetched = true;
    }

    /**
     * One fix is enough. Updates are stopped, the fix is stored, and refreshData(false, false)
     * fetches printers near it when the query is empty, without starting updates again.
     */
    @Override
    public void onLocationReceived(final Location location) {
        if (locationUtils != null) {
            locationUtils.stopLocationUpdates();
        }
        lastLocation = location;
        refreshData(false, false);
        updatePlaceholderViews();
    }

    /**
     * Acts only when the service is on and a location is already known. It then reloads through
     * refreshPoller once pending requests finish.
     */
    @Override
    public void onLocationServiceStatusChange(final boolean isLocationServiceEnabled) {
        if (isLocationServiceEnabled && lastLocation != null) {
            updatePlaceholderViews();
            handler.post(refreshPoller);
            if (locationUtils != null) {
                locationUtils.stopLocationUpdates();
            }
        }
    }

    /**
     * Runs each time the fragment becomes visible, from onResume or setUserVisibleHint.
     */
    @Override
    public void refreshState() {
        updatePlaceholderViews();
        checkPreciseLocation();
    }

    private boolean hasPendingRequests() {
        return pendingTasks > 0;
    }

    // On swipe refresh: reload once the pending requests have finished
    @Override
    public void onRefresh() {
        handler.post(refreshPoller);
    }

    /**
     * Chooses which panel is shown. Any rows show the list. With zero rows: location on and
     * permitted shows the empty-state text, no permission shows the permission panel, and
     * permission without an enabled location service shows the service panel. Example: zero rows
     * with permission granted but location off leads to the location-service panel, and swipe
     * refresh is disabled.
     */
    private void updatePlaceholderViews() {

        if (getItemCount() == 0 && locationUtils != null
                && locationUtils.isLocationEnabled() && locationUtils.isLocationPermissionGranted()) {
            Log.i(TAG, "setupPlaceHolderViews: prompting that no printers available");
            informationView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            locationPermissionLayout.setVisibility(View.GONE);
            locationServiceLayout.setVisibility(View.GONE);
            swipeRefresh.setEnabled(true);
        } else if (getItemCount() > 0 && locationUtils != null
                && locationUtils.isLocationEnabled() && locationUtils.isLocationPermissionGranted()) {
            informationView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            locationPermissionLayout.setVisibility(View.GONE);
            locationServiceLayout.setVisibility(View.GONE);
            swipeRefresh.setEnabled(true);
        } else if (getItemCount() > 0) {
            Log.i(TAG, "setupPlaceHolderViews: old location load or search result");
            informationView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            locationPermissionLayout.setVisibility(View.GONE);
            locationServiceLayout.setVisibility(View.GONE);
            swipeRefresh.setEnabled(true);
        } else if (locationUtils != null
                && !locationUtils.isLocationPermissionGranted()) {
            Log.i(TAG, "setupPlaceHolderViews: prompting permission");
            informationView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            locationPermissionLayout.setVisibility(View.VISIBLE);
            locationServiceLayout.setVisibility(View.GONE);
            swipeRefresh.setEnabled(false);
        } else if (locationUtils != null
                && !locationUtils.isLocationEnabled()) {
            Log.i(TAG, "setupPlaceHolderViews: prompting to enable location");
            informationView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            locationPermissionLayout.setVisibility(View.GONE);
            locationServiceLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setEnabled(false);
        } else {
            // Reached with zero rows when locationUtils is null.
            Log.i(TAG, "onVisible: Inconsistent state  - reloading");
            recyclerView.setVisibility(View.VISIBLE);
            refreshData(false, true);
            swipeRefresh.setEnabled(true);
        }
    }

    /**
     * Fine granted notifies the listener and resumes a pending map launch. On Android 12 and
     * later, coarse-only does the same and also shows the precise-location snackbar. In every
     * other case PermissionHelper handles the denial for the request code.
     */
    private void handleLocationPermissionResult(final int requestCode,
                                               final String[] permissions,
                                               final int[] grantResults) {
        Log.i(TAG, "XWA: handleLocationPermissionsResult: Request code : " + requestCode
                + " Permissions : " + Arrays.toString(permissions) + " grant results : " + Arrays.toString(grantResults));

        int fineIndex = PermissionHelper.indexOfFineLocation(permissions);
        // The length check keeps the index inside the results array, which may be shorter than
        // expected, for example after the fine-only request.
        if (grantResults.length > fineIndex && grantResults[fineIndex] == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "XWA: handleLocationPermissionsResult: Fine permission granted");

            if (permissionListener != null) {
                permissionListener.permissionGranted();
            }

            openSiteMapIfPending();

        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            int coarseIndex = PermissionHelper.indexOfCoarseLocation(permissions);
            if (grantResults.length > coarseIndex && grantResults[coarseIndex] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "XWA: handleLocationPermissionsResult: SDK 32 - Fine permission denied Coarse permission granted");

                try {
                    if (permissionListener != null) {
                        permissionListener.permissionGranted();
                    }
                    openSiteMapIfPending();
                    showPreciseLocationInfo(false);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is NULL", e);
                }


            } else {
                Log.i(TAG, "XWA: handleLocationPermissionsResult: SDK 32 - Fine permission denied Coarse permission denied");
                try {
                    PermissionHelper.handlePermissionResult(requireActivity(), requestCode);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is NULL", e);
                }
            }
        }else {
            try {
                Log.i(TAG, "XWA: handleLocationPermissionsResult: Fine permission denied Coarse permission denied");
                PermissionHelper.handlePermissionResult(requireActivity(), requestCode);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        }
    }

    /**
     * Snackbar action handler; the clicked view is not used, and the permission request is sent
     * again.
     */
    private void onPreciseLocationAllowed(View view) {
        Log.i(TAG, "showPreciseLocationInfo: Action allow clicked");

        requestLocationPermission();
    }

    private void showPreciseLocationSnackbar() {
        Log.i(TAG, "XWA: showPreciseLocationInfo: snack bar showed");

        // Stored so dismissSnackbar can close it later.
        snackBar = SnackbarHelper.makeResourceSnackbarWithAction(
                recyclerView, R.string.SDE_ALLOW_PRECISE_LOCATION,
                R.string.SDE_ALLOW_UC, this::onPreciseLocationAllowed);
    }

    /**
     * With restrictMultipleDialog set, the snackbar appears only when the system reports that a
     * rationale for fine location should be shown. Without it, the snackbar is shown
     * unconditionally.
     */
    private void showPreciseLocationInfo(boolean restrictMultipleDialog) {
        Log.i(TAG, "XWA : showPreciseLocationInfo: called");
        if (restrictMultipleDialog) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                Log.i(TAG, "XWA: showPreciseLocationInfo: snack bar showed");
                showPreciseLocationSnackbar();
            } else {
                Log.i(TAG, "XWA: shouldShowRequestPermissionRationale is false");
            }
        } else {
            showPreciseLocationSnackbar();
        }
    }

    /**
     * Called from refreshState with the restricted mode, so a visible fragment does not prompt
     * again once the system stops suggesting a rationale.
     */
    private void checkPreciseLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ResourceHelper.checkSelfPermission(requireContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    PermissionHelper.isPermissionDenied(
                            getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {//only when fine is denied but coarse is granted
                this.showPreciseLocationInfo(true);
            }
        }
    }

    /**
     * Android 12 and later lets the user grant only approximate location, so both permissions are
     * requested under code 8 and the result checks coarse separately. Older versions request fine
     * alone under code 3.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //Request fine & coarse Location permissions
            requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION },
                    8);
        } else {
            //Request fine Location permission
            requestPermissions(
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    3);
        }
    }

    @Override public void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        // Other request codes are ignored here.
        if (requestCode == 8 || requestCode == 3) {
            handleLocationPermissionResult(requestCode,permissions,grantResults);

        }
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only an OK result for code 1009 refreshes the panels and fetches the last known
        // location.
        if (requestCode == 1009
                && resultCode == Activity.RESULT_OK) {
            updatePlaceholderViews();
            fetchLastKnownLocation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the spinner and asks for the last known location, then opens the map if a launch is
     * pending. When skipped, it logs which precondition failed.
     */
    private void fetchLastKnownLocation() {
        if (locationUtils != null && locationUtils.isLocationEnabled()
                && locationUtils.isLocationPermissionGranted()) {
            setRefreshing(true);
            locationUtils.fetchLastKnownLocation();
            openSiteMapIfPending();
        } else {
            try {
                // The log message calls locationUtils again, so building it is wrapped separately
                // to keep a failure there from escaping.
                Log.e(TAG, "Fetch Last known location skipped - " +
                        (locationUtils == null ? "Location service utils not available" :
                                (locationUtils.isLocationEnabled() ?
                                        String.format("Location permission %s granted",
                                                locationUtils.isLocationPermissionGranted() ? "is" : "not") :
                                        "Location disabled")));
            } catch (Exception e) {
                Log.e(TAG, "Fetch Last known location skipped.");
            }
        }
    }

    private void openSiteMapIfPending() {
        if (awaitingPreciseLocation) {
            // Clearing the one-shot flag first means a later result does not open the map a second
            // time.
            awaitingPreciseLocation = false;
            try {
                openSiteMap();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        }
    }

    private void openSiteMap() {
        Intent intent = new Intent(this.requireActivity(), SiteMapActivity.class);
        intent.putExtra("select_device_mode", selectDeviceMode);
        // Started from the activity rather than the fragment, so the result for code 131 goes to
        // the activity's onActivityResult.
        this.requireActivity().startActivityForResult(intent, 131);
    }

    @Override
    public void onFavoritePrinterAdded(Device printer) {
        // Only devices of type Device become the default. DefaultPrinterManager reports back
        // through deviceFavoriteListener, and the list is redrawn immediately.
        if (printer.getType() == DeviceType.Device) {
            DefaultPrinterManager.setDefaultDevice(printer, deviceFavoriteListener);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavoriteSiteAdded(DisplayableDevice site) {
        // Casts to Site, so the adapter must pass Site instances here.
        DefaultPrinterManager.setDefaultSite((Site) site, siteFavoriteListener);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFavoritePrinterRemoved(Device printer) {
        DefaultPrinterManager.unfavoriteDevice(printer, deviceFavoriteListener);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFavoriteSiteRemoved(DisplayableDevice site) {
        // Only PublicPrintSite entries are unfavorited; other site types are ignored.
        if (site.getType() == DeviceType.PublicPrintSite) {
            DefaultPrinterManager.unfavoriteSite((Site) site, siteFavoriteListener);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavoriteLocalPrinterAdded(LocalDevice printer) {

    }

    @Override
    public void onFavoriteLocalPrinterRemoved(LocalDevice printer) {

    }

    @Override
    public void onCallback(final Object object) {
        // Live results count as a finished task through onPrintersLoaded.
        onPrintersLoaded((List) object);
    }

    @Override
    public void onCachedPrintersRetrieved(final Object object) {
        // Cached results go to onPrintersRetrieved, which does not change pendingTasks.
        onPrintersRetrieved((List) object);
    }

    public void onPrintersRetrieved(final List devices) {
        // Cached rows and the live fetch's rows (whose task already finished) end no task here.
        if (devices != null) {
            // The copy keeps later changes to the caller's list from reaching the sections.
            applyDevices(new ArrayList<>(devices));
        }
    }

    public void onPrintersLoaded(final List devices) {
        // Ends one task before the null check, so a null result still lowers the count and can
        // stop the spinner.
        onTaskFinish();
        if (devices != null) {
            applyDevices(new ArrayList<>(devices));
        }
    }

    /**
     * Forwards preview clicks to the host when it is a SearchDevicesActivity.
     */
    @Override public void OnPrintPreviewClicked(List thumbnailImageRelPathList, PrintJobActivity.PrintJobMode mode){
        try {
            if (isAdded() && requireActivity() instanceof SearchDevicesActivity) {
                ((SearchDevicesActivity) requireActivity()).OnPrintPreviewClicked(thumbnailImageRelPathList, mode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    @Override public void onGeoCodeFailed(Bundle bundle) {
        // Ignored while the fragment is hidden or detached; otherwise stops the spinner and
        // reports that the place was not found.
        if (isAdded() && isVisible()) {
            setRefreshing(false);
            try {
                SnackbarHelper.showShortSnackbar(requireActivity(), getString(R.string.SDE_COULD_NOT_FIND19));
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onItemsLoaded(List devices) {
    }

    /**
     * Rows delivered with a failure are still shown.
     */
    @Override
    public void onItemsFailed(final List devices) {
        if (devices != null) {
            applyDevices(new ArrayList<>(devices));
        }
    }

    /**
     * Adds one batch of results to the section that matches the type of the first item, so the
     * whole list is assumed to share that type. The first batch after refreshData replaces the
     * section's old items, and later batches merge in. firstLoad is one flag for both sections, so
     * only the section that receives the first batch is cleared. A null or empty list leaves the
     * sections alone, but the adapter is still notified, which re-runs updatePlaceholderViews
     * through the observer.
     */
    private void applyDevices(final List devices) {
        // Results that arrive while the fragment is detached or hidden are dropped, not queued.
        if(devices != null && !devices.isEmpty() && isAdded() && isVisible()) {
            //Currently all devices in list are of same type
            switch (((DisplayableDevice) devices.get(0)).getType()) {
                case Device:
                    if (firstLoad && printerSection != null) {
                        printerSection.clear();
                        firstLoad = false;
                    }
                    if (adapter != null && printerSection != null) {
                        printerSection.setDevices(devices);
                        // addSection runs on every batch.
                        adapter.addSection(printerSection);
                    }
                    break;
                case XPRSite:
                case PublicPrintSite:
                    if (firstLoad && siteSection != null) {
                        siteSection.clear();
                        firstLoad = false;
                    }
                    if (adapter != null && siteSection != null) {
                        siteSection.setDevices(devices);
                        adapter.addSection(siteSection);
                    }
                    break;
                default:
                    break;
            }
        }

        if (adapter!= null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the rows but leaves both sections registered with the adapter; callers notify or
     * reload afterward.
     */
    private void clearSectionData(){
        if(printerSection != null){
            printerSection.clear();
        }

        if(siteSection != null){
            siteSection.clear();
        }
    }

    @Override
    public void onCallFailed(CallError callErr) {
        // Shows the error dialog and stops the spinner.
        if(!isDetached()) {
            try {
                ErrorDialogHelper.showError(requireActivity(), callErr);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
            setRefreshing(false);
        }
    }

    /**
     * Null-safe because callbacks can arrive before the views are bound.
     */
    private void setRefreshing(boolean refreshing) {
        if(swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Needs a visible fragment and an address with coordinates and a non-empty feature name. The
     * old rows are cleared and printers near the point are fetched. Private mode then also
     * searches the cache by the query text, while public mode searches sites by location and
     * encoded text. Any failed check only stops the spinner.
     */
    @Override public void onGeoCodedAddressFetched(Address address) {
        if (isAdded() && isVisible() && getActivity() != null &&
                (address != null && address.hasLatitude() && address.hasLongitude() &&
                        address.getFeatureName() != null && !address.getFeatureName().isEmpty())) {
            new StringBuilder().append("onGeoCodedAddressFetched: ").append(address.toString());

            // The feature name serves as the Location provider string; only the coordinates are
            // read afterward.
            Location location = new Location(address.getFeatureName());
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());
            clearSectionData();
            fetchPrintersNear(location);

            if (privateMode) {
                PrinterCacheManager cacheManager = new PrinterCacheManager(getAppServices().getApiClient(),
                        AppContainer.getInstance().getCacheDbHelper());
                cacheManager.searchPrinters(lastQuery, PrinterListFragment.this);
            } else {
                String encoded = encodeQuery(lastQuery);
                // encodeQuery returns null when encoding throws, and the site search is skipped in
                // that case.
                if (encoded != null) {
                    SiteService.getInstance(getAppServices()).searchSites(location, encoded, PrinterListFragment.this);
                }
            }
        } else {
            setRefreshing(false);
        }
    }

    /**
     * In private mode the live fetch and the cache lookup both report to this fragment, so their
     * batches merge through applyDevices. Public mode asks only for nearby sites. A null location
     * only logs.
     */
    private void fetchPrintersNear(Location location) {
        if (location != null) {
            if (privateMode) {
                PrinterLocationFetcher locationFetcher = new PrinterLocationFetcher(getAppServices().getApiClient(),
                        getUserSession());
                locationFetcher.fetchPrinters(location, MAX_RESULTS, false, this);
                PrinterCacheManager cacheManager = new PrinterCacheManager(getAppServices().getApiClient(),
                        AppContainer.getInstance().getCacheDbHelper());
                cacheManager.getPrintersInRange(location, MAX_RESULTS, false, this);
            } else {
                SiteService.getInstance(getAppServices()).fetchNearbySites(location, MAX_RESULTS, false, this);
            }
        } else {
            Log.e(TAG, "Location not available in get-printers");
        }
    }

    /**
     * Also drops the reference, so a later call does nothing until a new snackbar is made.
     */
    private void dismissSnackbar() {
        if (snackBar != null && snackBar.isShown()) {
            snackBar.dismiss();
            snackBar = null;
        }
    }

    /**
     * Form-encodes the text for the site search in UTF-8, for example "main st" becomes "main+st".
     * Any exception is logged and null is returned.
     */
    private String encodeQuery(String query){
        String encodedQuery = null;
        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        }catch (Exception e) {
            Log.e(TAG, "encodeString: ", e);
        }
        return encodedQuery;
    }

    /**
     * Does nothing while requests are pending. Otherwise it hides the keyboard, warns on empty
     * text, and geocodes only a new query or when updateLocation is set. Example: with lastQuery
     * "lab", typing "lab" again is skipped, while a swipe refresh passes true and geocodes again.
     */
    private void searchByText(final boolean updateLocation) {
        if(pendingTasks == 0) {
            try {
                if (getView() != null) {
                    AppUtils2.hideKeyboard(requireActivity(), getView());
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
            String query = this.getSearchQuery();
            if (query.isEmpty()) {
                try {
                    SnackbarHelper.showShortResourceSnackbar(requireActivity(),
                            R.string.SDE_ENTER_TEXT_SEARCH1);
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                if (!query.equals(lastQuery) || updateLocation) {
                    setRefreshing(true);
                    // Stored before geocoding because onGeoCodedAddressFetched reads it for the
                    // text search.
                    lastQuery = query;
                    try {
                        GeocodeTask t = new GeocodeTask(new Geocoder(requireActivity(),
                                Locale.getDefault()), query, PrinterListFragment.this);
                        t.run();
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "Activity is NULL", e);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the flag lets the next onResume run refreshState again.
        if ((visibleOnScreen && this.getUserVisibleHint())) {
            visibleOnScreen = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes only when moving from hidden to visible while the hint marks the fragment as
        // user-visible.
        if(!visibleOnScreen && this.getUserVisibleHint()) {
            visibleOnScreen = true;
            refreshState();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Handles visibility changes from a pager while the fragment stays resumed. Changes before
        // resume are left to onResume.
        if (this.isResumed() && visibleOnScreen != isVisibleToUser) {
            visibleOnScreen = isVisibleToUser;
            if (isVisibleToUser) {
                refreshState();
            }
        }
    }

    @Override
    public void hideSnackbar() {
        dismissSnackbar();
    }

    @Override
    public void onDestroy() {
        // Removing the poller stops a queued reload from running after destroy.
        handler.removeCallbacks(refreshPoller);
        if(locationUtils != null) {
            locationUtils.stopLocationUpdates();
        }
        try {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(deviceUpdateReceiver);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Context is NULL", e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the printer list hide the keyboard and are consumed; other views are not.
        if (v.getId() == R.id.cloud_printer_list) {
            try {
                AppUtils2.hideKeyboard(requireActivity().getParent(), v);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onTaskStart() {
        // Example: two starts raise the count to 2. The first finish leaves 1 and the spinner
        // stays on, and the second finish reaches 0 and turns it off.
        setRefreshing(true);
        pendingTasks++;
    }

    @Override
    public void onTaskFinish() {
        pendingTasks--;
        if(pendingTasks < 1) {
            setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the flag is forced false, so onResume runs refreshState again.
        if (savedInstanceState != null) {
            visibleOnScreen = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.cloud_printers, container, false);

    }
    /**
     * Notified when location permission is granted from this fragment's request.
     */
    public interface PermissionListener {
        void permissionGranted();
    }

    /**
     * Implemented by the host, as onAttach enforces, and called at the end of onViewCreated.
     */
    public interface ViewCreatedListener {
        void onViewCreated();
    }
    /**
     * Sections implementing this receive the submitted search text to filter their own rows.
     */
    public interface SearchFilterListener {
        void filter(final String filter);
    }
}
