/*
 * Contract for creating, preparing and closing a menu and reacting to selection of its items.
 */
package com.cymelia.mobileprint;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuProvider {
    void onCreateMenu(Menu menu, MenuInflater menuInflater);

    boolean onMenuItemSelected(MenuItem menuItem);

    void onMenuClosed(Menu menu);

    void onPrepareMenu(Menu menu);
}
