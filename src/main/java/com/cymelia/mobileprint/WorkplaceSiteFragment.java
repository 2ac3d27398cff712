package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import java.util.List;

/**
 * Site map of the user's workplace sites near the location, fed from the "printers_site" extra
 * and the cloud's sites-in-range lookup.
 */
public class WorkplaceSiteFragment extends SiteMapFragment {
    private static final Integer SEARCH_RADIUS = 50;

    @Override
    protected AsyncTaskBase createLocationTask(Location currentLocation) {
        RestClient client = (RestClient) getAppServices().getApplication().createAlternateClient();
        DistanceUnit unit = "km".equals(CompanyUtils.getDistanceUnit(getActivity())) ? DistanceUnit.KILOMETERS : DistanceUnit.MILES;
        return new SitesInRangeTask(client, currentLocation, SEARCH_RADIUS, unit, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            this.siteSummary = (PrinterDetails) intent.getSerializableExtra("printers_site");
        }
    }

    @Override
    public void onItemsLoaded(List printers) {
    }
}
