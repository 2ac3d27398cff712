/*
 * Adds a status-and-message update callback to TaskListener2.
 */
package com.cymelia.mobileprint;

public interface StatusCallback extends TaskListener2 {
    void onStatusUpdated(String status, String message);
}
