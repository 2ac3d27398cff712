package com.cymelia.mobileprint;

/**
 * A site or document list screen asked by its activity whether back may leave it: false when the
 * screen handled back itself (closed a card, left multi-select).
 */
public interface SitesCallback {
    boolean handleBackPressed();
}
