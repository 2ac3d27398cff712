/*
 * Binds a DisplayableDevice into a printer or site row and wires its two click paths. A row tap
 * goes to clickListener with the section type, and a popup menu choice goes to menuListener. The
 * constructor looks up the views once. bind resets the text, visibility and handlers each time the
 * holder is reused for another item.
 */
package com.cymelia.mobileprint;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;

/**
 * One printer or site row: name, site name, favourite mark and a more icon that opens the
 * details / favourite menu. A click on the row goes to the listener with the section type.
 */
public class DeviceViewHolder extends SectionHolder {

    public interface ViewHolderListener {
        void onItemClicked(int section, DisplayableDevice data);

        void onItemMenuClicked(MenuItem item, Object data);
    }

    private final int sectionType;
    private final boolean showFavoriteIcon;
    private final boolean showMoreIcon;
    private final ViewHolderListener clickListener;
    private final ViewHolderListener menuListener;
    private final TextView nameView;
    private final TextView siteView;
    private final ImageView favoriteIcon;
    private final ImageView moreIcon;

    /** Site rows: the more icon is shown, the favourite mark only with the site layout. */
    public DeviceViewHolder(View view, int sectionType, ViewHolderListener clickListener,
                            ViewHolderListener menuListener, boolean useSiteLayout) {
        // useSiteLayout becomes showFavoriteIcon, and showMoreIcon is fixed to true.
        this(view, sectionType, useSiteLayout, true, clickListener, menuListener);
    }

    public DeviceViewHolder(View view, int sectionType, boolean showFavoriteIcon, boolean showMoreIcon,
                            ViewHolderListener clickListener, ViewHolderListener menuListener) {
        super(view);
        this.sectionType = sectionType;
        this.showFavoriteIcon = showFavoriteIcon;
        this.showMoreIcon = showMoreIcon;
        this.clickListener = clickListener;
        this.menuListener = menuListener;
        this.nameView = view.findViewById(R.id.text_view_printer_name);
        this.siteView = view.findViewById(R.id.site_name);
        this.favoriteIcon = view.findViewById(R.id.favorite);
        this.moreIcon = view.findViewById(R.id.imagebtn_workplace_printer_options);
    }

    @Override
    public void bind(Object item) {
        final DisplayableDevice device = (DisplayableDevice) item;
        nameView.setText(device.getDeviceName());
        siteView.setText(device.getSiteName());
        // The mark needs both the holder flag and the device's favourite state. GONE, unlike
        // INVISIBLE, also frees the icon's space in the layout.
        favoriteIcon.setVisibility(showFavoriteIcon && device.isFavorite() ? View.VISIBLE : View.GONE);
        moreIcon.setVisibility(showMoreIcon ? View.VISIBLE : View.GONE);
        // The handlers are set again on every bind, so a recycled holder reports the device it was
        // last bound to, not an earlier one.
        itemView.setOnClickListener(v -> clickListener.onItemClicked(sectionType, device));
        moreIcon.setOnClickListener(v -> showMenu(device));
    }

    private void showMenu(final DisplayableDevice device) {
        // The menu is rebuilt on each tap of the more icon, so the favourite item's label follows
        // isFavorite at that moment. Details has order 0 and the favourite item has order 1.
        PopupMenu popup = new PopupMenu(itemView.getContext(), moreIcon);
        popup.getMenu().add(0, R.id.menu_details, 0, R.string.SDE_PRINTER_DETAILS);
        popup.getMenu().add(0, R.id.menu_add_remove_favourite, 1,
                device.isFavorite() ? R.string.SDE_REMOVE_FROM_FAVORITES : R.string.SDE_ADD_TO_FAVORITES);
        popup.setOnMenuItemClickListener(menuItem -> {
            menuListener.onItemMenuClicked(menuItem, device);
            // Returning true marks the menu click as handled.
            return true;
        });
        popup.show();
    }
}
