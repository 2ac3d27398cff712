/*
 * Callback interface notified when the navigation drawer opens.
 */
package com.cymelia.mobileprint;

public interface NavDrawerListener {

    void onNavDrawerOpened();
}
