/*
 * Adds no behaviour of its own; it is a PrinterListAdapter configured by its constructor.
 */
package com.cymelia.mobileprint;

/**
 * The sections of the favourites list.
 */
public class FavoritesAdapter extends PrinterListAdapter {

    public FavoritesAdapter(String removeFavouriteTitle, boolean useSiteLayout, boolean showMoreIcon,
                            DeviceListener favoriteListener, DeviceListAdapter.DeviceListener deviceListener,
                            boolean compact, DirectPrintSection.SectionUpdateListener sectionListener) {
        // The arguments reach the parent in a different order from this constructor's own
        // parameters.
        super(removeFavouriteTitle, favoriteListener, deviceListener, showMoreIcon, compact, sectionListener);
    }
}
