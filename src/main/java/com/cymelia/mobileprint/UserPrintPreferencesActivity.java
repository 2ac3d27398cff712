/*
 * Shows the print preferences screen by putting a PrintPreferencesTabsFragment into content_frame
 * under the tag "_tabs_frag".
 */
package com.cymelia.mobileprint;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

public class UserPrintPreferencesActivity extends BaseActivity {
    private static final String USERS_PRINT_PREFERENCES_FRAGMENT = "_tabs_frag";

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(final String errorMessage) {
        CompanyPortalHelper.requestCompanyPortal(this, errorMessage);
    }

    @Override
    public void onMAMCompanyPortalRequired(String activityName, String errorMessage) {
        CompanyPortalHelper.requestCompanyPortalWithAccount(this, activityName, errorMessage);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.SDE_PRINT_PREFERENCES);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            initContent();
        }

    }

    private void initContent() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, new PrintPreferencesTabsFragment(), USERS_PRINT_PREFERENCES_FRAGMENT).commit();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

}
