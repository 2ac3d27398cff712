/*
 * Shows devices and sites as a sectioned RecyclerView list and turns taps and overflow-menu
 * choices into listener calls. The `sectionType` field is set by `setItemsWithType` or
 * `setItemsWithOptions`. It chooses which `DeviceViewHolder` constructor builds each row and which
 * menu handler runs, so it must be set before rows are created. Plain taps instead dispatch on the
 * section number the holder reports. Favourite changes go to `favoriteListener` and everything
 * else to `deviceListener`, and local devices and sites also get their own flags or visibility
 * updated first.
 */
package com.cymelia.mobileprint;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.site.Site;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

import java.util.List;

public class DeviceListAdapter extends SectionAdapter implements
        ItemMenuListener, DeviceViewHolder.ViewHolderListener, OptionsMenuHelper.ItemClickListener {

    /**
     * `showFavoriteIcon` and `showMoreIcon` only reach holders outside sections 4 and 5, and
     * `useSiteLayout` only reaches holders inside them.
     */
    private boolean showFavoriteIcon = false;
    private boolean showMoreIcon = false;
    private boolean useSiteLayout = true;
    /**
     * A menu item whose title equals this string is treated as "remove favourite". In the device
     * and site handlers any other title means "add".
     */
    private final String removeFavouriteTitle;
    private final DeviceListener deviceListener;
    private final com.cymelia.mobileprint.DeviceListener favoriteListener;
    /**
     * When false, `notifyPrinterSelected` does nothing, so taps still update favourites but no
     * selection is reported.
     */
    private final boolean notifySelection;
    /**
     * Stays 0 until a setter runs, and 0 falls into the default branch of the menu switch, so menu
     * clicks are ignored until then.
     */
    private int sectionType;

    /**
     * The section passed on is the ordinal of the device's type enum, and scroll-to-top is always
     * requested.
     */
    private void notifyPrinterSelected(DisplayableDevice device) {
        if (notifySelection) {
            deviceListener.onPrinterSelected(device.getType().ordinal(), true);
        }
    }

    /**
     * Sets the flag before the default check, so unfavouriting the current default printer also
     * clears the user's default. Any exception is only logged, and if it is thrown while the user
     * is read, the flag is left unchanged.
     */
    private void setDeviceAsFavorite(LocalDevice device, boolean favorite) {
        try {
            CloudPrintUser currentUser = AppContainer.getInstance().getCurrentUser();
            device.setIsFavorite(favorite);

            if (!favorite &&
                    null != currentUser.getDefaultPrinterId() &&
                    device.getDeviceId().equals(currentUser.getDefaultPrinterId())) {
                currentUser.removeDefault();
            }
        } catch (Exception e) {
            Log.e("LOCAL_PRINT_ADP", "setDeviceAsFavorite: ", e);
        }
    }

    public DeviceListAdapter(String removeFavouriteTitle, com.cymelia.mobileprint.DeviceListener favoriteListener, DeviceListener deviceListener, boolean notifySelection) {
        this.removeFavouriteTitle = removeFavouriteTitle;
        this.favoriteListener = favoriteListener;
        this.deviceListener = deviceListener;
        this.notifySelection = notifySelection;
    }

    /**
     * The details branch casts `data` without an instanceof check. The favourite branch needs a
     * `Device` and a non-null `favoriteListener`, otherwise it does nothing.
     */
    private void handleDeviceMenu(MenuItem item, Object data) {
        if (item.getItemId() == R.id.menu_details) {
            deviceListener.onPrinterDetailsClick((DisplayableDevice) data);
        } else if (item.getItemId() == R.id.menu_add_remove_favourite && data instanceof Device) {
            if (favoriteListener != null) {
                Device printer = (Device) data;
                if (item.getTitle().equals(removeFavouriteTitle)) {
                    favoriteListener.onFavoritePrinterRemoved(printer);
                } else {
                    favoriteListener.onFavoritePrinterAdded(printer);
                }
            }
        }
    }

    /**
     * Only removal is handled for local devices: the flag and default are cleared first, then the
     * listener is told. An "add" title does nothing here.
     */
    private void handleLocalDeviceMenu(MenuItem item, Object data) {
        if (data instanceof LocalDevice) {
            LocalDevice device = (LocalDevice) data;
            if (item.getItemId() == R.id.menu_details) {
                deviceListener.onPrinterDetailsClick(device);
            } else if (item.getItemId() == R.id.menu_add_remove_favourite) {
                if (item.getTitle().equals(removeFavouriteTitle)) {
                    setDeviceAsFavorite(device, false);
                    if (favoriteListener != null) {
                        favoriteListener.onFavoriteLocalPrinterRemoved(device);
                    }
                }
            }
        }
    }

    /**
     * The site's visibility is changed before the listener is notified: hidden on remove, shown on
     * add.
     */
    private void handleSiteMenu(MenuItem item, Object data) {
        if (item.getItemId() == R.id.menu_details) {
            if (data instanceof DisplayableDevice) {
                deviceListener.onPrinterDetailsClick((DisplayableDevice) data);
            }
        } else if (item.getItemId() == R.id.menu_add_remove_favourite && data instanceof DisplayableDevice) {
            if (favoriteListener != null) {
                if (item.getTitle().equals(removeFavouriteTitle)) {
                    DisplayableDevice device = (DisplayableDevice) data;
                    device.getSiteInfo().setVisible(false);
                    favoriteListener.onFavoriteSiteRemoved(device);
                } else {
                    DisplayableDevice device = (DisplayableDevice) data;
                    device.getSiteInfo().setVisible(true);
                    favoriteListener.onFavoriteSiteAdded(device);
                }
            }
        }
    }

    @Override
    public void onSectionTitleChanged(String section) {
        // No Operation
    }

    /**
     * Dispatches on the adapter-wide `sectionType`, not on the row's section. Section 4 holds both
     * `Site` and device items, so it picks the handler by the item's class.
     */
    @Override
    public void onItemMenuClicked(MenuItem item, Object data) {
        switch (sectionType) {
            case 5:
                handleSiteMenu(item, data);
                break;
            case 1:
                handleDeviceMenu(item, data);
                break;
            case 4:
                if (data instanceof Site) {
                    handleSiteMenu(item, data);
                } else {
                    handleDeviceMenu(item, data);
                }
                break;
            case 3:
                handleLocalDeviceMenu(item, data);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the `section` argument. For example, a section-1 tap on a `Device` whose id
     * differs from the user's default marks it favourite and notifies `favoriteListener`. If it is
     * already the default, that step is skipped, but selection is still reported either way.
     */
    @Override
    public void onItemClicked(int section, DisplayableDevice data) {
        switch (section) {
            case 1:
                if (data instanceof Device) {
                    Device device = (Device) data;
                    String defaultPrinterId = AppContainer.getInstance().getCurrentUser().getDefaultPrinterId();
                    if (defaultPrinterId == null ||
                            !defaultPrinterId.equals(device.getDeviceId())) {
                        device.setIsFavorite(true);
                        favoriteListener.onFavoritePrinterAdded(device);
                    }
                    notifyPrinterSelected(device);
                }
                break;
            case 3:
                if (data instanceof LocalDevice) {
                    LocalDevice device = (LocalDevice) data;
                    final String defaultPrinterId = AppContainer.getInstance().getCurrentUser().getDefaultPrinterId();
                    if (defaultPrinterId == null ||
                            !defaultPrinterId.equals(device.getDeviceId())) {
                        setDeviceAsFavorite(device, true);
                        if (favoriteListener != null) {
                            favoriteListener.onFavoriteLocalPrinterAdded(device);
                        }
                    }
                    notifyPrinterSelected(device);
                }
                break;
            case 4:
            case 5:
                // `PublicPrintSite` sites are made visible, favourited and reported as a selection
                // straight away. Any other site type is handed to `onSiteSelected` instead.
                if (data instanceof Site) {
                    Site site = (Site) data;
                    if (site.getType() == DisplayableDevice.DeviceType.PublicPrintSite) {
                        site.getSiteInfo().setVisible(true);
                        favoriteListener.onFavoriteSiteAdded(site);
                        notifyPrinterSelected(site);
                    } else {
                        deviceListener.onSiteSelected(site);
                    }
                }
                break;
            case 2:
                // Section 2 rows pass the tapped item on as a banner update request, whatever its
                // concrete type.
                deviceListener.onUpdateBanner(data);
                break;
            default:
                break;
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.section_printer_item, parent, false);
    }

    /**
     * The return value of the superclass call is discarded. Both branches pass this adapter as the
     * menu listener and as the holder listener.
     */
    @Override
    public SectionHolder createSectionHolder(ViewGroup parent, int viewType) {
        super.createSectionHolder(parent, viewType);
        // Section types 4 and 5 use the site layout
        if (sectionType == 4 || sectionType == 5) {
            return new DeviceViewHolder(createItemView(parent), sectionType, this, this, useSiteLayout);
        } else {
            return new DeviceViewHolder(createItemView(parent), sectionType, showFavoriteIcon, showMoreIcon, this, this);
        }
    }

    /**
     * Every view type goes through `createSectionHolder`, so the holder kind depends only on
     * `sectionType`.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionHolder(parent, viewType);
    }

    public int getSectionType() {
        return sectionType;
    }

    /**
     * Leaves the icon flags as they were, so values from an earlier `setItemsWithOptions` call
     * still apply if the type later changes to one outside 4 and 5.
     */
    public void setItemsWithType(int type, List items, boolean useSiteLayout) {
        setItems(items);
        sectionType = type;
        this.useSiteLayout = useSiteLayout;
    }

    /**
     * Resets `useSiteLayout` to true, undoing any false value passed earlier to
     * `setItemsWithType`.
     */
    public void setItemsWithOptions(int type, boolean showFavoriteIcon, boolean showMoreIcon, List items) {
        setItems(items);
        sectionType = type;
        this.showFavoriteIcon = showFavoriteIcon;
        this.showMoreIcon = showMoreIcon;
        this.useSiteLayout = true;
    }

    /**
     * Implemented by the screen hosting the list, and receives every non-favourite event raised by
     * this adapter.
     */
    public interface DeviceListener {

        void onUpdateBanner(DisplayableDevice updateRequest);

        void onPrinterSelected(int section, boolean scrollTop);

        void onPrinterDetailsClick(DisplayableDevice baseDevice);

        void onSiteSelected(Site printer);

    }
}
