package com.cymelia.mobileprint;

/**
 * Told the result of a cache task once it has finished: what the stored call returned, or null
 * when storing failed.
 */
public interface CacheCallback {
    void onCallback(Object result);
}
