package com.cymelia.mobileprint;

/**
 * Task callbacks of adding a cloud printer to the favourites.
 */
public interface PrinterTaskListener extends TaskListener2 {
    void onFavoriteAdded();
}
