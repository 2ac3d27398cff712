/*
 * Shows the application log list. On create it sets the action bar title when a bar exists, logs
 * the screen event and places a LogFragment in the content frame.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

public class LogListActivity extends BaseActivity {
    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String url) {
        CompanyPortalHelper.showCompanyPortalRequired(this, url);
    }

    @Override
    public void onMAMCompanyPortalRequired(String url, String message) {
        CompanyPortalHelper.showCompanyPortalRequiredForAccount(this, url, message);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.SDE_APPLICATION_LOGS);
        }

        AppContainer.getInstance().getAnalytics().logScreen(
                "screen_application_logs", LogListActivity.class.getSimpleName());

        startLogListFragment();
    }

    private void startLogListFragment() {
        LogFragment fragment = new LogFragment();
        // replace swaps out whatever fragment is already in content_frame, and the "logs" tag lets
        // the fragment be found again by tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "logs").commit();
    }
}
