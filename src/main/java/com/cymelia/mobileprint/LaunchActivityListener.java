package com.cymelia.mobileprint;

/**
 * Marks the login host that launches activities for the login views.
 */
public interface LaunchActivityListener {
}
