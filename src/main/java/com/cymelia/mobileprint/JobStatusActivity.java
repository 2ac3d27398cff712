/*
 * Builds the job-status screen, either as tabs of job-history lists or as a single list.
 * isTabEnabled returns whether the user is a cloud user. addTabs fills the adapter with list
 * fragments, each told its filter through a "list_filter" argument. updateTabIcons reads that same
 * argument back to pick each tab's icon. Without tabs, initActOnlyIfTabDisabled puts one list with
 * no filter into the content frame.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;

public class JobStatusActivity extends TabLayoutBasicActivity {

    @Override
    protected void addTabs() {
        Bundle localArguments = getIntent().getExtras();
        Bundle workplaceArguments = getIntent().getExtras();
        Bundle publicArguments = getIntent().getExtras();

        // With no intent extras, no tab is added at all, because every tab's arguments start from
        // those extras.
        if (getIntent().getExtras() != null) {
            localArguments.putSerializable("list_filter", AppUtils.JobFilter.LOCAL);
            Fragment localJobHistoryFragment = new JobHistoryFragment2();
            localJobHistoryFragment.setArguments(localArguments);
            adapter.addFragment(localJobHistoryFragment, getString(R.string.SDE_LOCAL));

            workplaceArguments.putSerializable("list_filter", AppUtils.JobFilter.PRIVATE);
            Fragment workplaceJobHistoryFragment = new JobHistoryFragment2();
            workplaceJobHistoryFragment.setArguments(workplaceArguments);
            adapter.addFragment(workplaceJobHistoryFragment, getString(R.string.SDE_WORKPLACE));

            // The public tab appears only when the cloud user has public printing enabled. Unlike
            // the other two tabs it uses JobHistoryFragment, and updateTabIcons relies on that
            // class to give it the positioning icon.
            if (application.getCloudUser().isPublicPrintEnabled()) {
                publicArguments.putSerializable("list_filter", AppUtils.JobFilter.PUBLIC);
                Fragment publicJobHistoryFragment = new JobHistoryFragment();
                publicJobHistoryFragment.setArguments(publicArguments);
                adapter.addFragment(publicJobHistoryFragment, getString(R.string.SDE_PUBLIC));
            }
        }
    }

    @Override
    protected void initActOnlyIfTabDisabled() {
        // No arguments are set, so this list has no "list_filter" value.
        JobHistoryFragment2 f = new JobHistoryFragment2();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f, "_workplace").commit();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this call
        // comes ahead of super.onMAMCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onMAMCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.SDE_JOB_STATUS);
        }

        AppContainer.getInstance().getAnalytics().logScreen(
                "screen_job_status_page", JobStatusActivity.class.getSimpleName());
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    @Override
    protected boolean isTabEnabled() {
        return application.getCloudUser().isCloudUser();
    }

    @Override
    protected void updateTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Fragment f = adapter.getFragment(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                // Icons follow the fragment class first, then the filter. LOCAL gets the direct
                // icon, and any other or missing filter gets the business icon. A
                // JobHistoryFragment2 with no arguments Bundle gets no icon.
                if (f instanceof JobHistoryFragment) {
                    tab.setIcon(R.drawable.xglyph_positioning);
                } else if (f instanceof JobHistoryFragment2) {
                    Bundle bundle = f.getArguments();

                    if (bundle != null) {
                        Serializable s = bundle.getSerializable("list_filter");
                        if (s != null && s.equals(AppUtils.JobFilter.LOCAL)) {
                            tab.setIcon(R.drawable.xglyph_mfd_direct_single_color);
                        } else {
                            tab.setIcon(R.drawable.xglyph_business_gray);
                        }
                    }
                }
            }
        }
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String url) {
        CompanyPortalHelper.showCompanyPortalRequired(this, url);
    }

    @Override
    public void onMAMCompanyPortalRequired(String url, String message) {
        CompanyPortalHelper.showCompanyPortalRequiredForAccount(this, url, message);
    }
}
