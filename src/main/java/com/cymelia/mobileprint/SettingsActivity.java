/*
 * Shows the settings screen as a SettingsFragment, which receives the current app configuration
 * restrictions as an argument. On create, the fragment is placed in content_frame under a tag.
 * When the configuration changes, the same fragment is found by that tag, given the new
 * restrictions, then detached and reattached so its view is rebuilt.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.cymelia.appconfig.Restrictions;

public class SettingsActivity extends AppConfigActivity {
    /**
     * The class name doubles as the fragment tag, so refreshSettingsFragment finds the fragment
     * that startSettingsFragment added.
     */
    private static final String TAG = SettingsActivity.class.getName();
    /**
     * Argument key under which the fragment receives the restrictions.
     */
    private static final String RESTRICTIONS_BUNDLE = "restrictions_bundle";

    /**
     * Refresh the SettingsFragment based on the new AppConfig values.
     * @param restrictions new restrictions set.
     */
    private void refreshSettingsFragment(Restrictions restrictions){
        // Expects startSettingsFragment to have already added a fragment under TAG.
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        Bundle bundle = new Bundle();
        bundle.putParcelable(RESTRICTIONS_BUNDLE, restrictions);
        settingsFragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Two transactions: since fragment 1.3 a detach and attach in one leave the view as it was.
        ft.detach(settingsFragment).commitNow();
        ft = getSupportFragmentManager().beginTransaction();
        ft.attach(settingsFragment);
        ft.commit();
    }

    private void startSettingsFragment() {
        Fragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        // Passes the restrictions value held by the base activity at creation.
        bundle.putParcelable(RESTRICTIONS_BUNDLE, restrictions);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, TAG).commit();
    }

    @Override
    protected void onAppConfigUpdate(Restrictions restrictions) {
        super.onAppConfigUpdate(restrictions);
        // A null update leaves the settings screen as it is.
        if(restrictions != null) {
            refreshSettingsFragment(restrictions);
        }
    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String errorMessage) {
        CompanyPortalHelper.showCompanyPortalRequired(this, errorMessage);
    }

    @Override
    public void onMAMCompanyPortalRequired(String errorCode, String errorMessage) {
        CompanyPortalHelper.showCompanyPortalError(this, errorCode, errorMessage);

    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Set before super, since window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onMAMCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(R.string.SDE_SETTINGS);

        startSettingsFragment();

        // Logs a screen view each time the activity is created.
        AppContainer.getInstance().getAppManager().logScreenView("screen_settings", SettingsActivity.class.getSimpleName());

    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();

    }
}
