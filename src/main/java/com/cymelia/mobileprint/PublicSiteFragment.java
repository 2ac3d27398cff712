/*
 * Site map screen for public sites. It reads the site passed in the launching intent and asks
 * SiteService for a task that finds sites near the current location for the activity's company. It
 * also records a screen view once the view exists.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class PublicSiteFragment extends SiteMapFragment {
    @Override
    protected AsyncTaskBase createLocationTask(Location currentLocation) {
        SiteService service = SiteService.getInstance(getAppServices().getApplication());
        FragmentActivity activity = getActivity();
        // The company id and name come from the hosting activity, and this fragment is passed as
        // the last argument.
        return service.createNearbySitesTask(currentLocation, CompanyUtils.getCompanyId(activity), CompanyUtils.getCompanyName(activity), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // With no activity, siteSummary stays as the superclass left it.
        if (activity != null) {
            Intent intent = activity.getIntent();
            // A missing "public_site" extra yields null; an extra of another type throws
            // ClassCastException.
            this.siteSummary = (PrinterDetails) intent.getSerializableExtra("public_site");
        }
    }

    @Override
    public void onItemsLoaded(List printers) {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppContainer.getInstance().getAnalytics().trackScreen("screen_public_sitemap", getActivity().getLocalClassName());
    }
}
