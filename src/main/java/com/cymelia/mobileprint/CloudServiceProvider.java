package com.cymelia.mobileprint;

/**
 * Told by HttpClient when a request to the cloud fails in a way that ends the session.
 */
public interface CloudServiceProvider {
    void onSessionExpired(Exception e);
}
