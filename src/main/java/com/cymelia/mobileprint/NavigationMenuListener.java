/*
 * Handles taps in the navigation drawer. It closes the drawer, then sends each known menu id to
 * the hosting activity or to a helper that starts a settings or preferences screen for a result.
 * refreshMenu switches the drawer between logged-in and logged-out layouts: it sets the
 * login/logout title and icon, the visibility of the preferences and print-by items, and the email
 * in the header. The same isCloudUser check decides both the menu layout and what the login/logout
 * item does.
 */
package com.cymelia.mobileprint;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.app.MobilePrintApplication;

import java.lang.ref.WeakReference;

public class NavigationMenuListener implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the activity weakly so that this listener does not keep it alive; get() returns null
     * once the activity has been collected.
     */
    private final WeakReference<WorkplaceNavbarActivity> activityRef;
    private final DrawerLayout drawerLayout;
    private final NavigationView navigationView;

    public NavigationMenuListener(WorkplaceNavbarActivity activity, DrawerLayout drawerLayout, NavigationView navigationView) {
        this.activityRef = new WeakReference<>(activity);
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;

    }


    private WorkplaceNavbarActivity getActivity() {
        return activityRef.get();

    }

    private MobilePrintApplication getApplicationInstance() {
        // Assumes the activity's Application is a MobilePrintApplication; any other type fails
        // with ClassCastException.
        return (MobilePrintApplication) getActivity().getApplication();
    }

    private boolean isCloudUser() {
        // Returns false both when there is no user and when the user is not a cloud user.
        return getApplicationInstance().getCloudUser() != null && getApplicationInstance().getCloudUser().isCloudUser();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // Closing drawer on item click
        drawerLayout.closeDrawer(GravityCompat.START);
        // The drawer is closed before dispatching, so it closes even when the id is not
        // recognised.
        int id = menuItem.getItemId();
        if (id == R.id.nav_login_logout) {
            handleLoginLogout();
        } else if (id == R.id.nav_how_to) {
            getActivity().startGettingStartAct(0);
        } else if (id == R.id.nav_unlock_printer) {
            getActivity().startUnlockPrinterAct(menuItem.getActionView());
        } else if (id == R.id.nav_print_by_xerox) {
            getActivity().startPrintByXeroxActivity();
        } else if (id == R.id.nav_settings) {
            openSettings();
        } else if (id == R.id.nav_my_preferences) {
            openPreferences();
        } else {
            Log.e("NAV_LISTENER", "onNavigationItemSelected: Default");
            // Returning false tells NavigationView that the item was not handled, so it is not
            // shown as selected.
            return false;
        }
        return true;
    }

    private void handleLoginLogout() {
        // A logged-in cloud user is logged out. Otherwise login is launched, the container records
        // that login has started, and the menu is refreshed at once.
        if (isCloudUser()) {
            getActivity().logoutNow(0);
        } else {
            AppLauncher.launchLogin(getActivity());
            AppContainer.getInstance().setLoginStarted(true);
            refreshMenu();
        }

    }

    private void setMenuItemIcon(int menuItemId, int iconResId) {
        // Every setter skips quietly when the view, the menu or the item is missing, so an id
        // absent from the current menu is ignored.
        if ((navigationView != null) && (navigationView.getMenu() != null) && (navigationView.getMenu().findItem(menuItemId) != null)) {
            navigationView.getMenu().findItem(menuItemId).setIcon(iconResId);
        }
    }

    private void setMenuItemTitle(int menuItemId, String menuItemTitle) {
        if ((navigationView != null) && (navigationView.getMenu() != null) && (navigationView.getMenu().findItem(menuItemId) != null)) {
            navigationView.getMenu().findItem(menuItemId).setTitle(menuItemTitle);
        }
    }

    private void setMenuItemVisible(int menuItemId, boolean menuItemIsVisible) {
        if ((navigationView != null) && (navigationView.getMenu() != null) && (navigationView.getMenu().findItem(menuItemId) != null)) {
            navigationView.getMenu().findItem(menuItemId).setVisible(menuItemIsVisible);
        }
    }

    // -88008800 marks an omitted flags or int value
    private void startActivityWithIntExtra(Class<?> targetActivityClass, int startForResultCode, int intentFlags, String dataString, int dataInt) {
        Intent intent = new Intent(getActivity(), targetActivityClass);
        // The value -88008800 means no flags, so the Intent keeps its default flags.
        if (intentFlags != -88008800) {
            intent.setFlags(intentFlags);
        }

        // An extra is added only when it has both a key and an int other than the omitted marker.
        if ((dataInt != -88008800) && (dataString != null)) {
            intent.putExtra(dataString, dataInt);
        }
        getActivity().startActivityForResult(intent, startForResultCode);
    }

    private void startActivityWithBoolExtra(Class<?> targetActivityClass, int startForResultCode, int intentFlags, String dataString, boolean dataBool) {
        Intent intent = new Intent(getActivity(), targetActivityClass);
        if (intentFlags != -88008800) {
            intent.setFlags(intentFlags);
        }

        // For boolean extras the key alone decides, because a boolean has no omitted marker.
        if (dataString != null) {
            intent.putExtra(dataString, dataBool);
        }
        getActivity().startActivityForResult(intent, startForResultCode);
    }

    private void openPreferences() {
        // Passes the marker for both flags and value and a null key, so preferences start with no
        // flags and no extra, under request code 132.
        startActivityWithIntExtra(UserPrintPreferencesActivity.class, 132, -88008800, null, -88008800);
    }

    private void openSettings() {
        // SINGLE_TOP reuses the settings activity if it is already on top; it is started with
        // "_top_activity" set to false, under request code 129.
        startActivityWithBoolExtra(SettingsActivity.class, 129, Intent.FLAG_ACTIVITY_SINGLE_TOP, "_top_activity", false);
    }

    /**
     * method to alter the menu when logged out from cloud user
     */
    private void showLoggedOutMenu() {
        // Shows the login entry, hides the print-by and preferences items, and clears and hides
        // the header email.
        setMenuItemVisible(R.id.nav_login_logout, true);
        setMenuItemTitle(R.id.nav_login_logout, getActivity().getString(R.string.SDE_LOGIN));
        setMenuItemIcon(R.id.nav_login_logout, R.drawable.xglyph_login);
        setMenuItemVisible(R.id.nav_print_by_xerox, false);
        setMenuItemVisible(R.id.nav_my_preferences, false);
        // The header email is changed only when header 0 exists and its email view is a TextView.
        if (navigationView.getHeaderView(0) != null) {
            View view = navigationView.getHeaderView(0);
            if (view.findViewById(R.id.textViewUserEmail) != null && view.findViewById(R.id.textViewUserEmail) instanceof TextView) {
                ((TextView) navigationView.getHeaderView(0).findViewById(R.id.textViewUserEmail)).setText("");
                ((TextView) navigationView.getHeaderView(0).findViewById(R.id.textViewUserEmail)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * method to alter the menu when logged in as cloud user
     */
    private void showLoggedInMenu() {
        setMenuItemTitle(R.id.nav_login_logout, getActivity().getString(R.string.SDE_LOGOUT));
        setMenuItemIcon(R.id.nav_login_logout, R.drawable.xglyph_logout);
        setMenuItemVisible(R.id.nav_login_logout, true);
        setMenuItemVisible(R.id.nav_my_preferences, true);
        if (navigationView.getHeaderView(0) != null) {
            View view = navigationView.getHeaderView(0);
            if (view.findViewById(R.id.textViewUserEmail) != null && view.findViewById(R.id.textViewUserEmail) instanceof TextView) {
                navigationView.getHeaderView(0).findViewById(R.id.textViewUserEmail).setVisibility(View.VISIBLE);
                ((TextView) navigationView.getHeaderView(0).findViewById(R.id.textViewUserEmail)).setText(AuthSettings.getAuthenticationEmail(getActivity()));
            }
        }
        // The print-by item is shown only when the cloud user's QR lock support is ENABLED; in
        // every other case it stays hidden.
        if (getApplicationInstance().getCloudUser() != null && getApplicationInstance().getCloudUser().getQrLockSupport() == QrLockSupport.ENABLED) {
            setMenuItemVisible(R.id.nav_print_by_xerox, true);
            setMenuItemTitle(R.id.nav_print_by_xerox, getActivity().getString(R.string.SDE_PCTLOGIN, "@PrintByXerox"));
        } else {
            setMenuItemVisible(R.id.nav_print_by_xerox, false);
        }
    }

    //method is fully based upon the isCloudUser method
    //If isCloudUser is true it shows the logged in view of the menu
    //else it shows the logged out view of the menu

    public final void refreshMenu() {
        // Uses the same check as handleLoginLogout, so the menu always matches what the
        // login/logout item will do when tapped.
        if (isCloudUser()) {
            showLoggedInMenu();
        } else {
            showLoggedOutMenu();
        }
    }

    /**
     * Add a convenience method for Activities that want
     * to get rid of the NavigationMenuListener overhead in the Activity
     */
    public void closeDrawer() {
        // Closes the drawer attached at the start edge, the same one that onNavigationItemSelected
        // closes.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Add a convenience method for Activities that want
     * to get rid of the NavigationMenuListener overhead in the Activity
     *
     * @return isDrawerOpen state
     */
    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }
}
