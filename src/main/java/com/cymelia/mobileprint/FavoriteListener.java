package com.cymelia.mobileprint;

/**
 * Progress and result of adding a cloud printer to, or removing it from, the user's favourites.
 */
public interface FavoriteListener {
    void onTaskStart();

    void onTaskFinish();

    void onCallFailed(CallError error);

    void onFavoriteAdded(String name);

    void onFavoriteRemoved(String name);
}
