/*
 * Shows the user's favorite printers as sections in a RecyclerView and keeps the selected default
 * printer in step with the cloud user record. On resume it restores the selected printer, then
 * clears the workplace, public and local sections and reloads them from the printer cache, the
 * public site client and the local device store. Each loader hands its list to an apply method,
 * which re-adds the section when the list is non-empty and tries to restore the last printer from
 * that list. A local broadcast receiver, registered in onStart, patches single sections when a
 * default-printer change is broadcast. QR and NFC identification results add a favorite, then
 * either finish the host activity in select-device mode or show a snackbar.
 */
package com.cymelia.mobileprint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.identifyPrinter.QRCodeScanActivity;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.site.Site;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

import controls.JobInfo4NoDefaultPrinterMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements many listener interfaces so it can pass itself as the callback to the printer cache
 * manager, the site client, the adapter and the sections. Several of these callbacks are
 * intentionally empty.
 */
public final class FavoritesFragment extends BaseFragment
        implements CachedPrintersCallback, DeviceCallListener, DeviceListener, DeviceListAdapter.DeviceListener, SiteActionListener, FavoritePrinterListener, SiteSelectionListener, RefreshListener, LocalFavoriteListener, SectionHolder.SectionListener, PermissionCallback {

    /**
     * Recreated by every initViews call while the section objects below are kept, so sections
     * survive view recreation and are re-added to each new adapter.
     */
    private FavoritesAdapter adapter;
    /**
     * Read from the host intent in onViewCreated before initViews, because the adapter receives it
     * at construction. When true, a chosen printer finishes the host activity with a result
     * instead of only updating the selected section.
     */
    private boolean selectDeviceMode;
    private RecyclerView recyclerView;
    /**
     * Empty-state panel; adapterObserver shows it in place of recyclerView when the sections hold
     * no items at all.
     */
    private NestedScrollView informationView;
    /**
     * Section id 0. It is created once and always added in initViews, so it is the only section
     * guaranteed to exist after the first view creation.
     */
    private SelectedPrinterSection selectedPrinterSection;
    private PullPrintSection pullPrintSection;
    /**
     * Section id 1. Created only when a cloud user is logged in during initViews, so it can be
     * null, and most code that touches it checks for null first.
     */
    private WorkplaceFavoritesSection workplaceFavoritesSection;
    /**
     * Section id 5, created under the same cloud-user condition as the workplace section.
     */
    private PublicFavoritesSection publicFavoritesSection;
    /**
     * Section id 3, created only when the application reports isCloudPrintingAllowed; otherwise it
     * stays null and local results are not shown.
     */
    private LocalFavoritesSection displayLocalFavoriteSection;
    /**
     * Replaced on each loadPublicPrintSites call when public print is enabled.
     * onSiteDetailsRetrieved dereferences it, so it relies on an earlier load having created it.
     */
    private PublicPrintSiteClient siteService;
    /**
     * Set in onDestroy and checked by the service callbacks so results that arrive late are
     * dropped; volatile makes that write visible to any thread that reads the flag.
     */
    private volatile boolean destroyed = false;
    /**
     * Either the store's list object itself or, with sslOnly, a filtered list owned by the
     * fragment; replaceLocalDevice edits it in place.
     */
    private List localDevices;
    /**
     * Loaded from the "settings" preferences key "ssl_only"; when true, setLocalDevices keeps only
     * devices that AppUtils2 reports as secure services.
     */
    private boolean sslOnly;

    // Number of running service calls; the progress indicator is shown while it is above zero.
    private final AtomicInteger taskCount = new AtomicInteger(0);
    /**
     * Registered on the adapter in onViewCreated. Full changes, inserts and removals re-run the
     * empty check; item updates and moves leave the visibility as it is.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver =
            new RecyclerView.AdapterDataObserver() {
                private void updateEmptyState() {

                    // Sums the counts of all sections, including the selected-printer section. For
                    // example, a selected printer with 1 item and empty favorites gives a count of
                    // 1, so the list stays visible and the panel stays hidden.
                    int count = 0;
                    for (int i = 0; i < FavoritesFragment.this.adapter.getSectionCount(); i++) {

                        count += FavoritesFragment.this.adapter.getSection(i).getCount();
                    }

                    if (count == 0) {

                        FavoritesFragment.this.informationView.setVisibility(View.VISIBLE);
                        FavoritesFragment.this.recyclerView.setVisibility(View.GONE);
                    } else {

                        FavoritesFragment.this.informationView.setVisibility(View.GONE);
                        FavoritesFragment.this.recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onChanged() {

                    super.onChanged();
                    updateEmptyState();
                }

                @Override
                public void onItemRangeInserted(int i, int i2) {

                    super.onItemRangeInserted(i, i2);
                    updateEmptyState();
                }

                @Override
                public void onItemRangeRemoved(int i, int i2) {

                    super.onItemRangeRemoved(i, i2);
                    updateEmptyState();
                }
            };
    /**
     * Handed to the adapter so sections can report that they gained or lost content. Only ids 3
     * (local) and 1 (workplace) are handled: true adds the section, false removes it. Every other
     * id, and the id-less overload, is ignored.
     */
    private final DirectPrintSection.SectionUpdateListener sectionListener =
            new DirectPrintSection.SectionUpdateListener() {
                @Override
                public void onSectionUpdate(boolean z) {}

                @Override
                public void onSectionUpdate(int i, boolean z) {

                    if (i == 3 || i == 1) {

                        if (z) {
                            addSection(i);
                        } else {
                            removeSection(i);
                        }
                    }
                }
            };
    /**
     * Handles DEFAULT_PRINTER_ACTION broadcasts only once the adapter exists. The "device_extra"
     * payload is routed by its runtime type to the matching section, where it is added or updated
     * when its favorite flag is set and removed otherwise.
     */
    private final BroadcastReceiver favoritesReceiver =
            new MAMBroadcastReceiver() {
                @Override
                public void onMAMReceive(Context context, Intent intent) {

                    if (intent
                            .getAction()
                            .equalsIgnoreCase(DefaultPrinterManager.DEFAULT_PRINTER_ACTION)
                            && FavoritesFragment.this.adapter != null) {

                        String.format(
                                "FavoritesTab broadcast event: hasDevice: %s, is it null? %s ",
                                Boolean.valueOf(intent.hasExtra("device_extra")),
                                Boolean.valueOf(
                                        intent.getExtras().getSerializable("device_extra")
                                                == null));
                        // The types are tested in the order LocalDevice, Device, Site, so an
                        // object that matches an earlier type takes that branch and skips the
                        // later ones.
                        if (intent.getExtras().getSerializable("device_extra")
                                instanceof LocalDevice) {

                            LocalDevice localDevice =
                                    (LocalDevice)
                                            intent.getExtras()
                                                    .getSerializable("device_extra");
                            if (FavoritesFragment.this.displayLocalFavoriteSection != null
                                    && localDevice != null) {

                                // A local device that is favorite is added and the adapter is told
                                // through updateSection. A non-favorite device is only removed
                                // from the section.
                                if (localDevice.isFavorite()) {

                                    FavoritesFragment.this.displayLocalFavoriteSection.addDevice(
                                            localDevice);
                                    FavoritesFragment.this.adapter.updateSection(
                                            FavoritesFragment.this.displayLocalFavoriteSection);
                                } else {
                                    FavoritesFragment.this.displayLocalFavoriteSection.removeDevice(
                                            localDevice);
                                }
                            }
                        } else if (intent.getExtras().getSerializable("device_extra")
                                instanceof Device) {

                            Device device =
                                    (Device)
                                            intent.getExtras()
                                                    .getSerializable("device_extra");
                            if (FavoritesFragment.this.workplaceFavoritesSection != null
                                    && device != null) {

                                // The workplace section receives updateDevice rather than an add,
                                // so an already listed device is replaced with the broadcast copy.
                                if (device.isFavorite()) {
                                    FavoritesFragment.this.workplaceFavoritesSection.updateDevice(
                                            device);
                                } else {
                                    FavoritesFragment.this.workplaceFavoritesSection.removeDevice(
                                            device);
                                }
                            }
                        } else if (intent.getExtras().getSerializable("device_extra")
                                instanceof Site) {

                            Site site =
                                    (Site)
                                            intent.getExtras()
                                                    .getSerializable("device_extra");
                            if (FavoritesFragment.this.publicFavoritesSection != null
                                    && site != null) {

                                if (site.isFavorite()) {
                                    FavoritesFragment.this.publicFavoritesSection.updateSite(site);
                                } else {
                                    FavoritesFragment.this.publicFavoritesSection.removeSite(site);
                                }
                            }
                        }
                        // Runs for every matching action broadcast, even when the extra matched
                        // none of the three types, so the selected section follows whatever
                        // default the cloud user now stores.
                        restoreSelectedPrinter();
                    }
                }
            };

    /**
     * Same order as onResume: restore the selected printer first, then clear and reload the
     * favorite sections.
     */
    public void onSelectionRefresh() {
        restoreSelectedPrinter();
        refreshAllSections();
    }

    @Override
    public void onSiteSelected(Site site) {
        try {
            AppLauncher.startDeviceDetails(requireActivity(), site);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Maps a section id to its section: 3 is local, both 1 and 4 are workplace, and 5 is public.
     * Any other id, for example 2, returns before the adapter is notified.
     */
    private void removeSection(int i) {
        if (i == 3) {
            this.adapter.removeSection(this.displayLocalFavoriteSection);
        } else if (i == 1) {
            this.adapter.removeSection(this.workplaceFavoritesSection);
        } else if (i == 4) {
            this.adapter.removeSection(this.workplaceFavoritesSection);
        } else if (i == 5) {
            this.adapter.removeSection(this.publicFavoritesSection);
        } else {
            return;
        }
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached from restoreLastPrinter when the freshly loaded list lacks the default id. For the
     * Device type, a cached device with that id is removed from favorites through the cache
     * manager, whose listener callbacks have no effect. For every type, the default is cleared
     * afterwards.
     */
    private void restoreDefaultDevice(CloudPrintUser cloudPrintUser) {
        DisplayableDevice.DeviceType lastPrinterType = cloudPrintUser.getLastPrinterType();
        String defaultPrinterId = cloudPrintUser.getDefaultPrinterId();
        // lastPrinterType is non-null here because restoreLastPrinter only calls this after
        // matching it against a non-null type constant.
        if (lastPrinterType.equals(DisplayableDevice.DeviceType.Device)) {
            Device deviceById =
                    PrinterCacheManager.getDeviceById2(AppContainer.getInstance().getCacheDbHelper(), defaultPrinterId);
            if (deviceById != null) {
                PrinterCacheManager printerCacheManager =
                        new PrinterCacheManager(
                                AppContainer.getInstance().getApplication().getRestService(),
                                AppContainer.getInstance().getCacheDbHelper());
                printerCacheManager.removeFromFavorites(
                        deviceById,
                        new FavoriteListener() {
                            @Override
                            public void onCallFailed(CallError serviceError) {

                                String.format(
                                        "onCallFailed(%s)",
                                        new Object[] {serviceError.getMessage()});
                            }

                            @Override
                            public void onFavoriteAdded(String str) {

                                String.format("onFavoriteAdded(%s)", new Object[] {str});
                            }

                            @Override
                            public void onFavoriteRemoved(String str) {

                                String.format("onFavoriteRemoved(%s)", new Object[] {str});
                            }

                            @Override
                            public void onTaskFinish() {}

                            @Override
                            public void onTaskStart() {}
                        },
                        true);
            }
        }
        clearDefaultPrinter();
    }

    /**
     * Stops when the fragment is detached. Without Wi-Fi it shows a snackbar but still loads the
     * stored devices, so saved local favorites remain visible offline.
     */
    private void loadLocalDevices() {

        if (getActivity() == null) {
            return;
        }

        try {
            if (!AppUtils2.isOnWifi(requireActivity())) {

                SnackbarHelper.showShortSnackbar(
                        requireActivity(),
                        getResources().getString(R.string.SDE_NO_WIFI_NETWORK));
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }

        // A null result from the store returns before applyLocalDevices, so restoreLastPrinter
        // does not run for the Local type on that pass and the local section stays cleared.
        ArrayList devices = new LocalDeviceStore(getSafeContext()).getDevices();
        if (devices == null) {
            return;
        }
        setLocalDevices(devices);
        applyLocalDevices(this.localDevices);
    }

    /**
     * Looks up the entry with the same device id and swaps in the new object at the same index,
     * keeping list order. A negative index leaves the list unchanged. The selected section is
     * refreshed only when the replaced device is the current default.
     */
    public void replaceLocalDevice(LocalDevice localDevice) {
        if (this.localDevices != null) {
            int indexOf =
                    this.localDevices.indexOf(
                            CollectionUtils.findFirst(
                                    this.localDevices,
                                    item -> isSameDevice(localDevice, (LocalDevice) item)));
            if (indexOf >= 0) {
                this.localDevices.remove(indexOf);
                this.localDevices.add(indexOf, localDevice);
                updateLocalDefault(localDevice);
            }
        }
    }

    /**
     * Compares device ids with equals on the second device's id, so that id must be non-null.
     */
    private static boolean isSameDevice(LocalDevice localDevice, LocalDevice localDevice2) {
        return localDevice2.getDeviceId().equals(localDevice.getDeviceId());
    }

    /**
     * Skipped after destroy and for users who are not cloud users, since the workplace section
     * exists only for cloud users. The fragment is passed as the listener for the favorite-printer
     * results.
     */
    private void loadCloudFavorites() {
        if (this.destroyed || !isCloudUserLoggedIn()) {
            return;
        }
        PrinterCacheManager printerCacheManager =
                new PrinterCacheManager(
                        AppContainer.getInstance().getApplication().getRestService(),
                        AppContainer.getInstance().getCacheDbHelper());
        printerCacheManager.getFavoritePrinters(this, true);
    }

    private boolean isCloudUserLoggedIn() {
        return AppContainer.getInstance()
                .getCloudUser()
                .isCloudUser();
    }

    private void loadPublicPrintSites() {
        if (this.destroyed) {
            return;
        }
        // A new site client is built on every call; the fragment receives the loaded sites as
        // their listener.
        if (AppContainer.getInstance()
                .getCloudUser()
                .isPublicPrintEnabled()) {
            this.siteService =
                    PublicPrintSiteClient.create(
                            AppContainer.getInstance().getApplication());
            this.siteService.loadPublicSites(this, true);
        }
    }

    /**
     * Clears and detaches the local, workplace and public sections first, so stale rows disappear
     * before the loads start. Each section returns only when its loader delivers a non-empty list.
     * The selected-printer and pull-print sections are left untouched.
     */
    private void refreshAllSections() {
        clearAndRemoveSection(3);
        clearAndRemoveSection(1);
        clearAndRemoveSection(5);
        loadCloudFavorites();
        loadPublicPrintSites();
        loadLocalDevices();
    }

    /**
     * Copies the list so later edits to localDevices do not reach the section. restoreLastPrinter
     * runs even for a null or empty list. For example, with last type Local and no devices,
     * findDefaultDevice returns null, restoreDefaultDevice skips the Device branch, and the
     * default is cleared.
     */
    private void applyLocalDevices(List list) {
        if (list != null && !list.isEmpty() && this.displayLocalFavoriteSection != null) {
            this.displayLocalFavoriteSection.setDevices(new ArrayList(list));
            this.adapter.addSection(this.displayLocalFavoriteSection);
        }
        restoreLastPrinter(list, DisplayableDevice.DeviceType.Local);
    }

    /**
     * Clears the section before setting the copied list so items from the previous load do not
     * stay. The last-printer check runs for the PublicPrintSite type even when the list is empty.
     */
    private void applyPublicSites(List list) {
        if (list != null && !list.isEmpty() && this.publicFavoritesSection != null) {
            this.publicFavoritesSection.clear();
            ArrayList arrayList = new ArrayList(list);
            this.publicFavoritesSection.setDevices(arrayList);
            this.adapter.addSection(this.publicFavoritesSection);
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        restoreLastPrinter(list, DisplayableDevice.DeviceType.PublicPrintSite);
    }

    /**
     * Same pattern as applyPublicSites for workplace devices; with last type Device and the
     * default missing from a non-null list, restoreDefaultDevice unfavorites the cached device and
     * clears the default.
     */
    private void applyWorkplaceDevices(List list) {
        if (list != null && !list.isEmpty() && this.workplaceFavoritesSection != null) {
            this.workplaceFavoritesSection.clear();
            ArrayList arrayList = new ArrayList(list);
            this.workplaceFavoritesSection.setDevices(arrayList);
            this.adapter.addSection(this.workplaceFavoritesSection);
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        restoreLastPrinter(list, DisplayableDevice.DeviceType.Device);
    }

    /**
     * Requires a cloud user with both a default id and a device name; if any of these is missing,
     * the default is cleared. Otherwise the device is read from the cache by id and shown under
     * section id 1.
     */
    private void restoreSavedDevice(CloudPrintUser cloudPrintUser) {
        if (!cloudPrintUser.isCloudUser()
                || cloudPrintUser.getDefaultPrinterId() == null
                || cloudPrintUser.getDeviceName() == null) {
            clearDefaultPrinter();
            return;
        }
        Device deviceById =
                PrinterCacheManager.getDeviceById2(AppContainer.getInstance().getCacheDbHelper(), cloudPrintUser.getDefaultPrinterId());
        this.selectedPrinterSection.updateDevices(deviceById, 1);
        saveDefault(deviceById);
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the shared information panel that adapterObserver shows when every section is empty.
     */
    private void setEmptyState(View view) {
        ((TextView) view.findViewById(R.id.info_title)).setText(R.string.SDE_NO_FAVORITE_PRINTERS1);
        ((TextView) view.findViewById(R.id.info_message)).setText(R.string.SDE_TAP_ONE_OTHER);
        ((ImageView) view.findViewById(R.id.info_icon)).setImageResource(R.drawable.xglyph_mfd);
    }

    /**
     * Looks up the default id in the local device store. It applies the device only when the
     * application reports isCloudPrintingAllowed, the same check that decides whether the local
     * section exists. Otherwise it clears the default.
     */
    private void restoreLocalDefault(CloudPrintUser cloudPrintUser) {
        LocalDevice findLocalDevice =
                LocalDeviceStore.findLocalDevice(
                        getSafeContext(), cloudPrintUser.getDefaultPrinterId());
        if (findLocalDevice != null
                && AppContainer.getInstance().getApplication().isCloudPrintingAllowed()) {
            saveDefault(findLocalDevice);
            this.selectedPrinterSection.updateDevices(findLocalDevice, 3);
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        clearDefaultPrinter();
    }

    /**
     * Builds a vertical, non-reversed list and a fresh adapter. The selected-printer and
     * pull-print sections are added at once. The workplace, public and local sections are only
     * created here; the loaders add them when they have items.
     */
    private void initViews(View view) {
        this.informationView = (NestedScrollView) view.findViewById(R.id.information_view);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.fav_recycler_view);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(requireContext(), 1, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter =
                new FavoritesAdapter(
                        getString(R.string.SDE_REMOVE_FROM_FAVORITES),
                        true,
                        true,
                        this,
                        this,
                        this.selectDeviceMode,
                        this.sectionListener);
        setEmptyState(view);
        if (this.selectedPrinterSection == null) {
            this.selectedPrinterSection =
                    new SelectedPrinterSection(
                            getString(R.string.SDE_SELECTED_PRINTER),
                            0);
        }
        this.adapter.addSection(this.selectedPrinterSection);
        // Runs after selectedPrinterSection exists and has been added, because every restore path
        // writes into that section.
        restoreSelectedPrinter();

        // Pull-print, workplace and public sections are tied to a logged-in cloud user; for other
        // users they remain null unless an earlier initViews created them.
        if (isCloudUserLoggedIn()) {
            if (this.pullPrintSection == null) {
                this.pullPrintSection =
                        new PullPrintSection(
                                getString(R.string.SDE_PULL_PRINTING),
                                2);
            }
            this.adapter.addSection(this.pullPrintSection);
            if (this.workplaceFavoritesSection == null) {
                this.workplaceFavoritesSection =
                        new WorkplaceFavoritesSection(
                                getString(R.string.SDE_WORKPLACE_FAVORITES),
                                1);
            }
            if (this.publicFavoritesSection == null) {
                this.publicFavoritesSection =
                        new PublicFavoritesSection(
                                getString(R.string.SDE_PUBLIC_FAVORITES),
                                5);
            }
        }
        if (this.displayLocalFavoriteSection == null) {
            if (AppContainer.getInstance()
                    .getApplication()
                    .isCloudPrintingAllowed()) {
                Log.i(TAG, "Supports Local Print");
                this.displayLocalFavoriteSection =
                        new LocalFavoritesSection(
                                getString(R.string.SDE_LOCAL_FAVORITES),
                                3);
            } else {
                Log.i(TAG, "Local Print not supported");
            }
        }
        // The adapter is attached last, after its initial sections are in place.
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * For a cloud user it installs a new PullPrintDevice as both the selected entry (id 2) and the
     * stored default. It does nothing when the host is a SearchDevicesActivity with an uploaded
     * document. Non-cloud users have the default cleared.
     */
    private void restorePullPrintDefault(CloudPrintUser cloudPrintUser) {
        if (cloudPrintUser.isCloudUser()) {
            if (isAdded()
                    && getActivity() instanceof SearchDevicesActivity
                    && !getActivity().isFinishing()
                    && ((SearchDevicesActivity) getActivity()).isUploadedDoc()) {
                return;
            }
            PullPrintDevice pullPrintDevice = new PullPrintDevice();
            this.selectedPrinterSection.updateDevices(pullPrintDevice, 2);
            saveDefault(pullPrintDevice);
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        clearDefaultPrinter();
    }

    /**
     * Shows the not-found message with a clickable span that opens the local print getting-started
     * screen.
     */
    private void showPrinterNotFound() {
        try {
            new SpannableMessage(
                            getString(R.string.SDE_PRINTER_NOT_FOUND7),
                            getString(R.string.SDE_TROUBLESHOOTING_LOCAL_PRINT))
                    .show(
                            requireActivity(),
                            new ClickableSpan() {
                                @Override
                                public void onClick(View view) {

                                    AppLauncher.showGettingStartedType3(
                                            FavoritesFragment.this.requireActivity());
                                }
                            });
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity/Context is NULL", e);
        }
    }

    /**
     * Launched with request code 114. onActivityResult passes an OK result that carries
     * "selected_device_id" straight through to the host activity.
     */
    private void openSiteDetails(PrinterDetails publicSiteInfo) {
        try {
            Intent intent =
                    new Intent(requireActivity(), SiteDetailsActivity.class);
            intent.putExtra("public_site", publicSiteInfo);
            intent.putExtra("select_device_mode", this.selectDeviceMode);
            startActivityForResult(intent, 114);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Adds the section for the id when it has items and removes it when it is empty. The section
     * for the given id must already exist, since its count is read without a null check.
     */
    private void updateSectionVisibility(int i) {
        if (i == 3) {
            if (this.displayLocalFavoriteSection.getCount() == 0) {
                removeSection(3);
            } else {
                addSection(3);
            }
        } else if (i == 1) {
            if (this.workplaceFavoritesSection.getCount() == 0) {
                removeSection(1);
            } else {
                addSection(1);
            }
        } else if (i == 5) {
            if (this.publicFavoritesSection.getCount() == 0) {
                removeSection(5);
            } else {
                addSection(5);
            }
        }
    }

    /**
     * Empties the selected section and removes the stored default only when one is set; the
     * adapter is then refreshed.
     */
    private void clearDefaultPrinter() {
        this.selectedPrinterSection.updateDevices(null, 0);
        CloudPrintUser cloudUser = AppContainer.getInstance().getCloudUser();
        if (cloudUser.getDefaultPrinterId() != null) {
            cloudUser.removeDefault();
        }
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when the list's type equals the user's last printer type. A matching device goes
     * into the selected section under the id for its type: Local 3, PullPrint 2, PublicPrintSite
     * 5, anything else 1. It is then saved as the default. No match falls back to
     * restoreDefaultDevice.
     */
    private void restoreLastPrinter(List list, DisplayableDevice.DeviceType deviceType) {
        CloudPrintUser cloudUser = AppContainer.getInstance().getCloudUser();
        if (deviceType == cloudUser.getLastPrinterType()) {
            DisplayableDevice findDefaultDevice = findDefaultDevice(list, cloudUser);
            if (findDefaultDevice == null) {
                restoreDefaultDevice(cloudUser);
                return;
            }
            if (deviceType == DisplayableDevice.DeviceType.Local) {
                this.selectedPrinterSection.updateDevices(findDefaultDevice, 3);
            } else if (deviceType == DisplayableDevice.DeviceType.PullPrint) {
                this.selectedPrinterSection.updateDevices(findDefaultDevice, 2);
            } else if (deviceType == DisplayableDevice.DeviceType.PublicPrintSite) {
                this.selectedPrinterSection.updateDevices(findDefaultDevice, 5);
            } else {
                this.selectedPrinterSection.updateDevices(findDefaultDevice, 1);
            }
            saveDefault(findDefaultDevice);
        }
    }

    /**
     * Linear scan in which a later match overwrites an earlier one, so the last element with the
     * default id wins. A null list, a null default id or no match returns null. Each element must
     * have a non-null device id because equals is called on it.
     */
    public DisplayableDevice findDefaultDevice(List list, CloudPrintUser cloudPrintUser) {
        DisplayableDevice displayableDevice = null;
        if (list != null) {
            for (DisplayableDevice displayableDevice2 : (List<DisplayableDevice>) list) {
                if (displayableDevice2
                        .getDeviceId()
                        .equals(cloudPrintUser.getDefaultPrinterId())) {
                    displayableDevice = displayableDevice2;
                }
            }
        }
        return displayableDevice;
    }

    /**
     * Updates the selected section only when the given local device is the stored default, so
     * replacing a non-default device leaves the selection alone.
     */
    private void updateLocalDefault(LocalDevice localDevice) {
        if (localDevice != null
                && localDevice
                        .getDeviceId()
                        .equals(
                                AppContainer.getInstance()
                                        .getCloudUser()
                                        .getDefaultPrinterId())) {
            this.selectedPrinterSection.updateDevices(localDevice, 3);
        }
    }

    /**
     * Dispatches on the stored last printer type. A null type clears the default. XPRSite only
     * logs and leaves the section unchanged. Every type not listed, including Device and
     * PublicPrintSite, goes through restoreSavedDevice.
     */
    private void restoreSelectedPrinter() {
        CloudPrintUser cloudUser = AppContainer.getInstance().getCloudUser();
        if (cloudUser.getLastPrinterType() == null) {
            clearDefaultPrinter();
            return;
        }
        switch (cloudUser.getLastPrinterType()) {
            case PullPrint:
                restorePullPrintDefault(cloudUser);
                break;
            case Local:
                restoreLocalDefault(cloudUser);
                break;
            case XPRSite:
                Log.i(
                        TAG,
                        "updateSelectedPrinter: invalid printer - use"
                                + " setPublicSite()");
                break;
            default:
                restoreSavedDevice(cloudUser);
                break;
        }
    }

    /**
     * The cloud user record is the single store of the default printer that every restore path
     * reads back.
     */
    private void saveDefault(DisplayableDevice displayableDevice) {
        AppContainer.getInstance()
                .getCloudUser()
                .setDefault(displayableDevice);
    }

    private void setDefaultLocalFavorite(LocalDevice localDevice) {
        DefaultPrinterManager.setDefaultLocalDevice(localDevice);
    }

    /**
     * Mirror of removeSection: ids 1 and 4 both add the workplace section, and unknown ids return
     * without notifying.
     */
    private void addSection(int i) {
        if (i == 3) {
            this.adapter.addSection(this.displayLocalFavoriteSection);
        } else if (i == 1) {
            this.adapter.addSection(this.workplaceFavoritesSection);
        } else if (i == 4) {
            this.adapter.addSection(this.workplaceFavoritesSection);
        } else if (i == 5) {
            this.adapter.addSection(this.publicFavoritesSection);
        } else {
            return;
        }
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears a section's items before detaching it, so a later re-add starts empty. A null section
     * is skipped, which is the normal case for users without those sections. Ids other than 3, 1
     * and 5 are ignored.
     */
    private void clearAndRemoveSection(int i) {
        if (i == 3) {
            LocalFavoritesSection localFavoritesSection = this.displayLocalFavoriteSection;
            if (localFavoritesSection != null) {
                localFavoritesSection.clear();

                this.adapter.removeSection(this.displayLocalFavoriteSection);
                RecyclerView.Adapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (i == 1) {
            WorkplaceFavoritesSection workplaceFavoritesSection =
                    this.workplaceFavoritesSection;
            if (workplaceFavoritesSection != null) {
                workplaceFavoritesSection.clear();

                this.adapter.removeSection(this.workplaceFavoritesSection);
                RecyclerView.Adapter adapter2 = this.adapter;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
            }
        } else if (i == 5) {
            PublicFavoritesSection publicFavoritesSection = this.publicFavoritesSection;
            if (publicFavoritesSection != null) {
                publicFavoritesSection.clear();
                this.adapter.removeSection(this.publicFavoritesSection);
                RecyclerView.Adapter adapter3 = this.adapter;
                if (adapter3 != null) {
                    adapter3.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Cached results do not touch taskCount, unlike fetched results, because they are not counted
     * as a running service call.
     */
    public void applyCachedPrinters(List list) {
        String.format("onCachedPrintersRetrieved(list size: %s)", Integer.valueOf(list.size()));
        if (!this.destroyed) {
            applyWorkplaceDevices(list);
        }
    }

    /**
     * Decrements the task counter before the destroyed check, so the counter stays balanced even
     * when the result is dropped.
     */
    public void applyFetchedPrinters(List list) {
        onTaskFinish();
        if (!this.destroyed) {
            applyWorkplaceDevices(list);
        }
    }

    @Override
    public void onCallback(Object obj) {
        applyFetchedPrinters((List) obj);
    }

    @Override
    public void onCachedPrintersRetrieved(Object obj) {
        applyCachedPrinters((List) obj);
    }

    /**
     * When the host shows an uploaded document, it refuses with a snackbar and keeps the activity
     * open. Otherwise it returns RESULT_OK with the device id and the type's ordinal, so the
     * receiver depends on the enum's declaration order.
     */
    private void returnSelectedDevice(String str, DisplayableDevice.DeviceType deviceType) {
        try {
            Activity requireActivity = requireActivity();
            if ((requireActivity instanceof SearchDevicesActivity)
                    && ((SearchDevicesActivity) requireActivity).isUploadedDoc()) {

                try {
                    SnackbarHelper.showShortFormattedSnackbar(
                            requireActivity(), R.string.SDE_PLEASE_SELECT_PRINTER1);
                    return;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is NULL", e);
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("selected_device_id", str);
            intent.putExtra("_printer_type", deviceType.ordinal());
            requireActivity.setResult(-1, intent);
            requireActivity.finish();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * A failed call still ends a task, so the progress indicator can go away.
     */
    @Override
    public void onCallFailed(CallError serviceError) {
        onTaskFinish();
    }

    /**
     * Shows progress only on the 0 to 1 transition. For example, two starts followed by one finish
     * leave the count at 1, and the indicator stays up.
     */
    @Override
    public void onTaskStart() {

        if (this.taskCount.get() == 0) {
            showProgress();
        }
        this.taskCount.incrementAndGet();
    }

    /**
     * Hides progress once the last running call has finished and the count returns to 0.
     */
    @Override
    public void onTaskFinish() {

        this.taskCount.decrementAndGet();
        if (this.taskCount.get() == 0) {
            hideProgress();
        }
    }

    /**
     * With sslOnly it fills the fragment's own list with the secure devices. Otherwise the field
     * takes the passed list object itself, so the cleared old list is discarded.
     */
    private void setLocalDevices(List list) {
        if (this.localDevices == null) {
            this.localDevices = new ArrayList();
        } else {
            this.localDevices.clear();
        }
        if (this.sslOnly) {
            for (Object obj : list) {
                LocalDevice localDevice = (LocalDevice) obj;
                if (AppUtils2.isSecureService(
                        localDevice.getServiceName(), localDevice.getPort())) {

                    this.localDevices.add(localDevice);
                }
            }
            return;
        }
        this.localDevices = list;
    }

    /**
     * The mode flag and sslOnly are read before initViews because the adapter takes
     * selectDeviceMode at construction, and later local loads filter on sslOnly.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {

        super.onViewCreated(view, bundle);

        AppContainer.getInstance()
                .getApplication()
                .trackEvent("screen_favorites_printers", getActivity().getLocalClassName());

        try {
            FragmentActivity requireActivity = requireActivity();
            this.selectDeviceMode =
                    requireActivity.getIntent().getBooleanExtra("select_device_mode", false);
            SharedPreferences sharedPreferences =
                    requireActivity.getSharedPreferences("settings", 0);
            if (sharedPreferences != null) {
                this.sslOnly = sharedPreferences.getBoolean("ssl_only", false);
            }
            initViews(view);

            JobInfo4NoDefaultPrinterMode jobInfo4NoDefaultPrinterMode =
                    (JobInfo4NoDefaultPrinterMode) view.findViewById(R.id.job_infoCell);
            // The job panel is shown either when no default is stored and the screen is in
            // select-device mode, or when the default id equals the fixed id string and the host
            // is a SearchDevicesActivity with an uploaded document.
            if ((AppContainer.getInstance().getCloudUser().getDefaultPrinterId() == null
                            && this.selectDeviceMode)
                    || (AppContainer.getInstance().getCloudUser().getDefaultPrinterId() != null
                            && AppContainer.getInstance()
                                    .getCloudUser()
                                    .getDefaultPrinterId()
                                    .equals("74ceb443-75ae-530d-c240-115d56ae0e8c")
                            && (requireActivity instanceof SearchDevicesActivity)
                            && ((SearchDevicesActivity) requireActivity).isUploadedDoc())) {
                jobInfo4NoDefaultPrinterMode.setVisibility(View.VISIBLE);
                jobInfo4NoDefaultPrinterMode.bindJobs((AppCompatActivity) requireActivity, this);
            } else {
                jobInfo4NoDefaultPrinterMode.setVisibility(View.GONE);
            }
            // Registered after initViews has created the adapter. The following notify fires
            // onChanged at once, so the empty panel or list is shown from the start.
            this.adapter.registerAdapterDataObserver(this.adapterObserver);
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Checks camera support, then starts the scanner with request code 110, which onActivityResult
     * routes to QR tracking and handleIdentifyResult. A failure to launch shows the no-barcode-app
     * snackbar instead.
     */
    private void startQrScan() {
        IllegalStateException e;
        try {
            if (!AppUtils2.checkCameraSupport(requireActivity())) {
                return;
            }
        } catch (IllegalStateException e2) {
            e = e2;
            Log.e(TAG, "Activity is NULL", e);
            return;
        }
        try {
            Intent intent =
                    new Intent(requireActivity(), QRCodeScanActivity.class);
            intent.putExtra(
                    "qr_code_type_arg",
                    1238);
            intent.addCategory("android.intent.category.DEFAULT");
            startActivityForResult(intent, 110);
            return;
        } catch (Exception e3) {
            try {
                SnackbarHelper.showLongResourceSnackbar(requireActivity(), R.string.SDE_NO_BARCODE_APP);
                return;
            } catch (IllegalStateException e4) {
                e = e4;
            }
        }
        Log.e(TAG, "Activity is NULL", e);
    }

    /**
     * The NFC item stays hidden on devices without NFC support.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.fav_frag_add_printer, menu);
        try {
            menu.findItem(R.id.menu_tap_nfc)
                    .setVisible(MobilePrintApplication.hasNfcSupport(requireContext()));
        } catch (IllegalStateException e) {
            Log.e(TAG, "Context is NULL", e);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        View inflate = layoutInflater.inflate(R.layout.fav_fragment, viewGroup, false);

        return inflate;
    }

    /**
     * Unregisters the receiver and marks the fragment destroyed so late service callbacks return
     * early.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(requireContext())
                    .unregisterReceiver(this.favoritesReceiver);
            this.destroyed = true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "Context is NULL", e);
        }
        super.onDestroy();
    }

    /**
     * Delegates to DefaultPrinterManager with this fragment as the listener, then redraws.
     */
    @Override
    public void onFavoritePrinterAdded(Device device) {
        if (this.destroyed) {
            return;
        }
        DefaultPrinterManager.setDefaultDevice(device, this);
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unfavorites through the manager, restores the selection in case the removed device was the
     * default, drops it from the workplace section, and hides that section when it becomes empty.
     */
    @Override
    public void onFavoritePrinterRemoved(Device device) {
        if (this.destroyed) {
            return;
        }
        DefaultPrinterManager.unfavoriteDevice(device, this);
        restoreSelectedPrinter();
        WorkplaceFavoritesSection workplaceFavoritesSection =
                this.workplaceFavoritesSection;
        if (workplaceFavoritesSection != null) {
            workplaceFavoritesSection.removeDevice(device);
        }
        updateSectionVisibility(1);
        try {
            SnackbarHelper.showShortFormattedSnackbar(
                    requireActivity(), R.string.SDE_DEVICEPCTREMOVED_FROM_FAVORITE, device.getName());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Same sequence for local devices; displayLocalFavoriteSection is used without a null check,
     * so local favorites must exist for this callback.
     */
    @Override
    public void onFavoriteLocalPrinterRemoved(LocalDevice localDevice) {
        DefaultPrinterManager.unfavoriteLocalDevice(localDevice);
        this.displayLocalFavoriteSection.removeDevice(localDevice);
        restoreSelectedPrinter();
        updateSectionVisibility(3);
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            SnackbarHelper.showShortFormattedSnackbar(
                    requireActivity(),
                    R.string.SDE_DEVICEPCTREMOVED_FROM_FAVORITE,
                    localDevice.getName());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * PublicPrintSiteDevice is tested first, so it takes the remote path even if it is also a Site. Other
     * types are ignored.
     */
    @Override
    public void onFavoriteSiteAdded(DisplayableDevice displayableDevice) {
        if (this.destroyed || displayableDevice == null) {
            return;
        }
        if (!(displayableDevice instanceof PublicPrintSiteDevice)) {
            if (displayableDevice instanceof Site) {
                DefaultPrinterManager.setDefaultSite((Site) displayableDevice, this);
                return;
            }
            return;
        }
        DefaultPrinterManager.setDefaultRemoteSite((PublicPrintSiteDevice) displayableDevice, this);
    }

    /**
     * Expects a Site, since the payload is cast before use; the public section is then updated and
     * hidden when empty.
     */
    @Override
    public void onFavoriteSiteRemoved(DisplayableDevice displayableDevice) {
        if (this.destroyed) {
            return;
        }
        DefaultPrinterManager.unfavoriteSite((Site) displayableDevice, this);
        restoreSelectedPrinter();
        PublicFavoritesSection publicFavoritesSection = this.publicFavoritesSection;
        if (publicFavoritesSection != null) {
            publicFavoritesSection.removeSite(displayableDevice);
        }
        updateSectionVisibility(5);
        try {
            SnackbarHelper.showShortFormattedSnackbar(
                    requireActivity(),
                    R.string.SDE_DEVICEPCTREMOVED_FROM_FAVORITE,
                    displayableDevice.getName());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Records the device as the default both through the manager and the cloud user, then rebuilds
     * the selected section from the stored default.
     */
    @Override
    public void onFavoriteLocalPrinterAdded(LocalDevice localDevice) {
        Log.e(
                "DISC_DEBUGG",
                String.format(
                        " %s -> onFavoriteLocalPrinterAdded( %s )",
                        FavoritesFragment.class.getSimpleName(), localDevice.getDeviceName()));
        setDefaultLocalFavorite(localDevice);
        saveDefault(localDevice);
        restoreSelectedPrinter();
    }

    @Override
    public void onFavoriteAdded(String str) {}

    @Override
    public void onFavoriteRemoved(String str) {}

    /**
     * Adds the site to favorites through siteService, then opens its details. The favorite-added
     * callback reloads every section.
     */
    @Override
    public void onSiteDetailsRetrieved(PublicPrintSiteDevice publicSite) {
        if (this.destroyed || publicSite == null) {
            return;
        }
        this.siteService.addFavoriteSite(
                publicSite.getSiteId(), publicSite.getSiteName(), this);
        openSiteDetails(publicSite.getSiteInfo());
    }

    @Override
    public void onSiteFavoriteAdded(String str) {
        refreshAllSections();
    }

    @Override
    public void onSiteFavoriteRemoved(String str) {}

    @Override
    public void onItemsLoaded(List list) {}

    /**
     * Applies the list that comes with a failed load to the public section, unless the fragment is
     * destroyed.
     */
    @Override
    public void onItemsFailed(List list) {
        if (this.destroyed) {
            return;
        }
        applyPublicSites(list);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Refuses the fixed id string with a snackbar when the host shows an uploaded document.
     * Otherwise it saves the default, then either returns it in select-device mode or shows it
     * under section id 2, and broadcasts the device.
     */
    @Override
    public void onUpdateBanner(DisplayableDevice displayableDevice) {
        if (displayableDevice == null) {
            return;
        }
        if (isAdded()
                && displayableDevice.getDeviceId().equals("74ceb443-75ae-530d-c240-115d56ae0e8c")
                && (getActivity() instanceof SearchDevicesActivity)
                && ((SearchDevicesActivity) getActivity()).isUploadedDoc()) {

            SnackbarHelper.showLongMessageSnackbar(
                    getActivity(), getString(R.string.SDE_PLEASE_SELECT_PRINTER1));
            return;
        }
        saveDefault(displayableDevice);
        if (this.selectDeviceMode) {
            returnSelectedDevice(displayableDevice.getDeviceId(), displayableDevice.getType());
        } else {
            this.selectedPrinterSection.updateDevices(
                    displayableDevice, 2);
        }
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            DefaultPrinterManager.broadcastDevice((PullPrintDevice) displayableDevice);
        }
    }

    /**
     * Keeps the progress indicator while the host is downloading; in every other case, including a
     * failed host check, progress is hidden.
     */
    @Override
    public void onRefreshRequested() {
        try {
            if (isAdded() && (requireActivity() instanceof SearchDevicesActivity)) {

                if (((SearchDevicesActivity) requireActivity()).isDownloading()) {
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Activity is NULL", e);
        }
        hideProgress();
    }

    /**
     * Any menu item first cancels the host's preview download. The QR item requests the camera
     * permission with request code 6 when it is denied; onRequestPermissionsResult then starts the
     * scan.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Log.e("FavoritesFragment", "onMenuItemClick: ");
        try {
            if (isAdded() && (requireActivity() instanceof SearchDevicesActivity)) {
                ((SearchDevicesActivity) requireActivity()).cancelPreviewDownload();
            }
        } catch (Exception e) {
            Log.e(TAG, "Activity is NULL", e);
        }
        if (menuItem.getItemId() == R.id.menu_scan_qr_code) {

            Log.i("FavoritesFragment", "Fav - QR Scan Devices");
            try {
                if (AppUtils2.checkCameraSupport(requireActivity())) {
                    if (PermissionHelper.isPermissionDenied(
                            requireActivity(), "android.permission.CAMERA")) {
                        requestPermissions(
                                new String[] {"android.permission.CAMERA"},
                                6);
                    } else {
                        startQrScan();
                    }
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        } else if (menuItem.getItemId() == R.id.menu_tap_nfc) {
            Log.i("FavoritesFragment", "Fav - Tap NFC");
            try {
                if (MobilePrintApplication.isNfcEnabled(requireContext())) {

                    MobilePrintApplication.startNfcActivity(requireActivity(), this);
                } else {
                    Log.e(TAG, "onOptionsItemSelected: NFC not enabled");
                    MobilePrintApplication.showNfcDialog(requireActivity());
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity/Context is NULL", e);
            }
        } else {
            Log.i(
                    "FavoritesFragment",
                    "Fav - Not handled MenuItem =" + menuItem.getTitle());
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrinterDetailsClick(DisplayableDevice displayableDevice) {
        try {
            AppLauncher.startDeviceDetails(requireActivity(), displayableDevice);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Returns the printer type number and the mode flag to the caller with RESULT_OK and closes
     * the host.
     */
    @Override
    public void onPrinterSelected(int i, boolean z) {

        try {
            Activity requireActivity = requireActivity();
            Intent intent = new Intent();
            intent.putExtra("_printer_type", i);
            intent.putExtra("select_device_mode", z);

            requireActivity.setResult(-1, intent);
            requireActivity.finish();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Request 110 is the QR scan and 111 is tracked as an NFC add; both go to
     * handleIdentifyResult. Request 114 forwards an OK site-details result that carries a device
     * id. Every other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {

        if (i != 110) {
            if (i == 111) {
                Analytics.trackAddPrinterUsingNfc(requireActivity(), isCloudUserLoggedIn());
                handleIdentifyResult(i2, i, intent);
            } else if (i != 114) {
                super.onActivityResult(i, i2, intent);
            } else if (i2 == -1 && intent.hasExtra("selected_device_id")) {
                try {
                    requireActivity().setResult(-1, intent);
                    requireActivity().finish();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is NULL", e);
                }
            }
        } else {
            Analytics.trackAddPrinterUsingQr(requireActivity(), isCloudUserLoggedIn());
            handleIdentifyResult(i2, i, intent);
        }
    }

    /**
     * Takes the result code first and the request code second, the reverse of onActivityResult.
     * RESULT_OK adds the identified device. RESULT_CANCELED with data maps the failure code to a
     * dialog and a message, and other result codes are ignored.
     */
    private void handleIdentifyResult(int i, int i2, Intent intent) {
        String str = null;
        if (i != -1) {
            if (i == 0 && intent != null) {
                int intExtra = intent.getIntExtra("IDENTIFY_PRINTER_FAILED", 0);
                // Codes 2004, 2006 and 1002 all show printer not found. An unlisted code shows
                // nothing and is tracked with a null message.
                if (intExtra == 2004 || intExtra == 2006 || intExtra == 1002) {
                    showPrinterNotFound();
                    str = getString(R.string.SDE_PRINTER_NOT_FOUND2);
                } else if (intExtra == 1005) {
                    CertificateErrorDialog.show(getActivity());
                    str = getString(R.string.SDE_CERTIFICATE_ERROR);
                } else if (intExtra == 2010) {
                    AuthSettings authSettings =
                            new AuthSettings(requireActivity());
                    String errorMessage =
                            ErrorMessageResolver.getErrorMessage(
                                    requireActivity(), authSettings, "requireQRPrintError");
                    String errorTitle =
                            ErrorMessageResolver.getErrorTitle(
                                    requireActivity(), authSettings);
                    DialogHelper.showErrorDialog(
                            requireActivity(),
                            errorTitle,
                            ErrorMessageResolver.getErrorMessage(
                                    requireActivity(), authSettings, errorMessage));
                    str = errorMessage;
                } else if (intExtra == 2011) {
                    AuthSettings authSettings =
                            new AuthSettings(requireActivity());
                    String errorMessage2 =
                            ErrorMessageResolver.getErrorMessage(
                                    requireActivity(), authSettings, "addPrinterWithoutLoginError");
                    String errorTitle2 =
                            ErrorMessageResolver.getErrorTitle(
                                    requireActivity(), authSettings);
                    DialogHelper.showErrorDialog(
                            requireActivity(),
                            errorTitle2,
                            ErrorMessageResolver.getErrorMessage(
                                    requireActivity(), authSettings, errorMessage2));
                    str = errorMessage2;
                } else if (intExtra == 2012) {
                    Log.i(TAG, "Fav - QR Code - Local print is disabled");
                    DialogHelper.showMessageDialog(
                            requireActivity(),
                            getString(R.string.SDE_FEATURE_EITHER_DISABLED),
                            getString(R.string.SDE_CLOSE_UC),
                            (dialogInterface, which) -> dismissDialog(dialogInterface, which));
                    str = getString(R.string.SDE_FEATURE_EITHER_DISABLED);
                }
                // The request code picks the analytics event: 110 is counted as a QR error and
                // anything else as an NFC error.
                if (i2 == 110) {
                    Analytics.trackAddPrinterUsingQrError(requireActivity(), isCloudUserLoggedIn(), str);
                } else {
                    Analytics.trackAddPrinterUsingNfcError(requireActivity(), isCloudUserLoggedIn(), str);
                }
            }
        } else {
            Serializable serializableExtra =
                    intent.getSerializableExtra("IDENTIFIED_DEVICE");
            // PublicPrintSiteDevice, LocalDevice and PullPrintDevice are tested before Device. Each therefore
            // takes its own path even if it is also a Device subtype. Any other payload, including
            // none, is reported as printer not found.
            if (serializableExtra instanceof PublicPrintSiteDevice) {
                addPublicSiteFavorite((PublicPrintSiteDevice) serializableExtra);
            } else if (serializableExtra instanceof LocalDevice) {
                addLocalFavorite((LocalDevice) serializableExtra);
            } else if (serializableExtra instanceof PullPrintDevice) {
                addPullPrintDevice((PullPrintDevice) serializableExtra);
            } else if (serializableExtra instanceof Device) {
                addDeviceFavorite((Device) serializableExtra);
            } else {
                showPrinterNotFound();
            }
        }
    }

    /**
     * Sets the local device as default through the manager. In select-device mode it finishes with
     * RESULT_OK and no data; otherwise it confirms with the device's IP address.
     */
    private void addLocalFavorite(LocalDevice localDevice) {
        DefaultPrinterManager.setDefaultLocalDevice(localDevice);
        try {
            Activity requireActivity = requireActivity();
            if (this.selectDeviceMode) {
                requireActivity.setResult(-1);
                requireActivity.finish();
            } else {
                SnackbarHelper.showLongFormattedSnackbar(
                        requireActivity,
                        R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST,
                        localDevice.getIpAddress());
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Same flow as addLocalFavorite for workplace devices, with the device name in the
     * confirmation.
     */
    private void addDeviceFavorite(Device device) {
        DefaultPrinterManager.setDefaultDevice(device, this);
        try {
            Activity requireActivity = requireActivity();
            if (this.selectDeviceMode) {
                requireActivity.setResult(-1);
                requireActivity.finish();
            } else {
                SnackbarHelper.showLongFormattedSnackbar(
                        requireActivity,
                        R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST,
                        device.getDeviceName());
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Unlike the other add paths, select-device mode returns the device id and type through
     * returnSelectedDevice, which can refuse while an uploaded document is shown.
     */
    private void addPullPrintDevice(PullPrintDevice pullPrintDevice) {
        saveDefault(pullPrintDevice);
        if (this.selectDeviceMode) {
            returnSelectedDevice(pullPrintDevice.getDeviceId(), pullPrintDevice.getType());
            return;
        }
        this.selectedPrinterSection.updateDevices(
                pullPrintDevice, 2);
        try {
            SnackbarHelper.showLongFormattedSnackbar(
                    requireActivity(),
                    R.string.SDE_DEVICE_PCTSET_DEFAULT,
                    getString(R.string.SDE_PULL_PRINTING));
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Same flow as addLocalFavorite for public sites, with the manager's remote-site call.
     */
    private void addPublicSiteFavorite(PublicPrintSiteDevice publicSite) {
        DefaultPrinterManager.setDefaultRemoteSite(publicSite, this);
        try {
            Activity requireActivity = requireActivity();
            if (this.selectDeviceMode) {
                requireActivity.setResult(-1);
                requireActivity.finish();
            } else {
                SnackbarHelper.showLongFormattedSnackbar(
                        requireActivity,
                        R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST,
                        publicSite.getDeviceName());
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Forwards the preview request to the host only when it is a SearchDevicesActivity.
     */
    @Override
    public void OnPrintPreviewClicked(List list, PrintJobActivity.PrintJobMode printJobMode) {
        try {
            if (isAdded() && (requireActivity() instanceof SearchDevicesActivity)) {

                ((SearchDevicesActivity) requireActivity())
                        .OnPrintPreviewClicked(list, printJobMode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Unregistering first keeps a repeated onStart from registering the same receiver
            // twice.
            LocalBroadcastManager.getInstance(requireContext())
                    .unregisterReceiver(this.favoritesReceiver);
            LocalBroadcastManager.getInstance(requireContext())
                    .registerReceiver(
                            this.favoritesReceiver,
                            new IntentFilter(DefaultPrinterManager.DEFAULT_PRINTER_ACTION));
        } catch (IllegalStateException e) {
            Log.e(TAG, "Context is NULL", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection is restored before the sections reload, so the selected row appears even
        // while the favorite lists are still loading.
        restoreSelectedPrinter();
        refreshAllSections();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i == 6) {
            // Grant result 0 is PERMISSION_GRANTED; a denial goes to PermissionHelper with the
            // request code.
            if (iArr.length > 0 && iArr[0] == 0) {
                startQrScan();
                return;
            }
            try {
                PermissionHelper.handlePermissionResult(requireActivity(), i);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        }
    }
}
